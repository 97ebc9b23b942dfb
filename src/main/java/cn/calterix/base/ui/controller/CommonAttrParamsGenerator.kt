/*
 * Serializes a single key-value pair to JSON with Gson. The map is reused between calls, and only
 * key is ever written to it.
 */
package cn.calterix.base.ui.controller

import com.blankj.utilcode.util.GsonUtils

class CommonAttrParamsGenerator<T>(val key: String) : RemoteApiParamsGenerator<T> {
    private val params: MutableMap<String, T> = mutableMapOf()
    override fun getParams(value: T): String {
        params[key] = value
        return GsonUtils.toJson(params)
    }
}
