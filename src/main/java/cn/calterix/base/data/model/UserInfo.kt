/*
 * Immutable profile record for one person, compared and copied by all its constructor fields.
 */
package cn.calterix.base.data.model

/**
 * Only allergy, childId and symptom may be null; the recommendation list cannot be null.
 */
data class UserInfo(
    val age: String,
    val allergy: List<String>?,
    val baseConsume: String,
    val childId: List<String>?,
    val icon: String,
    val id: String,
    val like: String,
    val bmi: String,
    val name: String,
    val parentId: String,
    val symptom: List<String>?,
    val recommendIngredientList: List<RecommendFood>
)
