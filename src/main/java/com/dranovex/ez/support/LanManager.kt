/*
 * Searches the local network for devices, logs into each device found with a fixed user, and
 * stores the returned login handle under a trimmed serial. The password comes from getActiveCode
 * unless one is given. A null login result, or error code 1 or 1100, leads to one more try with
 * the default active code. The handle map is shared with callers through getLanDevices.
 */
package com.dranovex.ez.support

import com.ezviz.hcnetsdk.EZSADPDeviceInfo
import com.dranovex.ez.utils.EZUtils
import com.videogo.exception.BaseException
import com.videogo.openapi.EZHCNetDeviceSDK
import java.util.LinkedHashMap

object LanManager {
    private const val DEFAULT_ACTIVE_CODE = "DEFAULT_ACTIVE_CODE_PLACEHOLDER"
    private const val DEFAULT_ACTIVE_USER = "admin"
    private const val DEFAULT_VERIFY_CODE = "DEFAULT_VERIFY_CODE_PLACEHOLDER"

    /**
     * Insertion-ordered map; a later login for the same serial overwrites that serial's handle.
     */
    private val devices: LinkedHashMap<String, Int> = LinkedHashMap()

    /**
     * 存储登录返回句柄集合
     */
    fun getLanDevices(): MutableMap<String, Int> {
        // This returns the live map, so changes made by callers alter the stored handles.
        return devices
    }

    /**
     * 处理局域网搜索到的设备
     * 1、获取激活码
     * 2、登录设备
     * 3、存储句柄
     */
    private fun toLogin(lan: EZSADPDeviceInfo, pwd: String? = null) {
        // At most two attempts are made per device. For example, a failed verify code is followed
        // by a retry with DEFAULT_ACTIVE_CODE, and that retry passes pwd, so it never retries
        // again.
        val password = pwd ?: getActiveCode(lan)
        try {
            val deviceInfo =
                EZHCNetDeviceSDK.getInstance().loginDeviceWithUerName(
                    DEFAULT_ACTIVE_USER,
                    password,
                    lan.localIp,
                    lan.localPort
                )
            if (deviceInfo == null) {
                toTryLoginAgain(pwd, password, lan)
            } else {
                devices[getSerial(lan)] = deviceInfo.loginId
            }
        } catch (e: BaseException) {
            // Other error codes are swallowed with no retry.
            if (e.errorCode == 1 || e.errorCode == 1100) {
                toTryLoginAgain(pwd, password, lan)
            }
        }
    }

    private fun toTryLoginAgain(pwd: String?, password: String, lan: EZSADPDeviceInfo) {
        // There is no retry when the first attempt already used the default code.
        if (pwd == null && password != DEFAULT_ACTIVE_CODE) {
            toLogin(lan, DEFAULT_ACTIVE_CODE)
        }
    }

    private fun getActiveCode(lan: EZSADPDeviceInfo): String {
        val verify = EZUtils.getVerifyCode(getSerial(lan))
        // An empty verify code, or the placeholder one, falls back to the default active code.
        return if (verify.isEmpty() || verify == DEFAULT_VERIFY_CODE) DEFAULT_ACTIVE_CODE else verify
    }

    private fun getSerial(lan: EZSADPDeviceInfo): String = lan.deviceSerial.substring()

    /**
     * 处理带有字母型的序列号
     */
    private fun String.substring(): String {
        // The scan runs from the end. Trailing letters are skipped; dif marks the position after
        // the last non-letter, and end becomes the nearest letter before it. For "AB123456CD" this
        // gives dif=8 and end=1, so the result is "B123456". For "123CD" it gives "123". "123456"
        // and "ABC" come back unchanged.
        var dif = -1
        var end = 0
        for (index in this.indices.reversed()) {
            when {
                dif == -1 -> {
                    when {
                        this[index] in 'A'..'Z' -> continue
                        this[index] in 'a'..'z' -> continue
                        else -> dif = index + 1
                    }
                }
                this[index] in 'A'..'Z' -> {
                    end = index
                    break
                }
                this[index] in 'a'..'z' -> {
                    end = index
                    break
                }
            }
        }
        if (dif > end && dif < this.length) return this.substring(end, dif)
        return this
    }


    /**
     * 开始搜索局域网
     */
    fun startSearch() {
        try {
            // Each device reported by the search goes to toLogin; null reports are ignored, and
            // failures to start the search are swallowed.
            EZHCNetDeviceSDK.getInstance().startLocalSearch { information ->
                if (information != null) toLogin(information)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * 停止搜索局域网设备
     */
    fun stopSearch() {
        EZHCNetDeviceSDK.getInstance().stopLocalSearch()
    }
}
