package com.tellazo.cinema.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * Whole seconds left of a countdown, rounded so a 60 s timer shows 60 at its first tick.
     */
    public static long getRuntimeSecond(long millisUntilFinished) {
        return (millisUntilFinished + 500) / 1000;
    }

    /**
     * A create_time in seconds since the epoch as a date.
     */
    public static Date getDate(long seconds) {
        return new Date(seconds * 1000);
    }

    /**
     * 友好的时间显示: 刚刚, n分钟前, n小时前, n天前, then the date.
     */
    public static String friendly_time(Date date) {
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
