package cn.calterix.base.data.model.bookcase

/**
 * A tag of the home's books; isSelect and isEditor are the list's own state.
 */
data class BookTagItem(
    val id: String = "",
    var name: String = "",
    val homeId: String = "",
    var isSelect: Boolean = false,
    var isEditor: Boolean = false
)
