/*
 * Bundles a list of Scence rows with footer and two counts.
 */
package com.calterix.library.model

data class SenceList(
    val footer: List<Any>,
    val records: Int,
    val rows: List<Scence>,
    val total: Int
)
