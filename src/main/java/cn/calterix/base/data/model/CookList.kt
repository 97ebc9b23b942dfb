/*
 * Wraps nullable CookData rows and footer with integer records and total.
 */
package cn.calterix.base.data.model

data class CookList(
    val footer: List<Any>?,
    val records: Int,
    val rows: List<CookData>?,
    val total: Int
)
