package cn.calterix.base.data.model.bookcase

/**
 * A book of the bookcase; isSelect and isEditor are the list's own state.
 */
data class BookListItem(
    val id: String = "",
    val bookId: String = "",
    val name: String = "",
    val title: String = "",
    val author: String = "",
    val publisher: String = "",
    val summary: String = "",
    val pubdate: String = "",
    val createTime: String = "",
    val isbn10: String = "",
    val isbn13: String = "",
    val imagesMedium: String = "",
    val imagesLarge: String = "",
    val rfid: String = "",
    val rfidNum: Int = 0,
    val roomName: String = "",
    val isInBox: Boolean = false,
    var isStore: String = "",
    val tags: String? = null,
    val info: BookItemDescRequestParams? = null,
    var isSelect: Boolean = false,
    var isEditor: Boolean = false
)
