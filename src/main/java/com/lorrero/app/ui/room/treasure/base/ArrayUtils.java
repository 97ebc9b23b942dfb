/*
 * Byte array helpers: concat joins two arrays into a new one, and noPadding cuts an array to a
 * given length or strips trailing zero bytes.
 */
package com.lorrero.app.ui.room.treasure.base;

public class ArrayUtils {

    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null || b == null) {
            return null;
        }
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * With trueLen > 0, an array no longer than trueLen comes back as the same object; otherwise
     * its first trueLen bytes are copied. With trueLen ≤ 0, trailing zeros are cut, so {1,2,0,0}
     * gives {1,2}, and an all-zero or empty array gives null.
     */
    public static byte[] noPadding(byte[] bytes, int trueLen) {
        if (bytes == null) {
            return null;
        }
        byte[] result = null;
        if (trueLen > 0) {
            if (bytes.length <= trueLen) {
                return bytes;
            }
            result = new byte[trueLen];
            System.arraycopy(bytes, 0, result, 0, result.length);
        } else {
            int paddingIndex = paddingIndex(bytes);
            if (paddingIndex > 0) {
                result = new byte[paddingIndex];
                System.arraycopy(bytes, 0, result, 0, result.length);
            }
        }
        return result;
    }

    private static int paddingIndex(byte[] raw) {
        for (int i = raw.length - 1; i >= 0; i--) {
            if (raw[i] != 0) {
                return i + 1;
            }
        }
        return -1;
    }
}
