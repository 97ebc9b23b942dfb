package cn.calterix.base.data.model.bookcase

/** Modify book description information and book tags */
data class BookEditRequestBody(
    /** Book id string */
    val bookId: String,
    val info: BookItemDescRequestParams,
    /** Book tag id string */
    val tags: String?,
    /** File type, default `"book"` */
    val type: String = "book"
)
