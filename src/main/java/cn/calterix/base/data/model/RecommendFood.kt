/*
 * Immutable holder for one recommended food; every field, heatQuantity included, is a String.
 */
package cn.calterix.base.data.model

data class RecommendFood(
    val name: String,
    val thumbnaiUrl: String,
    val imageUrl: String,
    val categoryID: String,
    val ingredientId: String,
    val heatQuantity: String
)
