/*
 * Holds whole-number body metrics and macronutrient values without any computation.
 */
package cn.calterix.base.data.model

data class Component(
    val bmi: Int,
    val bmr: Int,
    val carbohydrate: Int,
    val fat: Int,
    val protein: Int
)
