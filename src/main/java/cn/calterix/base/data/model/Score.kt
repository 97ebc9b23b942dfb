/*
 * Bundles an overall score with five integer component scores.
 */
package cn.calterix.base.data.model

data class Score(
    val basalMetabolism: Int,
    val caloricIntake: Int,
    val dietNutrition: Int,
    val lifeStyle: Int,
    val score: Int,
    val weightStatus: Int
)
