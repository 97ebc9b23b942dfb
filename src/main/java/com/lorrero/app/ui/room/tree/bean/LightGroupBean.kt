package com.lorrero.app.ui.room.tree.bean

import com.lorrero.app.ui.room.tree.TreeColor

/**
 * 多回路灯组信息
 * @param LightGroup 灯组
 * @param Switch 灯开关
 * @param Brightness 亮度等级
 * @param RGBColor RGB色值
 * @param DelayTime 延时时间
 * @param FadeTime 渐变时间
 *
 * */
data class LightGroupBean constructor(
    val LightGroup: Int = 0,
    val Switch: Int = 1,
    val Brightness: Int = 1,
    val RGBColor: TreeColor = TreeColor(),
    val DelayTime: Int = 0,
    val FadeTime: Int = 0,
) {
    /**
     * Matches LightBean's format except the first field, so the output tells a group from a single
     * loop by that name.
     */
    override fun toString(): String {
        return "LightGroupBean(LightGroup=$LightGroup, Switch=$Switch, Brightness=$Brightness, RGBColor=$RGBColor, DelayTime=$DelayTime, FadeTime=$FadeTime)"
    }
}
