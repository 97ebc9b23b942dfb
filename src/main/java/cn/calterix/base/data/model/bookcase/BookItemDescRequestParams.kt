package cn.calterix.base.data.model.bookcase

/**
 * The description of a book, as the book editor sends it and the server returns it.
 */
data class BookItemDescRequestParams(
    val id: String = "",
    val title: String = "",
    val author: String = "",
    val publisher: String = "",
    val summary: String = "",
    val pubdate: String = "",
    val createTime: String = "",
    val isbn10: String = "",
    val isbn13: String = "",
    val imagesMedium: String = "",
    val rfid: String = "",
    val isbn: String = ""
)
