/*
 * Computes an MD5 digest and renders it as uppercase hex, two characters per byte, so every digest
 * becomes 32 characters.
 */
package com.prirovik.videomaker.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String message) {
        // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return md5Hex(message.getBytes());
    }

    public static byte[] digest(byte[] msg) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(msg);
            return md5.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] data) {
        final char[] encodingTable = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        int length = data.length;

        char[] out = new char[length << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < length; i++) {
            // Masking before the shift keeps the sign bit out: byte 0xAB (-85) gives 0xA0, which
            // shifts to 10, so 'A'; the next line gives 0x0B, so 'B'.
            out[j++] = encodingTable[(0xF0 & data[i]) >>> 4];
            out[j++] = encodingTable[0x0F & data[i]];
        }

        return new String(out);
    }

    private static String md5Hex(byte[] msg) {
        return toHex(digest(msg));
    }
}
