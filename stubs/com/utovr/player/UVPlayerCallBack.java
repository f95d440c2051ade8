// A stand-in for com.utovr.player.UVPlayerCallBack (UtoVR SDK not served): environment ready and
// progress ticks.
package com.utovr.player;

public interface UVPlayerCallBack {
    void createEnv();

    void updateProgress(long pos);
}
