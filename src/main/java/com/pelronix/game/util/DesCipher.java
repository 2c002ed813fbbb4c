/*
 * Encrypts text with DES under the fixed KEY and stores the cipher bytes as unwrapped Base64 text,
 * and decode reverses both steps. Null passes through as null, and any cipher or Base64 failure is
 * rethrown as an IllegalStateException.
 */
package com.pelronix.game.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的 DES 加解密，密文为 Base64 文本。
 */
public class DesCipher {

    /**
     * ECB with PKCS5 padding takes no IV, so the same text always encodes to the same Base64
     * string, and the cipher bytes are padded to a multiple of 8.
     */
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final byte[] KEY = "kT7q2xWm".getBytes(StandardCharsets.UTF_8);

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
