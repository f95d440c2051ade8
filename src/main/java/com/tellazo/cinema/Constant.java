package com.tellazo.cinema;

/**
 * App-wide settings and constants.
 */
public class Constant {
    /** The app server; a setting (system property cinema.base_url) that points at this machine. */
    public static String BASE_URL = System.getProperty("cinema.base_url", "http://localhost:8089/");
    /** The newest version for all areas, fetched as BASE_URL + version_query_url. */
    public static String version_query_url = "api/version";
    /** The user's area; set from the stored login (UserManager). */
    public static String CURRENT_AREA = "全部区域";
    /** The cloud-storage domain that image and video keys are prefixed with (set by MyApplication). */
    public static String qiniuDomain;

    public static final int Tab_size = 16;
    public static final int Tab_SecondarySize = 14;
    public static final int recyclerview_margin = 10;

    private static final String[] SECTIONS = {"todayhot", "original", "hotmovie"};

    /** The homedata.db table of a home sub tab (0..2) and section (1 today hot, 2 original, 3 hot movie). */
    public static String getTableName(int fragmentIndex, int section) {
        return "fragment_" + fragmentIndex + "_" + SECTIONS[section - 1];
    }
}
