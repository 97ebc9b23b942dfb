/*
 * Reads a JSON array from an app asset and parses it with Gson into a list of ProductType or
 * LevelType. Both functions follow the same steps and differ only in the target type.
 */
package cn.calterix.base.utils

import android.content.Context

import cn.calterix.base.data.model.LevelType
import cn.calterix.base.data.model.ProductType

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException

import kotlin.text.Charsets

object AssetsUtils {
    fun readConfigArray(context: Context, fileName: String): List<ProductType> {
        val assetManager = context.assets
        // open throws IOException when no asset has this name.
        val inputStream = assetManager.open(fileName)
        // The buffer is sized from available() and filled by a single read; use closes the stream
        // even if reading throws.
        val buffer = inputStream.use { ByteArray(it.available()).also { b -> it.read(b) } }
        val json = String(buffer, Charsets.UTF_8)
        return Gson().fromJson(json, object : TypeToken<List<ProductType>>() {}.type)
    }

    @Throws(IOException::class)
    fun readTestArray(context: Context, fileName: String): List<LevelType> {
        val assetManager = context.assets
        val inputStream = assetManager.open(fileName)
        val buffer = inputStream.use { ByteArray(it.available()).also { b -> it.read(b) } }
        val json = String(buffer, Charsets.UTF_8)
        return Gson().fromJson(json, object : TypeToken<List<LevelType>>() {}.type)
    }
}
