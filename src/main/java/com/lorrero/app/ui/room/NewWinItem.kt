/*
 * Groups six attribute values, all kept as strings, under a fixed looperIndex.
 */
package com.lorrero.app.ui.room

data class NewWinItem(
    val looperIndex: Int,
    var XfAirInTem: String,
    var XfAirInHum: String,
    var XfAirInCH2O: String,
    var XfAirInPM25: String,
    var XfAirInTVOC: String,
    var XfAirInCO2: String
)
