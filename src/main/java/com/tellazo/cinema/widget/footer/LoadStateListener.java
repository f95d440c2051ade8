package com.tellazo.cinema.widget.footer;

import android.view.View;

/**
 * The states of a list footer: loading, nothing more, hidden, shown, network error.
 */
public interface LoadStateListener {
    void onLoading();

    void onLoadNothing();

    void hide();

    void show();

    void netWorkBreak();

    View getContentView();
}
