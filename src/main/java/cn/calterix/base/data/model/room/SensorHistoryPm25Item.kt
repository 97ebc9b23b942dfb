/*
 * Element of SensorHistoryPm25Bean, whose attribute key and query time may be null.
 */
package cn.calterix.base.data.model.room

data class SensorHistoryPm25Item(
    var attrKey: String?,
    var avgValue: List<Double>,
    var queryTime: String?
)
