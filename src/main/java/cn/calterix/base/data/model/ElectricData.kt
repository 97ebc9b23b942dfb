/*
 * Electricity usage summary: total and average consumption held as strings, plus a list of
 * per-circuit history entries.
 */
package cn.calterix.base.data.model

data class ElectricData(
    val totalElectricConsumption: String,
    val avgElectricConsumption: String,
    val historyCircuitConsumptionList : List<HistoryData>
)
