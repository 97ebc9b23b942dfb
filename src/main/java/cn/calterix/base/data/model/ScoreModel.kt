/*
 * Holds one user's score result as an immutable value, with generated equality, hashing and copy.
 */
package cn.calterix.base.data.model

/**
 * Only labelName, recommend and riskAssessment may be null; callers must handle their absence.
 */
data class ScoreModel(
    val component: Component,
    val evaluate: String,
    val icon: String,
    val labelName: List<String>?,
    val recommend: List<Recommend>?,
    val riskAssessment: RiskAssessment?,
    val score: Score,
    val userId: String,
    val userName: String,
    val height: Int,
    val weight: Int,
) {
}
