/*
 * Holds a page of attribute log rows with total and records counts.
 */
package cn.calterix.base.data.model

data class DeviceAttrlogsDetail(
    val total: Int,
    val records: Int,
    val footer: ArrayList<Any>,
    val rows: ArrayList<Attrlog>
)
