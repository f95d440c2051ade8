// A stand-in for com.dorridex.Holography.PlaneRenderer (renderer library not served): it holds
// the frame source fields the app sets, ignores the matrix and size it is given and draws nothing.
package com.dorridex.Holography;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

public class PlaneRenderer {
    public SurfaceTexture surfaceTexture;
    public int textureId;

    public PlaneRenderer(GLSurfaceView view, GLSurfaceView.Renderer renderer, float scaleX, float scaleY) {
    }

    public void setTransformMatrix(float[] matrix) {
    }

    public void setSize(int width, int height) {
    }

    public void draw(float eye) {
    }
}
