/*
 * Fixed catalogue of discovery entries, each holding a title, a description, small and large
 * drawables, an in-development flag and a url. FoundAdapter displays these fields. FoundFg uses
 * the flag to block taps and passes the url to WebActivity for entries without a native screen.
 * Declaration order here is not the display order, which FoundFg's list sets.
 */
package com.lorrero.app.ui.found

import androidx.annotation.DrawableRes

import com.lorrero.app.R

enum class FoundFunction(
    val title: String,
    val desc: String,
    @DrawableRes val iconSmall: Int,
    @DrawableRes val iconBig: Int,
    val isInDevelopment: Boolean,
    val url: String
) {
    INTERROGATION(
        "线上问诊",
        "问诊  咨询名医  科普健康生活",
        R.mipmap.icon_discover_interrogation,
        R.mipmap.icon_discover_interrogation_picture,
        false,
        "https://m.chunyuyisheng.com/"
    ),
    RADIO(
        "听书社区", "听书    听课    听段子",
        R.mipmap.icon_discover_radio,
        R.mipmap.icon_discover_radio_picture,
        false,
        "https://open.ximalaya.com/site/index/368/XIMALAYA_APP_KEY"
    ),
    /**
     * Flagged as in development, so a tap only shows a tip and its empty url is never opened.
     */
    SCHEDULE(
        "日程管理", "高效管理时间  打造轻便生活",
        R.mipmap.icon_discover_schedule,
        R.mipmap.icon_discover_schedule_picture,
        true,
        ""
    ),
    /**
     * Its empty url is unused because FoundFg opens a native cookbook screen for it.
     */
    COOKBOOK(
        "健康菜谱",
        "一键留住美味  分享健康生活",
        R.mipmap.icon_discover_menu,
        R.mipmap.icon_discover_menu_picture,
        false,
        ""
    ),
    HOUSEKEEPING(
        "家政中心",
        "严格筛选  安全可靠",
        R.mipmap.icon_discover_housekeeping,
        R.mipmap.icon_discover_housekeeping_picture,
        false,
        "https://m.daojia.com"
    ),

    /**
     * Appears only for owners, where FoundFg.updateIndex adds it; a tap opens a native screen.
     */
    HIDE_SPACE(
        "隐藏空间",
        "财富隐形柜",
        R.drawable.ic_icon_discover_hide_space,
        R.mipmap.icon_discover_space_picture,
        isInDevelopment = false,
        ""
    ),

    /**
     * Added only for owners whose home id matches FoundFg's check.
     */
    TREASURE(
        "财富保障系统",
        "罗浮宫特供",
        R.mipmap.icon_discover_treasure,
        R.mipmap.icon_discover_treasure_pitcure,
        false,
        ""
    )
}
