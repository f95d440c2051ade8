package com.tellazo.cinema.manager.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's file cache on the SD card (the internal cache when there is none): made thumbnails and
 * the upload resume records. filesDir ends with a separator.
 */
public class SDCacheDir {

    private static SDCacheDir sInstance;

    public final String filesDir;

    private SDCacheDir(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File files = new File(cache, "files");
        files.mkdirs();
        filesDir = files.getAbsolutePath() + File.separator;
    }

    public static synchronized SDCacheDir getInstance(Context context) {
        if (sInstance == null || !new File(sInstance.filesDir).exists()) {
            sInstance = new SDCacheDir(context.getApplicationContext());
        }
        return sInstance;
    }
}
