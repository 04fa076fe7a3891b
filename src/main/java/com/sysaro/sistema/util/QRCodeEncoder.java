package com.sysaro.sistema.util;

import android.graphics.Bitmap;

import f.b.b.a;
import f.b.b.g_2;
import f.b.b.k_2;
import f.b.b.u;
import f.b.b.x.b;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a string as a CODE_128 barcode bitmap.
 */
public class QRCodeEncoder {
    private static final  int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final int dimension;

    public QRCodeEncoder(int dimension) {
        this.dimension = dimension;
    }

    /**
     * Returns null when the encoder rejects the contents with IllegalArgumentException, so callers
     * must handle a missing bitmap.
     */
    public Bitmap encodeAsBitmap(String contentsToEncode) throws u {
        Map<g_2, Object> hints = new EnumMap<>(g_2.class);
        hints.put(g_2.CHARACTER_SET, "UTF-8");
        b result;
        try {
            // The requested height is half the width. For example, dimension 400 asks for a 400 by
            // 200 result.
            result = new k_2().a(contentsToEncode, a.CODE_128, dimension, dimension / 2, hints);
        } catch (IllegalArgumentException iae) {
            // Contents can't be encoded
            return null;
        }
        int width = result.j();
        int height = result.e();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row. For example, with width 200, row 3 starts at index
            // 600.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.b(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
