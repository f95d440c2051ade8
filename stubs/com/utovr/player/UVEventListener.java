// A stand-in for com.utovr.player.UVEventListener (UtoVR SDK not served). States as the SDK's
// player reports them: 3 buffering, 4 ready, 5 ended.
package com.utovr.player;

public interface UVEventListener {
    void onStateChanged(int playbackState);

    void onError(Exception e, int errtype);

    void onVideoSizeChanged(int width, int height);
}
