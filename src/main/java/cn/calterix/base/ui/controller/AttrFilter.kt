/*
 * Selects device attributes whose key appears in keys, either by exact match or, in prefix mode,
 * by a prefix match.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

/**
 * 注意 有的Api需要大小写精确匹配
 * eg.
 * 空调发电状态  generateStatus 增加的api就需要大小写精确匹配(generateStatus，GenerateStatus)
 */
class AttrFilter(private val keys: Array<String>, private val prefixMode: Boolean) {
    fun isMatch(attr: DeviceAttrBeanItem): Boolean {
        keys.forEach {
            // Prefix mode ignores case, so the key "gen" matches "GenerateStatus". Exact mode
            // compares with == and is case-sensitive.
            if (prefixMode && attr.deviceAttrKey.startsWith(it, true)) return true
            if (!prefixMode && attr.deviceAttrKey == it) return true
        }
        return false
    }

    fun filter(list: List<DeviceAttrBeanItem>): List<DeviceAttrBeanItem> {
        val validList = mutableListOf<DeviceAttrBeanItem>()
        list.forEach { if (isMatch(it)) validList.add(it) }
        return validList
    }
}
