// A stand-in for com.dorridex.Holography.Holography (the holographic renderer library is not
// served): initialisation and release do nothing and return at once, so the view's init-result
// message (14) follows and playback starts.
package com.dorridex.Holography;

public class Holography {

    public static void HolographyInit() {
    }

    public static void deinitHolography() {
    }
}
