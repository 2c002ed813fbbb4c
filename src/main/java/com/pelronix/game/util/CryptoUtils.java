/*
 * Turns text into an MD5 hex string; each call stands alone and keeps no state.
 */
package com.pelronix.game.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用于密码和请求签名。
 */
public class CryptoUtils {

    /** 返回字符串 UTF-8 字节的 MD5，32位小写十六进制 */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking makes a negative byte such as -1 print as ff, and %02x pads 10 to 0a, so
                // every result is 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
