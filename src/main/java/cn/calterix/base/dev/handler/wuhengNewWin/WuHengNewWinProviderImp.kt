/*
 * Holds the attribute keys the provider looks up; lookups match the string values, so temperature
 * uses XfAirInTemp.
 */
package cn.calterix.base.dev.handler.wuhengNewWin

internal const val attr_XfAirInTem = "XfAirInTemp"
internal const val attr_XfAirInHum = "XfAirInHum"
internal const val attr_XfAirInCH2O = "XfAirInCH2O"
internal const val attr_XfAirInPM25 = "XfAirInPM25"
internal const val attr_XfAirInTVOC = "XfAirInTVOC"
internal const val attr_XfAirInCO2 = "XfAirInCO2"
