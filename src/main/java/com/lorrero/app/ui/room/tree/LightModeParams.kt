package com.lorrero.app.ui.room.tree

/**
 * @Des   灯光模式参数
 */
data class LightModeParams(
    val modeId: Int = -1,
    val modeName: String = ""
)
