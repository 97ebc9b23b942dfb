/*
 * Turns an encrypted image stream into a Bitmap as a Glide ResourceDecoder. It accepts a source
 * only when the request options carry a non-empty password under option. It then reads the whole
 * stream into memory, decrypts it with that password through EZOpenSDK, and decodes the bytes. An
 * empty stream, failed decryption or undecodable bytes all yield null.
 */
package com.dranovex.ez.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.videogo.openapi.EZOpenSDK
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * glide 解密
 */
open class EzDecoder(private val context: Context, private val bitmapPool: BitmapPool) :
    ResourceDecoder<InputStream, Bitmap> {

    companion object {
        private const val key = "pwd"
        /**
         * A memory option, so the password is not included in Glide's disk cache keys.
         */
        val option: Option<String> = Option.memory(key)
    }

    var pwd: String? = null
    override fun handles(source: InputStream, options: Options): Boolean {
        // The password is also kept on the instance; decode reads it from its own options
        // argument.
        pwd = options[option]
        // A null or empty password returns false, which leaves the source to other decoders.
        return pwd?.isNotEmpty() ?: false
    }

    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<Bitmap>? {
        val byteArrayOutputStream = getByteArrayOutputStream(source)
        val byte = byteArrayOutputStream.toByteArray()
        if (byte.isEmpty()) return null
        val decrypt = EZOpenSDK.getInstance().decryptData(byte, options[option])
            ?: run {
                //解密失败，直接返回null
                return null
            }
        val bitmap = BitmapFactory.decodeByteArray(decrypt, 0, decrypt.size)
            ?: run {
                //解码失败，直接返回null
                return null
            }
        // Wrapping the bitmap with the pool lets Glide return it to the BitmapPool on release.
        return BitmapResource.obtain(bitmap, bitmapPool)
    }

    /**
     * Reads 4096-byte chunks until read returns -1. Only the in-memory buffer is closed; the
     * source stream stays open for Glide.
     */
    private fun getByteArrayOutputStream(source: InputStream): ByteArrayOutputStream {
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        var len: Int
        while (-1 != source.read(buffer).also { len = it }) {
            outStream.write(buffer, 0, len)
        }
        outStream.flush()
        outStream.close()
        return outStream
    }
}
