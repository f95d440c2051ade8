/*
 * Static bitmap helpers used independently: a low-memory resource decode, a downscale to at most
 * COMPRESS_SIZE pixels on the long side, and a blur made of two box-blur passes over an int pixel
 * array.
 */
package com.tellazo.cinema.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtils {
    /** Longest side of a bitmap after compress. */
    private static final int COMPRESS_SIZE = 200;
    /**
     * Each pass averages up to 2×8+1 = 17 pixels along a line, so both passes together average a
     * 17×17 square.
     */
    private static final int BLUR_RADIUS = 8;

    // 以最省内存的方式读取本地资源的图片
    public static Bitmap readBitMap565(Context context, int resId) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            InputStream is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Scales the bitmap down so its longest side is at most COMPRESS_SIZE pixels.
     */
    public static Bitmap compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        if (max <= COMPRESS_SIZE) {
            return bitmap;
        }
        // Example: 800×600 gives scale 0.25 and 200×150; for 1000×2 the short side rounds to 0,
        // which Math.max raises to 1.
        float scale = (float) COMPRESS_SIZE / max;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * 模糊化: a box blur (one horizontal and one vertical pass) of the bitmap.
     */
    public static BitmapDrawable blurImages(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass writes tmp and the vertical pass writes back into pixels, so neither
        // reads the array it is writing.
        boxBlur(pixels, tmp, w, h, true);
        boxBlur(tmp, pixels, w, h, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return new BitmapDrawable(context.getResources(), out);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the pixels actually summed: at i
                // = 0 only k = 0..8 are read, so n = 9.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 when its top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
