package com.tellazo.cinema.bean.local;

/**
 * Formats a media duration for the player bar.
 */
public class MediaTime {

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String getMediaDurtionTime(long ms) {
        long seconds = ms / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
