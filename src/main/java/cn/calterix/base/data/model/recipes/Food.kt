/*
 * Holds one dish with its author's details; isSelected is list selection state and is not part of
 * equals, hashCode or copy.
 */
package cn.calterix.base.data.model.recipes

data class Food(
    val foodId: String,
    val foodImageUrl: String,
    val foodName: String,
    val userId: String,
    val userName: String,
    val avatar: String
) {
    /**
     * 菜品列表中 用于标示是否选中
     */
    var isSelected : Boolean = false
}
