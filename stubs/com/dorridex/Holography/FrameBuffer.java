// A stand-in for com.dorridex.Holography.FrameBuffer (renderer library not served): an offscreen
// target that keeps its size; binding it leaves drawing on the current target.
package com.dorridex.Holography;

public class FrameBuffer {
    private final int width;
    private final int height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * No texture is made; 0 is GL's "no texture".
     */
    public int getTextureId() {
        return 0;
    }

    public void bind() {
    }

    public void unbind() {
    }
}
