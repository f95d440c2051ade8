// A stand-in for com.dorridex.Holography.Render3D (renderer library not served): the 3D output
// pass draws nothing.
package com.dorridex.Holography;

import android.opengl.GLSurfaceView;

public class Render3D {
    public Render3D(GLSurfaceView view, int mode) {
    }

    public void draw(int texture2dId) {
    }
}
