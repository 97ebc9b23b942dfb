/*
 * Pairs a humidity average with a temperature average, both whole numbers.
 */
package cn.calterix.base.data.model.room

data class WuhengAvg(
    var humidityAvg: Int,
    var temperatureAvg: Int
)
