// A stand-in for com.dorridex.Holography.FrameBuffer (renderer library not served): no offscreen
// target is made; binding it leaves drawing on the current target.
package com.dorridex.Holography;

public class FrameBuffer {
    public FrameBuffer(int width, int height) {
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
