/*
 * AES/CBC string encryption and decryption keyed by the base64 value stored under session_key in
 * the default shared preferences. Each function decodes that key, uses its first 16 bytes as the
 * key and its last 16 as the IV. Each returns an empty string if no key decodes or the cipher call
 * returns null. Encryption emits base64 text, which decryption takes as input.
 */
package cn.calterix.base.data.model.room.wealth

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils

/**
 * key is base64 encode
 */
fun onEncryptAes(s: String): String {
    // With a 32-byte decoded key, bytes 0–15 become the key and bytes 16–31 the IV, while a
    // 16-byte key serves as both.
    val key = SPUtils.getInstance().getString("session_key")
    // Base64解码密钥
    val keyBytes = EncodeUtils.base64Decode(key)

    //这里需要从keyBytes中截取16个bytes，才能用于加密,从头开始截取的
    val encodeKeyFront = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(0, 16) else ByteArray(0)
    //从密钥的后半部分获取初始化向量
    val ivFromKey = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(keyBytes.size - 16, keyBytes.size) else ByteArray(0)
    if (keyBytes.isEmpty()) {
        return ""
    }
    return EncryptUtils.encryptAES2Base64(
        s.toByteArray(),
        encodeKeyFront,
        "AES/CBC/PKCS7Padding",
        ivFromKey
    )?.toString(Charsets.UTF_8
    ) ?: ""
}

fun onDecryptAes(s: String): String {
    val key = SPUtils.getInstance().getString("session_key")
    // Base64解码密钥
    val keyBytes = EncodeUtils.base64Decode(key)
    //这里需要从keyBytes中截取16个bytes，才能用于加密,从头开始截取的
    val encodeKeyFront = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(0, 16) else ByteArray(0)
    //从密钥的后半部分获取初始化向量
    val ivFromKey = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(keyBytes.size - 16, keyBytes.size) else ByteArray(0)
    if (keyBytes.isEmpty()) {
        return ""
    }
    return EncryptUtils.decryptBase64AES(
        s.toByteArray(),
        encodeKeyFront,
        "AES/CBC/PKCS7Padding",
        ivFromKey
    )?.toString(Charsets.UTF_8
    ) ?: ""
}
