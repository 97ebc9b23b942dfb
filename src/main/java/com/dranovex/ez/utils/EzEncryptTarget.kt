/*
 * A Glide target that receives a downloaded encrypted image file, decrypts it with the verify code
 * for serialNo, and shows it downsampled by scale. Every path ends in showResult, which stores the
 * outcome as a Boolean tag on the loading view and hides that view. Unlike EzTarget, it does not
 * show the loading view when a load starts.
 */
package com.dranovex.ez.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.request.target.ImageViewTarget
import com.videogo.openapi.EZOpenSDK
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class EzEncryptTarget(
    private val imageView: ImageView,
    private val loading: View?,
    private val serialNo: String,
    private val scale: Int
) : ImageViewTarget<File>(imageView) {


    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        showResult(false)
    }

    private fun showResult(status: Boolean) {
        loading?.let {
            // Other code can read this tag to learn whether the image was shown; it is true only
            // after the bitmap has been set.
            it.tag = status
            it.visibility = View.GONE
        }
    }

    override fun setResource(resource: File?) {
        if (resource == null) {
            showResult(false)
            return
        }
        var bitmap: Bitmap? = null
        try {
            val byteArrayOutputStream = getByteArrayOutputStream(resource)
            val byte = byteArrayOutputStream.toByteArray()
            if (byte.isEmpty()) {
                LogUtils.d("EZUtils", "图片加载错误！")
                showResult(false)
                return
            }
            val verifyCode = EZUtils.getVerifyCode(serialNo)
            val decrypt = EZOpenSDK.getInstance().decryptData(byte, verifyCode)
            if (decrypt == null) {
                showResult(false)
                return
            }
            val options = BitmapFactory.Options().apply {
                // scale 2 gives half the width and height, so a quarter of the pixels; values of 1
                // or less keep full size.
                inSampleSize = scale
            }
            bitmap = BitmapFactory.decodeByteArray(decrypt, 0, decrypt.size, options)
            if (bitmap == null) {
                showResult(false)
                return
            }
            imageView.setImageBitmap(bitmap)
        } catch (e: IOException) {
            e.printStackTrace()
            showResult(false)
            return
        }
        showResult(true)
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks. A missing file throws
     * FileNotFoundException, which setResource catches.
     */
    private fun getByteArrayOutputStream(resource: File?): ByteArrayOutputStream {
        //首先读取文件数据为byte[]形式
        val input: InputStream? = FileInputStream(resource)
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var len: Int
        while (-1 != input!!.read(buffer).also { len = it }) {
            outStream.write(buffer, 0, len)
        }
        outStream.flush()
        outStream.close()
        input?.close()
        return outStream
    }

}
