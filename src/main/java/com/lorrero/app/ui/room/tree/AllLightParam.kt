/*
 * Carries one light command: switch, brightness, colour, fade time and delay, each with a default.
 */
package com.lorrero.app.ui.room.tree

class AllLightParam(
    val Switch: Int = 1,
    val Brightness: Int = 100,
    val RGBColor: TreeColor = TreeColor(),
    val FadeTime: Int = 2,
    val DelayTime: Int = 0
)
