package com.lorrero.app.ui.room.treasure.base;

import java.util.zip.CRC32;

/**
 * CRC32 check value of the BLE orders: the standard CRC32 of the first len bytes, as 4 bytes,
 * high byte first.
 */
public class CRC32Util {

    public static byte[] GetCheckValue(byte[] data, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, 0, len);
        long value = crc32.getValue();
        return new byte[]{
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        };
    }
}
