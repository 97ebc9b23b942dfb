/*
 * One named history record with its unit and date range; its value may be null.
 */
package cn.calterix.base.data.model

data class HistoryData(
    /**
     * 结束日期
     */
    val endDate: String,
    /**
     * 名称
     */
    val name: String,
    /**
     * 单位
     */
    val singleValue: String,
    /**
     * 开始日期
     */
    val startDate: String,
    /**
     * 历史数据
     */
    val value: String?
)
