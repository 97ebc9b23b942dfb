/*
 * Five speed levels chosen in WindSpeedControlDialog and mapped to code strings.
 */
package com.lorrero.app.ui.room.airControl.dialog

enum class WindSpeed {
    speed3,
    speed4,
    speed5,
    speed6,
    speed7;
}
