// A stand-in for com.utovr.player.UVInfoListener (UtoVR SDK not served): loading events.
package com.utovr.player;

public interface UVInfoListener {
    void onLoadStarted();

    void onLoadCompleted();

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
}
