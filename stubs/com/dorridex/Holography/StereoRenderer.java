// A stand-in for com.dorridex.Holography.StereoRenderer (renderer library not served): it holds
// the frame source fields the app sets, ignores the settings it is given and draws nothing.
package com.dorridex.Holography;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

public class StereoRenderer {
    public SurfaceTexture surfaceTexture;
    public int textureId;

    public StereoRenderer(GLSurfaceView view, GLSurfaceView.Renderer renderer, float scaleX, float scaleY) {
    }

    public void setTransformMatrix(float[] matrix) {
    }

    public void set2DMode(boolean mode2D) {
    }

    public void drawFull() {
    }

    public void drawTop() {
    }

    public void drawBottom() {
    }

    public void drawLeft() {
    }

    public void drawRight() {
    }
}
