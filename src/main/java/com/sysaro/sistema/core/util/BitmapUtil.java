package com.sysaro.sistema.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Classe utilitaria para reduzir imagens antes do envio
 */
public class BitmapUtil {
    /**
     * Reduz a imagem e a codifica novamente como JPEG
     * @param image Bytes da imagem original
     * @param sampleSize Divisor da largura e da altura (2 gives a quarter of the pixels)
     * @param quality Qualidade do JPEG, de 0 a 100
     * @return Bytes do JPEG
     */
    public static byte[] compressImage(byte[] image, int sampleSize, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
