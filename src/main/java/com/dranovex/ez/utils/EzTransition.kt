/*
 * A Glide bitmap transformation that re-encodes the loaded bitmap as PNG bytes. It passes those
 * bytes to EZOpenSDK.decryptData with the verify code that EZUtils gives for serialNo, then
 * decodes the result into a new bitmap. If any step yields no data, the original bitmap is
 * returned unchanged. Cache identity comes from the class name alone: equals, hashCode and the
 * disk cache key all ignore serialNo.
 */
package com.dranovex.ez.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.videogo.openapi.EZOpenSDK

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.MessageDigest

/**
 * 萤石加密图片解密转换
 * */
class EzTransition(private val serialNo:String) : BitmapTransformation() {
       private val id = EzTransition::class.java.name//硬编码，用于构建 hash 和磁盘缓存 key
    private val idByte = id.toByteArray()
    /**
     * Any two EzTransition instances compare equal, which keeps equals consistent with hashCode
     * below.
     */
    override fun equals(other: Any?): Boolean {
        return other is EzTransition
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idByte)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        toTransform.compress(Bitmap.CompressFormat.PNG, 100, output)
        val result = output.toByteArray()
        // Copies the PNG bytes through the chunked reader, which yields the same byte array.
        val byteArrayOutputStream = getByteArrayOutputStream(ByteArrayInputStream(result))
        val bytes =  byteArrayOutputStream.toByteArray()
       if (bytes.isEmpty()){
           LogUtils.d("EZUtils","图片加载错误！")
         return  toTransform
       }
        // A null from the SDK falls back to the undecoded input bitmap.
        val decryData = EZOpenSDK.getInstance()
            .decryptData(bytes, EZUtils.getVerifyCode(serialNo)) ?: return toTransform
        val bitmap = BitmapFactory.decodeByteArray(decryData, 0, decryData.size) ?: return toTransform
        return  bitmap
    }

    /**
     * Reads the source in 4096-byte chunks until read returns -1. The returned stream is already
     * closed, but toByteArray still works because closing a ByteArrayOutputStream has no effect.
     */
    private fun getByteArrayOutputStream(source: InputStream): ByteArrayOutputStream {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var size = 0
        while (-1 != source.read(buffer).also { size = it }) {
            //处理读取的字节数组
            byteArrayOutputStream.write(buffer, 0, size)
        }
        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()
        return byteArrayOutputStream
    }
}
