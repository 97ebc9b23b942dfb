/*
 * Holds an immutable RGB color with channels defaulting to 255, 255, 0, read back through three
 * getters.
 */
package com.lorrero.app.ui.room.tree

/**
 * Channel values are stored as given, with no check that they fall within 0 to 255.
 */
class TreeColor constructor(

    private val Red: Int = 255,
    private val Green: Int = 255,
    private val Blue: Int = 0,

    ) {

    fun getBlue(): Int = Blue;

    fun getGreen(): Int = Green;

    fun getRed(): Int = Red;

    override fun toString(): String {
        return "TreeColor(Red=$Red, Green=$Green, Blue=$Blue)"
    }


}
