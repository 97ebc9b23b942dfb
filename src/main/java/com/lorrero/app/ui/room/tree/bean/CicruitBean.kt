package com.lorrero.app.ui.room.tree.bean

/**
 * 回路Bean
 * @param name 灯名称
 * @param groupName 组名称
 * @param pos 回路号
 * @param sta 回路状态
 * @param nickName 回路昵称
 *
 * */

data class CicruitBean constructor(
    var name: String = TYPE_CIRCRUIT,
    var groupName: String = "",
    val pos: Int = 0,
    var sta: Int = 0,
    val nickName: String = "",
) {
    /**
     * Omits groupName and sta; beans differing only there print alike, yet equals still differs.
     */
    override fun toString(): String {
        return "CicruitBean(name='$name', pos=$pos, nickName='$nickName')"
    }
}
