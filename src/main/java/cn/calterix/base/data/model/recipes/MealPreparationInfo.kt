/*
 * Groups meal, preparation and personnel lists; it is not itself Parcelable.
 */
package cn.calterix.base.data.model.recipes

data class MealPreparationInfo(
    val mealList: List<Meal>,
    val mealPreparationList: List<MealPreparation>,
    val personnelList: List<Personnel>
)
