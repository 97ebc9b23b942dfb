/*
 * Carries a life-mode request: its mode id plus run count, action and execution delay, all
 * defaulted except modeId.
 */
package com.lorrero.app.ui.room.tree

class LifeModeParam (
    val modeId : Int,
    val runTimes: Int = 1,
    val action: Int = 1,
    val executeDelay: Long = 0
)
