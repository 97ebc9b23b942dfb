/*
 * Gson fills material from the JSON key ingredientName; weight and material may be null, and
 * ingredientId is declared non-null.
 */
package cn.calterix.base.data.vm.cookbook.entity

import com.google.gson.annotations.SerializedName

data class Ingredient(
    @SerializedName("ingredientName")
    var material: String?,
    var weight: String?,
    var ingredientId: String
)
