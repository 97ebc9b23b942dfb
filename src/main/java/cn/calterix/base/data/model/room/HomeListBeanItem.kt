/*
 * Describes one home by id, name and owning user id, all required non-null strings.
 */
package cn.calterix.base.data.model.room

data class HomeListBeanItem(
    val id: String,
    val name: String,
    val ownUserId: String
) {
    /**
     * Wraps each value in single quotes, e.g. HomeListBeanItem(id='1', name='A', ownUserId='2').
     */
    override fun toString(): String {
        return "HomeListBeanItem(id='$id', name='$name', ownUserId='$ownUserId')"
    }
}
