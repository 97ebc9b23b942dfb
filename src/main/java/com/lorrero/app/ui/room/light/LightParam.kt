/*
 * Carries the CtrlLightEx arguments; Gson turns each property name into a JSON key.
 */
package com.lorrero.app.ui.room.light

import com.lorrero.app.ui.room.tree.TreeColor

data class LightParam(
    val Switch: Int,
    val DelayTime: Long = 0L,
    val Brightness: Int,
    val RGBColor: TreeColor,
    val FadeTime: Long = 0L,
)
