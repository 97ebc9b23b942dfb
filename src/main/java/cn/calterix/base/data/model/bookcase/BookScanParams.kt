package cn.calterix.base.data.model.bookcase

/**
 * The arguments of the bookcase's "RFIDScanCtrl" service, sent as JSON.
 */
data class BookScanParams(
    val action: Int,
    val openTime: Int,
    val resetLabel: Int
)
