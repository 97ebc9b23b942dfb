/*
 * Holds three integer flags, and each one defaults to 1 when omitted.
 */
package com.lorrero.app.ui.room.wardrobe.function

data class MiteBean(
    val arom: Int = 1,
    val anion: Int = 1,
    val ster: Int = 1,
)
