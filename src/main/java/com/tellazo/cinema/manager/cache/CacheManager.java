/*
 * getTotalSize walks every cache dir recursively and sums file lengths. cleanCache clears Glide's
 * memory cache on the calling thread. It then clears Glide's disk cache on a worker thread,
 * deletes the contents of the same dirs, measures again and posts the result to the observer on
 * the main thread. Both build their dir list through cacheDirs, so they cover the same set.
 */
package com.tellazo.cinema.manager.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures and empties the app's cache dirs (internal and SD card cache, which hold the image cache
 * and SDCacheDir), plus any extra dirs given.
 */
public class CacheManager {

    /** The bytes held by the cache dirs. */
    public static long getTotalSize(Context context, List<File> extraDirs) {
        long size = 0;
        for (File dir : cacheDirs(context, extraDirs)) {
            size += sizeOf(dir);
        }
        return size;
    }

    /** Empties the cache dirs off the main thread, then reports the size left on the main thread. */
    public static void cleanCache(Context context, final CacheSizeObeserver observer, final List<File> extraDirs) {
        final Context appContext = context.getApplicationContext();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
        // the two calls sit on different threads.
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
                for (File dir : cacheDirs(appContext, extraDirs)) {
                    // Only the contents are deleted, so the cache dirs themselves stay in place
                    // for later use.
                    File[] children = dir.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            delete(child);
                        }
                    }
                }
                // The size is measured again rather than assumed to be 0, so files that could not
                // be deleted still show up.
                final long size = getTotalSize(appContext, extraDirs);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.cacheSize(size, Formatter.formatFileSize(appContext, size));
                        }
                    }
                });
            }
        }).start();
    }

    private static List<File> cacheDirs(Context context, List<File> extraDirs) {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        // getExternalCacheDir returns null when shared storage is unavailable, and that dir is
        // then left out.
        if (context.getExternalCacheDir() != null) {
            dirs.add(context.getExternalCacheDir());
        }
        if (extraDirs != null) {
            // An extra dir that is, or lies inside, one of the cache dirs is counted twice by
            // getTotalSize.
            dirs.addAll(extraDirs);
        }
        return dirs;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; a failed delete is
     * ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
