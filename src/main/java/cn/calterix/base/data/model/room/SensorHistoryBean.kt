/*
 * Pairs a query time string with its list of averaged values.
 */
package cn.calterix.base.data.model.room

class SensorHistoryBean(
    var queryTime: String,
    var avgValue: List<Double>
)
