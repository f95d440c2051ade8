/*
 * Hides the soft keyboard for a view, and infers keyboard show and hide by comparing the window's
 * visible frame with the root view height on every global layout pass.
 */
package com.tellazo.cinema.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class SoftKeyboardUtil {

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 asks for the keyboard to be hidden however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Watches the activity's visible frame: when it shrinks by more than a fifth of the screen the
     * keyboard is taken as shown. The listener hears only changes of that state.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last reported state, starting false, so nothing is reported until the keyboard is
            // first seen open.
            private boolean visible;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                int keyboardHeight = screenHeight - rect.bottom;
                // Example: root 1920 tall, visible bottom 1100, gives 820 > 384, so visible with
                // height 820; the height check skips layouts before the root is measured.
                boolean nowVisible = screenHeight > 0 && keyboardHeight > screenHeight / 5;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    // A hide reports height 0.
                    listener.onSoftKeyBoardChange(nowVisible ? keyboardHeight : 0, nowVisible);
                }
            }
        });
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }
}
