package com.sysaro.sistema.core.util;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

/**
 * Classe utilitaria com metodos de manipulacao do ByetArray
 */
public class ByteArrayUtil {
    /**
     * Retorna uma array de bytes do file
     * @param file Arquivo a ser lido
     * @return Array de Bytes do arquivo
     */
    public static byte[] getFromFile(File file) {
        try {
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            BufferedInputStream buf;
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Timber.tag("ByteArrayUtil").e(e);
        }
        // Any failure yields an empty array instead of null or an exception, so an empty result
        // can also mean an empty file.
        return new byte[0];
    }

    /**
     * Transforma uma array de Bytes em String sendo necessario passar por um base64
     * @param bytes Array de bytes do arquivo
     * @return String do byte array
     */
    public static String toBase64(byte[] bytes) {
        // DEFAULT wraps lines at 76 characters and ends with a newline. Callers needing a single
        // line must strip those.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
