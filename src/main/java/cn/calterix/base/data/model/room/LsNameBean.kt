/*
 * Holds a list of Data rows with total and records counts plus untyped footer entries, all
 * defaulting to zero or empty.
 */
package cn.calterix.base.data.model.room

data class LsNameBean(
    val footer: List<Any> = listOf(),
    val records: Int = 0,
    val rows: List<Data> = listOf(),
    val total: Int = 0
)
