/*
 * Carries two integer counts, total and records, plus the BookListItem rows of one response.
 */
package cn.calterix.base.data.model.bookcase

class ReCommendResponse(
    val total: Int,
    val records: Int,
    val rows: List<BookListItem>,
)
