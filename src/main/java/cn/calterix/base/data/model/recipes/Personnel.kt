/*
 * Parcelable person record carrying health analysis, ingredients and recommended ingredients.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The body property isSelected is left out of equals and hashCode, and copy resets it to true.
 */
@Parcelize
data class Personnel(
    val avatar: String,
    val healthAnalysis: HealthAnalysis,
    val ingredientList: List<Ingredient>,
    val metabolism: String,
    val name: String,
    val recommendIngredientList: List<RecommendIngredient>,
    val uid: String
) : Parcelable {

    // Not parcelled; selected by default
    var isSelected: Boolean = true
}
