/*
 * Holds one scene as a string-only record that plugs into a multi-item list adapter, where its
 * item type selects the row layout: 2 when isAuto is exactly "Y", otherwise 3.
 */
package com.calterix.library.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every field defaults to an empty string, and the four var fields can change after construction,
 * which alters equals and hashCode.
 */
data class Scence(
    val applyType: String = "",
    var commonlyScene: String = "",
    val gatewayId: String = "",
    val homeId: String = "",
    val homeName: String = "",
    val icon: String = "",
    val id: String = "",
    val isAuto: String = "",
    var isInRoomHide: String = "", //判断是否在房间里面隐藏
    val isDisable: String = "",
    val isEdit: String = "",
    var isShow: String = "",
    var isReuse: String = "",
    val linkageType: String = "",
    val name: String = "",
    val remark: String = "",
    val roomId: String = "",
    val sceneButtonId: String = "",
    val sceneType: String = "",
    val sndControl: String = "",
    val sysSceneId: String = "",
    val triggerChannel: String = "",
    val triggerType: String = "",
    val typeStr: String = "",
    val userName: String = ""
) : MultiItemEntity {

    /**
     * The type is recomputed on each read, and the match is case-sensitive, so "y" or an empty
     * isAuto gives 3.
     */
    override val itemType: Int get() {
        val type = if (isAuto == "Y") {
            2
        } else {
            3
        }
        return type
    }


}
