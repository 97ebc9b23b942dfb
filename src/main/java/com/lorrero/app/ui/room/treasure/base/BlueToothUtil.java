/*
 * Builds the byte-level pieces of BLE orders: the head and end markers, fixed-width hex fields
 * made from text, AES encryption and decryption, hex conversion both ways, and splitting into
 * 20-byte packets. Every method is static, and the only input besides arguments is the sync code
 * read from the app cache.
 */
package com.lorrero.app.ui.room.treasure.base;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framing of the BLE orders: head code + AES data + end code. The AES data is the hex order
 * (sync code + order code + length code + payload) followed by its CRC32.
 */
public class BlueToothUtil {

    /*AES 秘钥（16 字节）*/
    public static final String AES_KEY = "0000000000000000";

    /*头码、结束码：各 6 字节*/
    private static final byte[] PRO_HEAD = "D_HEAD".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PRO_END = "D_TAIL".getBytes(StandardCharsets.US_ASCII);

    /*密码、APP 密码、名称的字节长度*/
    private static final int PASSWORD_LEN = 8;
    private static final int APP_PASSWORD_LEN = 6;
    private static final int NAME_LEN = 20;

    /**
     * Both getters return copies, so a caller that changes the array leaves the shared markers
     * intact.
     */
    public static byte[] getProHead() {
        return PRO_HEAD.clone();
    }

    public static byte[] getProEed() {
        return PRO_END.clone();
    }

    /**
     * 同步码：设备同步命令的前 18 字节（BtService 收到时存入 "syn_code_order"）
     */
    public static String getSynCode() {
        String code = CacheUtils.getString(Utils.getApp(), "syn_code_order");
        // A missing cache entry gives an empty string, never null.
        return code == null ? "" : code;
    }

    /**
     * Each fixed field yields twice its byte count in hex characters: 16 here, 12 for the app
     * password and 40 for the name.
     */
    public static String getPassWord(String passWord) {
        return fixedHex(passWord, PASSWORD_LEN);
    }

    public static String getAppPassWord(String appPassWord) {
        return fixedHex(appPassWord, APP_PASSWORD_LEN);
    }

    public static String getName(String name) {
        return fixedHex(name, NAME_LEN);
    }

    /**
     * UTF-8 bytes of the text, cut or filled with 00 to len bytes, as hex.
     */
    private static String fixedHex(String text, int len) {
        byte[] src = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        // Arrays.copyOf cuts longer input and pads shorter input with zero bytes, so "ab" with len
        // 6 gives 616200000000. Null text counts as empty, and a multi-byte UTF-8 character can be
        // cut in half.
        return byte2hex(Arrays.copyOf(src, len)).toString();
    }

    public static byte[] encrypt(byte[] data, String key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Any failure, such as a key whose UTF-8 length is not 16, 24 or 32 bytes or bad padding on
     * decrypt, is logged and returns an empty array instead of throwing. With PKCS5 padding, 20
     * input bytes encrypt to 32.
     */
    private static byte[] aes(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e("aes e = " + e.getMessage());
            return new byte[0];
        }
    }

    public static StringBuilder byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF keeps a negative byte to two digits, so -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb;
    }

    public static byte[] HexString2HexByte(String hex) {
        // An odd trailing character is dropped, so "ABC" gives one byte. A non-hex pair throws
        // NumberFormatException.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * BLE 每包最多 20 字节
     */
    public static byte[][] splitPacketFor20Byte(byte[] data) {
        // This rounds up: 45 bytes give packets of 20, 20 and 5, and empty data gives no packets.
        int count = (data.length + 19) / 20;
        byte[][] packets = new byte[count][];
        for (int i = 0; i < count; i++) {
            packets[i] = Arrays.copyOfRange(data, i * 20, Math.min(data.length, (i + 1) * 20));
        }
        return packets;
    }
}
