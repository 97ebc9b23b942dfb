package cn.calterix.base.data.model.bookcase

/** A page of books. */
data class BookListResponse(
    val rows: List<BookListItem>?,
    val total: Int = 0
)
