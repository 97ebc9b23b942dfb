/*
 * Immutable profile of a person's age, sex, height and weight, plus habit, taste, meal, allergy
 * and symptom selections as Item lists.
 */
package cn.calterix.base.data.model

data class BaseData(
    val age: Int,
    val allergyFoodsArray: List<Item>,
    val eatHabitsArray: List<Item>,
    val height: String,
    val livingHabitsArray: List<Item>,
    val sex: String,
    val symptomArray: List<Item>,
    val tasteLike: List<Item>,
    val threeMealsArray: List<Item>,
    val weight: String,
    val workRestHabitsArray: List<Item>
)
