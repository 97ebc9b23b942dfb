package com.calterix.library.model

import android.text.TextUtils

/**
 * 事件类属性
 */
data class EventData(
    val id: String,
    val identifier: String,
    val name: String,
    val outputData: List<Any?>,
    val productId: String,
    val required: String,
    val type: String,
    val typeStr: String
) : DeviceAttrItem {
    /**
     * Falls back to typeStr when name is empty, so the title shown is never blank unless both are.
     */
    override fun getTitle(): String = if (TextUtils.isEmpty(name)) typeStr else name

    // The subtitle is always empty, so assigned values are ignored
    override fun getSubtitle(): String = ""
    override fun setSubtitle(value: String) {}
}
