/*
 * Parcelable value pairing a description with a list of ingredient items.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MutualRestraint(
    val describe: String,
    val ingredientList: List<IngredientsItem>
): Parcelable
