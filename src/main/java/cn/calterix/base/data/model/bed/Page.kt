/*
 * Holds a list of T rows alongside total and records counts and an untyped footer list.
 */
package cn.calterix.base.data.model.bed

data class Page<T>(
    val total: Int,
    val records: Int,
    val rows: List<T>,
    val footer: List<Any>
)
