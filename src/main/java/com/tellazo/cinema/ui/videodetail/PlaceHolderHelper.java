package com.tellazo.cinema.ui.videodetail;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * 提供一个内存存放视频缓存图的缓存
 */

public class PlaceHolderHelper {

    /**
     * With the default sizeOf each entry counts as 1, so the limit is an entry count of maxMemory
     * / 8, e.g. 33,554,432 for 256 MB.
     */
    private static LruCache<String, Drawable> mDrawableCache = new LruCache<String, Drawable>((int) (Runtime.getRuntime().maxMemory() / 8));

    public static Drawable getDrawable(String thumb_key) {
        return mDrawableCache.get(thumb_key);
    }

    public static void saveDrawable(String thumb_key, Drawable drawable) {
        mDrawableCache.put(thumb_key,drawable);
    }

}
