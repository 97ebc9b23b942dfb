package cn.calterix.base.data.model.bookcase

/**
 * A tag of the home's books; isSelect and isEditor are the list's own state.
 */
data class BookTagItem(
    val id: String = "",
    var name: String = "",
    var homeId: String = "",
    var isSelect: Boolean = false,
    var isEditor: Boolean = false
) {
    companion object {
        /** The recommend tab, shown first in the main screen's tabs. */
        fun recommend() = BookTagItem(name = "推荐")

        /** The "add tag" entry at slot 0 of the tag panel. */
        fun add() = BookTagItem(name = "+ 添加")
    }
}
