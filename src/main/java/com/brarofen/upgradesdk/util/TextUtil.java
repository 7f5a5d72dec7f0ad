/*
 * String helpers for the upgrade SDK: lowercase hex MD5, a token hashed over three joined strings,
 * and human-readable byte sizes.
 */
package com.brarofen.upgradesdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class TextUtil {

    /**
     * 请求的校验值：md5(data + id + authKey)
     */
    public static String generateToken(String data, String id, String authKey) {
        return md5((data + id + authKey).getBytes(Charset.forName("UTF-8")));
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking to 0..255 gives each byte exactly two digits, e.g. -1 becomes ff, for 32
                // characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 字节数转为 "1.5MB" 这样的文字
     */
    public static String formatSizeString(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int i = -1;
        // Divides by 1024 at most three times, e.g. 1536 gives 1.5KB and 1572864 gives 1.5MB;
        // larger sizes stay in GB, so 2^40 bytes prints 1024.0GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }
}
