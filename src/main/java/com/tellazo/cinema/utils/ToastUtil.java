/*
 * Shows short or long toasts from any code through one shared context, which has to be assigned to
 * mContext before the first toast.
 */
package com.tellazo.cinema.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Context mContext;

    public static void toToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void toToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toLongToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
    }
}
