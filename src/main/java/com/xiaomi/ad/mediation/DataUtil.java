/*
 * Byte helpers: bytesToInt reads only the first four bytes and needs at least four, and digest
 * hashes with MD5.
 */
package com.xiaomi.ad.mediation;

import java.security.MessageDigest;

public final class DataUtil {

    /** The 4 bytes read as a big-endian int. */
    public static int bytesToInt(byte[] b) {
        // Masking with 0xff stops sign extension: bytes 00 00 01 ff give 511, not -1.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /** The 16-byte MD5 of data, or null when MD5 is unavailable. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }
}
