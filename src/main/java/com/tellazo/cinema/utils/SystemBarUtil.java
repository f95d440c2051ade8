package com.tellazo.cinema.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lays the screens under a translucent status bar from KitKat on.
 */
public class SystemBarUtil {
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void showInFullScreen(Activity activity) {
        initSystemBar(activity);
    }
}
