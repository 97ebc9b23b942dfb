/*
 * Pairs a nutrition title with its weight, both kept as nullable, mutable strings.
 */
package cn.calterix.base.data.vm.cookbook.entity

data class FoodStuffNutritionalValue(
    var title: String?,
    var weight: String?
)
