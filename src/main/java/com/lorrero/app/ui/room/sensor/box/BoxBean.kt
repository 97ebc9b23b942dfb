/*
 * Mutable holder for a box's readings and two flags; every field defaults to zero or false.
 */
package com.lorrero.app.ui.room.sensor.box

data class BoxBean(
    var voltageValue: Long = 0,
    var powerValue: Long = 0,
    var electricValue: Long = 0,
    var temperatureValue: Long = 0,
    var dailyeleQuantity: Long = 0,
    var Switch: Boolean = false,
    var leakElectricity: Boolean = false
)
