/*
 * Immutable record of a named battery percentage over a start and end date, all kept as strings.
 */
package cn.calterix.base.data.model

data class PowerStatistical(
  val batteryPercent:String,
  val endDate:String,
  val name:String,
  val startDate:String
)
