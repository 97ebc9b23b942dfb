/*
 * A plain wrapper around a food list; it is not Parcelable.
 */
package cn.calterix.base.data.model.recipes

data class LikeFood(
        val foodList: List<Food>
)
