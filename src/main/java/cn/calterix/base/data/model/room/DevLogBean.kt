package cn.calterix.base.data.model.room

/**
 *设备日志
 *
 **/
data class DevLogBean(
    val footer: List<String> = arrayListOf(),
    val records: Int=0,
    val rows: List<Row> = arrayListOf(),
    val total: Int=0
)
