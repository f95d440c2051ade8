package com.tellazo.cinema.ui.videodetail;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * 提供一个内存存放视频缓存图的缓存
 */

public class PlaceHolderHelper {

    /**
     * Each entry counts its bitmap's bytes, so the cache holds at most maxMemory / 8 bytes, e.g.
     * 32 MB for 256 MB, and drops the least recently used thumbnails beyond that.
     */
    private static LruCache<String, Drawable> mDrawableCache = new LruCache<String, Drawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Drawable drawable) {
            return ((BitmapDrawable) drawable).getBitmap().getByteCount();
        }
    };

    public static Drawable getDrawable(String thumb_key) {
        return mDrawableCache.get(thumb_key);
    }

    public static void saveDrawable(String thumb_key, Drawable drawable) {
        mDrawableCache.put(thumb_key,drawable);
    }

}
