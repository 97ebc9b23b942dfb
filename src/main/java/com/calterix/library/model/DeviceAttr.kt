/*
 * A device attribute with its range specs and option list, exposed as a DeviceAttrItem whose
 * subtitle is always empty.
 */
package com.calterix.library.model

import android.text.TextUtils

data class DeviceAttr(
    val dataSpecs: DataSpecs,
    val dataSpecsList: List<DataSpec>,
    val dataType: String,
    val desc: String,
    val deviceId: String,
    val id: String,
    val key: String,
    val name: String,
    val nickName: String,
    val productId: String,
    val selectDatas: String,
    val status: String,
    val type: String,
    val value: String
) : DeviceAttrItem {
    override fun getTitle(): String {
        // An empty name falls back to nickName, which may itself be empty.
        return if (TextUtils.isEmpty(name)){
            nickName
        }else{
            name
        }
    }

    override fun getSubtitle(): String {
        return ""
    }

    // 副标题固定为空，不保存设置的值。
    override fun setSubtitle(value: String) {
    }
}
