package com.tellazo.cinema.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows and hides the status bar for fullscreen playback.
 */
public class ScreenUtils {

    public static void removeStatuBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void restoreStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
