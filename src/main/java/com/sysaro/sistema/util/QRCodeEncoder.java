/*
 * Turns a string into a black-and-white bitmap. It asks ZXing for a BitMatrix of width dimension
 * and height dimension / 2, copies that matrix into an ARGB pixel array, and wraps the array in a
 * Bitmap. When the contents cannot be encoded the method returns null, while other encoding
 * failures propagate as WriterException.
 */
package com.sysaro.sistema.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a string as a CODE_128 barcode bitmap.
 */
public class QRCodeEncoder {
    private static final  int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Requested width in pixels; the requested height is half of it, using integer division.
     */
    private final int dimension;

    public QRCodeEncoder(int dimension) {
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap(String contentsToEncode) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Declares the contents as UTF-8 so that non-ASCII input is converted to bytes under a
        // known charset.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix result;
        try {
            // With dimension 400, this requests a 400 by 200 pixel matrix.
            result = new MultiFormatWriter().encode(contentsToEncode, BarcodeFormat.CODE_128, dimension, dimension / 2, hints);
        } catch (IllegalArgumentException iae) {
            // Contents can't be encoded
            return null;
        }
        // The actual size is read back from the matrix rather than assumed from dimension, so the
        // pixel array always matches what ZXing produced.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: for a width of 400, the pixel at (x=3, y=2) lands
                // at index 2 * 400 + 3 = 803.
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the pixel array holds rows with no padding between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
