/*
 * Converts between bytes and hex text, and between strings and the hex of their GB2312 bytes.
 */
package cn.calterix.base.utils

import java.nio.charset.Charset

/**编解码工具*/
object EnCoderUtils {
    fun byte2hex(data: ByteArray): StringBuilder {
        val sb = StringBuilder(data.size)
        var tmp: String
        for (d in data) {
            // 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
            tmp = String.format("%02X ", d)
            sb.append(tmp.trim { it <= ' ' })
        }
        return sb
    }

    fun toBytes(str: String?): ByteArray {
        if (str == null || str.trim { it <= ' ' } == "") {
            return ByteArray(0)
        }
        // Null or blank input gives an empty array; an odd trailing character is ignored and a
        // non-hex pair throws NumberFormatException.
        val bytes = ByteArray(str.length / 2)
        for (i in 0 until str.length / 2) {
            val subStr = str.substring(2 * i, 2 * i + 2)
            bytes[i] = subStr.toInt(16).toByte()
        }
        return bytes
    }

    fun str2hex(str: String): String {
        val sb = StringBuilder()
        //十六进制转换
        try {
            val charset = Charset.forName("gb2312")
            for (b in str.toByteArray(charset)) {
                // toHexString sign-extends negatives: -80 gives "ffffffb0", cut to "b0", while 5
                // is padded to "05"; output is lowercase.
                var hexString = Integer.toHexString(b.toInt())
                if (hexString.length > 2) hexString = hexString.substring(hexString.length - 2)
                if (hexString.length < 2) hexString = "0$hexString"
                sb.append(hexString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    //hex转换成字符串
    fun hex2Str(hex: String): String {
        var str = hex
        try {
            val bytes = ByteArray(hex.length / 2)
            for (i in bytes.indices) {
                bytes[i] = hex.substring(2 * i, 2 * i + 2).toInt(16).toByte()
            }
            val charset = Charset.forName("gb2312")
            str = String(bytes, charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return str
    }
}
