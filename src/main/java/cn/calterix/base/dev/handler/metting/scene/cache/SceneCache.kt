/*
 * Persists a single SceneMode as JSON under one shared-preferences key, so each save replaces the
 * previous scene and clearing blanks it.
 */
package cn.calterix.base.dev.handler.metting.scene.cache

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils

class SceneCache {

    fun saveMode(mode: SceneMode) {
        val modeJson = GsonUtils.toJson(mode)
        SPUtils.getInstance().put("modeX", modeJson)
    }

    fun getMode(): SceneMode? {
        return try {
            val modeX = SPUtils.getInstance().getString("modeX")
            // An empty string, as left by clearMode, yields null instead of being parsed.
            if (TextUtils.isEmpty(modeX)) return null
            return GsonUtils.fromJson(modeX, SceneMode::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun clearMode() {
        SPUtils.getInstance().put("modeX", "")
    }
}
