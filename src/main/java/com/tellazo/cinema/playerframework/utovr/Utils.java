package com.tellazo.cinema.playerframework.utovr;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

/**
 * Helpers shared by the player bars: the buffering animation, time text and error text.
 */
public class Utils {

    /**
     * Puts the animation-list drawable on the view and starts it.
     */
    public static void startImageAnim(ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public static void stopImageAnim(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String getShowTime(long ms) {
        long seconds = ms / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * Shows the view before starting its animation. Stops the animation before hiding the view.
     */
    public static void setBufferVisibility(ImageView imgBuffer, boolean visible) {
        if (visible) {
            imgBuffer.setVisibility(View.VISIBLE);
            startImageAnim(imgBuffer, com.tellazo.cinema.R.drawable.play_buffer_anim);
        } else {
            stopImageAnim(imgBuffer);
            imgBuffer.setVisibility(View.GONE);
        }
    }

    /**
     * The text shown for a player error type (the media player's error code).
     */
    public static String getErrMsg(int errtype) {
        switch (errtype) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return "视频读取失败，请检查网络";
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return "视频连接超时";
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return "不支持的视频格式";
            default:
                return "视频播放出错（" + errtype + "）";
        }
    }
}
