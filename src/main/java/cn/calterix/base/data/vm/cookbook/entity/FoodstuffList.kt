/*
 * Paged result holding a nullable list of Stuff rows plus nullable record and total counts.
 */
package cn.calterix.base.data.vm.cookbook.entity

data class FoodstuffList(
    var footer: List<Any>?,
    var records: Int?,
    var rows: List<Stuff>?,
    var total: Int?
)
