/*
 * Static helpers that send debug and error lines to Android's log under one fixed tag.
 */
package com.dorridex;

import android.util.Log;

public class TakeeLog {
    public static void d(String msg){
        Log.d("TAKEE_VideoPlayer", msg);
    }

    public static void e(String msg){
        Log.e("TAKEE_VideoPlayer", msg);
    }
}
