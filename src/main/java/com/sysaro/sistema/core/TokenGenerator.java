/*
 * Generates six-digit time-based one-time passwords. The key is the secret's US-ASCII bytes, the
 * HMAC-SHA1 input is the 30-second step number, and the result is reduced by dynamic truncation.
 * Values come only from refresh: until it succeeds, counter() returns 0 and oneTimePassword()
 * returns null.
 */
package com.sysaro.sistema.core;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class TokenGenerator {
    private long _counter;
    private String _password;
    private Mac _mac = null;

    /**
     * Setup errors are logged, not thrown. If getInstance fails, _mac stays null and refresh
     * returns false.
     */
    public TokenGenerator(final String secret) {
        final byte[] decodedKey = secret.getBytes(Charset.forName("US-ASCII"));
        try {
            _mac = Mac.getInstance("HmacSHA1");
            _mac.init(new SecretKeySpec(decodedKey, _mac.getAlgorithm()));
        } catch (NoSuchAlgorithmException e) {
            Timber.tag(TokenGenerator.class.getName()).e(e);
        } catch (InvalidKeyException e) {
            Timber.tag(TokenGenerator.class.getName()).e(e);
        }
    }

    /**
     * Big-endian 8-byte encoding, for example 1 becomes seven zero bytes followed by 0x01.
     */
    private byte[] longToBytes(long l) {
        byte[] result = new byte[8];

        for (int i = 7; i >= 0; i--) {
            result[i] = (byte)(l & 0xFF);
            l >>= 8;
        }

        return result;
    }

    public long counter() { return  _counter;}
    public String oneTimePassword() { return _password; }

    public boolean refresh() {
        if(_mac == null) {
            Timber.tag(TokenGenerator.class.getName()).e("called token refresh without mac initialized");
            return false;
        }
        long currentTime = System.currentTimeMillis()/1000L;
        long changeToken = currentTime / 30L;
        // Tenths of a second left in the current 30-second window, which is 300 tenths long. At
        // 45.0 s: step 1, 450 − 300 = 150 tenths elapsed, so 150 tenths (15 s) remain.
        _counter = 300L - (System.currentTimeMillis()/100L - changeToken*300L);
        final byte[] bytes = longToBytes(changeToken);
        byte[] hash = _mac.doFinal(bytes);

        // The low nibble of the last byte gives an offset from 0 to 15. A SHA-1 hash has 20 bytes,
        // so offset + 3 is at most 18 and stays in range.
        int offset = hash[hash.length - 1] & 0xF;
        int truncatedHash = 0;
        for (int i = 0; i < 4; ++i) {
            truncatedHash <<= 8;
            // Bytes are signed: mask to keep only the low 8 bits.
            truncatedHash |= (hash[offset + i] & 0xFF);
        }

        // Clearing the sign bit leaves a 31-bit non-negative value, and the modulo keeps its last
        // six decimal digits.
        truncatedHash &= Integer.MAX_VALUE;
        truncatedHash %= 1000000;
        // Zero-padded to six digits, so 42 becomes "000042".
        _password = String.format("%06d", truncatedHash, Locale.getDefault());
        return true;
    }
}
