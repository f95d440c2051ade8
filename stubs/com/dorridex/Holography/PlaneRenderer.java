// A stand-in for com.dorridex.Holography.PlaneRenderer (renderer library not served): it keeps
// the frame source, matrix and size it is given and draws nothing.
package com.dorridex.Holography;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

public class PlaneRenderer {
    public SurfaceTexture surfaceTexture;
    public int textureId;
    private float[] transformMatrix;
    private int width, height;

    public PlaneRenderer(GLSurfaceView view, GLSurfaceView.Renderer renderer, float scaleX, float scaleY) {
    }

    public void setTransformMatrix(float[] matrix) {
        transformMatrix = matrix;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(float eye) {
    }
}
