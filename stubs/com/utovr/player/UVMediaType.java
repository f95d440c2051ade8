// A stand-in for com.utovr.player.UVMediaType (the UtoVR panorama SDK is not served): the source
// kinds the app names.
package com.utovr.player;

public enum UVMediaType {
    UVMEDIA_TYPE_M3U8,
    UVMEDIA_TYPE_MP4
}
