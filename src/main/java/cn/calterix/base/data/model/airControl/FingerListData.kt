/*
 * One page of fingerprint records in rows, with records and total counts.
 */
package cn.calterix.base.data.model.airControl

data class FingerListData(
    val footer: List<Any>,
    val records: Int,
    val rows: List<FingerItemData>,
    val total: Int
)
