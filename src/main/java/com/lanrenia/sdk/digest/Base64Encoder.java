/*
 * encode turns UTF-8 text into AES/ECB/PKCS5Padding ciphertext and then into Base64 without line
 * breaks, and decrypt reverses both steps; with a null or empty key, both methods only encode or
 * decode Base64. The key string's UTF-8 bytes are used directly as the AES key, so they must be
 * 16, 24 or 32 bytes long or cipher init throws. Any exception is logged and the method returns
 * null.
 */
package com.lanrenia.sdk.digest;

import android.util.Base64;

import com.lanrenia.sdk.util.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密, 密文为 Base64. key 为空时只做 Base64.
 */
public class Base64Encoder {

    public static String encode(String key, String text) {
        // Read before the try block, so a null text throws instead of returning null.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            if (key != null && !key.isEmpty()) {
                bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(bytes);
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            return null;
        }
    }

    public static String decrypt(String key, String text) {
        try {
            // The DEFAULT flag also accepts input containing line breaks, so both encode's
            // unwrapped output and wrapped Base64 decode.
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            if (key != null && !key.isEmpty()) {
                bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
