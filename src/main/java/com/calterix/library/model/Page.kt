/*
 * Generic page of rows of type T, with total, records and footer entries.
 */
package com.calterix.library.model

data class Page<T>(
    val total: Int,
    val records: Int,
    val rows: List<T>,
    val footer: List<Any>
)
