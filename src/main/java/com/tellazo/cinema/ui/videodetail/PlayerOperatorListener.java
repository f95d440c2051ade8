/*
 * Callbacks a player host implements for mode selection, back and fullscreen taps, and reading or
 * setting the playback position.
 */
package com.tellazo.cinema.ui.videodetail;

public interface PlayerOperatorListener {
    void playerSelected(int mode);

    // 点击返回按钮
    int onBack();

    // 点击全屏按钮
    int onExpand();

    long getCurrentPosition();

    void updateCurrentPosition(long position);
}
