// A plain stand-in for the Bugtags bug-report service (not served by any registry): the calls the
// app makes, doing nothing, so the app runs without the service.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags {
    public static void start(String appKey, Application application, int event) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
