package com.lorrero.app.ui.room.tree.bean

import com.lorrero.app.ui.room.tree.TreeColor

/**
 * Default CicruitBean.name; beans built without a name carry this value.
 */
const val TYPE_CIRCRUIT = "灯"

/**
 * 单回路信息
 * @param LightLoop 回路号
 * @param Switch 灯开关
 * @param Brightness 亮度等级
 * @param RGBColor RGB色值
 * @param DelayTime 延迟时间
 * @param FadeTime 渐变时间
 *
 * */

data class LightBean constructor(

    val LightLoop: Int = 0,
    val Switch: Int = 1,
    val Brightness: Int = 1,
    val RGBColor: TreeColor = TreeColor(),
    val DelayTime: Int = 0,
    val FadeTime: Int = 0,

    ) {
    /**
     * RGBColor prints through TreeColor.toString, nesting its three components.
     */
    override fun toString(): String {
        return "LightBean(LightLoop=$LightLoop, Switch=$Switch, Brightness=$Brightness, RGBColor=$RGBColor, DelayTime=$DelayTime, FadeTime=$FadeTime)"
    }
}
