/*
 * Scans the MediaStore for video files, newest first, and makes small square thumbnails from a
 * frame of each file. loadVideoThumb serves a thumbnail from a per-context cache, or builds it on
 * a background pool and posts it back to the main thread. There it is cached, and set only if the
 * ImageView still wants that path. recycle(context) drops and frees that context's cache, and a
 * thumbnail finished after that is freed instead of cached.
 */
package com.tellazo.cinema.bean.local;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from the MediaStore and makes their thumbnails. Thumbnails shown in a
 * list are kept per context until recycle(context).
 */
public class LocalVideoLoader {

    /**
     * The edge length of the square thumbnails, in pixels.
     */
    private static final int THUMB_SIZE = 160;
    /**
     * The outer key is the caller's context and the inner key is the file path. Entries stay until
     * recycle(context), so each screen using loadVideoThumb should call it when it goes away.
     */
    private static final Map<Context, Map<String, Bitmap>> thumbCache = new HashMap<>();

    /**
     * The device's videos, newest first.
     */
    public static List<VideoItem> getLocalVideo(Context context) {
        List<VideoItem> list = new ArrayList<>();
        // The order of these columns fixes the cursor indexes 0 to 3 read below.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoItem item = new VideoItem();
                    item.videoPath = cursor.getString(0);
                    item.videoName = cursor.getString(1);
                    item.duration = cursor.getLong(2);
                    // The byte count is kept only as locale-formatted display text, not as a
                    // number.
                    item.fileSize = Formatter.formatFileSize(context, cursor.getLong(3));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * A frame of the video, or null when none can be read.
     */
    public static Bitmap getVideoThumbnail(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws for a path it can't open. That case and any other exception
            // both end in null.
            retriever.setDataSource(path);
            // With no time given, the retriever chooses which frame to return.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // release sits in its own try, so a failure while releasing can't replace the result
            // or raise an exception.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the video's thumbnail in imageView; it is made off the main thread the first time.
     */
    public static void loadVideoThumb(final Context context, final String path, final ImageView imageView) {
        // The tag marks which path this view now wants. A reused view gets a new tag, so an older
        // task's result won't be shown on it.
        imageView.setTag(path);
        Bitmap cached = getCache(context).get(path);
        // This runs even when the cache has nothing, so a reused view stops showing its old image
        // until the new thumbnail arrives.
        imageView.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        // Results are posted to the main looper, so the cache map and the view are changed on the
        // UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = getVideoThumbnail(context, path);
                final Bitmap thumb = frame == null ? null
                        : ThumbnailUtils.extractThumbnail(frame, THUMB_SIZE, THUMB_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A video with no readable frame is not cached, so the next call for that
                        // path tries again.
                        if (thumb == null) {
                            return;
                        }
                        Map<String, Bitmap> cache = thumbCache.get(context);
                        if (cache == null) { // recycle(context) came first: the screen is gone
                            thumb.recycle();
                            return;
                        }
                        cache.put(path, thumb);
                        // Another bind may have retagged the view in the meantime. The thumbnail
                        // is then cached but not shown there.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(thumb);
                        }
                    }
                });
            }
        });
    }

    /**
     * Frees the thumbnails made for this context.
     */
    public static void recycle(Context context) {
        // Removing the cache before freeing means any result that arrives later finds no cache and
        // frees its own bitmap.
        Map<String, Bitmap> cache = thumbCache.remove(context);
        if (cache != null) {
            for (Bitmap bitmap : cache.values()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Creates the context's cache on first use, and this is the map that recycle later removes.
     */
    private static Map<String, Bitmap> getCache(Context context) {
        Map<String, Bitmap> cache = thumbCache.get(context);
        if (cache == null) {
            cache = new HashMap<>();
            thumbCache.put(context, cache);
        }
        return cache;
    }

    /**
     * Fields are set only by getLocalVideo, and duration is the MediaStore value in milliseconds.
     */
    public static class VideoItem implements Serializable {
        private String videoPath;
        private String videoName;
        private long duration;
        private String fileSize;

        public String getVideoPath() {
            return videoPath;
        }

        public String getVideoName() {
            return videoName;
        }

        public long getDuration() {
            return duration;
        }

        public String getFileSize() {
            return fileSize;
        }
    }
}
