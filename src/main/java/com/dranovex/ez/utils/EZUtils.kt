/*
 * Holds helpers that load device snapshots with Glide and read camera data from a device record.
 * loadImage reads the URL's isEncrypted flag. An encrypted image gets a password under the option
 * that EzDecoder.handles checks, and both paths end in an EzTarget. getVerifyCode returns the
 * serial unchanged, and that value is the fallback password here, in LanManager and in
 * EzEncryptTarget.
 */
package com.dranovex.ez.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dranovex.ez.R
import com.videogo.openapi.EZConstants
import com.videogo.openapi.bean.EZCameraInfo
import com.videogo.openapi.bean.EZDeviceInfo

object EZUtils {

    /**
     * Shared default request: the loading drawable serves as both placeholder and error image, and
     * all disk data is cached. A custom argument replaces these options entirely.
     */
    private val options = RequestOptions()
        .error(R.drawable.bg_loading)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.drawable.bg_loading)


    /**
     * 获取验证码
     */
    fun getVerifyCode(serialNo: String): String = serialNo

    private fun isEncrypt(url: String): Boolean {
        val isEncrypted = try {
            // A missing flag counts as 0, and so does a non-numeric one ("isEncrypted=abc" throws
            // and is caught). Only "isEncrypted=1" yields true.
            Uri.parse(url).getQueryParameter("isEncrypted")?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        return isEncrypted == 1
    }

    /**
     * 加载设备截图
     *
     * @param context               上下文
     * @param imageView             显示的imageView
     * @param serialNo              设备序列号
     * @param verifyCode            验证码
     */
    fun loadImage(
        context: Context,
        imageView: ImageView,
        loading: View?,
        url: String,
        serialNo: String,
        verifyCode: String = "",
        custom: RequestOptions? = null
    ) {
        // A passed verifyCode wins, otherwise the serial is used, so the password is empty only
        // for unencrypted URLs or an empty serial.
        var password = if (isEncrypt(url)) {
            verifyCode.ifEmpty { getVerifyCode(serialNo) }
        } else {
            ""//不需要密码
        }
        if (password.isEmpty()) {
            Glide
                .with(context)
                .asBitmap()
                .load(url)
                .apply(custom ?: options)
                .into(EzTarget(imageView, loading))
        } else {
            Glide
                .with(context)
                .asBitmap()
                .load(url)
                .apply(custom ?: options)
                .apply(RequestOptions.option(EzDecoder.option, password))
                .into(EzTarget(imageView, loading))
        }
    }


    /**
     * 获取设备视频质量等级
     */
    fun getDeviceVideoLevel(deviceInfo: EZDeviceInfo?, cameraIndex: Int = 0): EZConstants.EZVideoLevel {
        val cameraInfo = getCameraInfoFromDevice(deviceInfo, cameraIndex)
        // Falls back to the balanced level when no camera exists at that index.
        return cameraInfo?.videoLevel ?: EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED
    }

    /**
     * 获取选中的通道实体
     */
    fun getCameraInfoFromDevice(deviceInfo: EZDeviceInfo?, cameraIndex: Int = 0): EZCameraInfo? {
        if (deviceInfo == null) return null
        // Returns null when the device reports no cameras, has no list, or the list has fewer than
        // cameraIndex+1 entries.
        if (deviceInfo.cameraNum > 0 && deviceInfo.cameraInfoList != null && deviceInfo.cameraInfoList.size > cameraIndex) {
            return deviceInfo.cameraInfoList[cameraIndex]
        } else {
            return null
        }
    }


}
