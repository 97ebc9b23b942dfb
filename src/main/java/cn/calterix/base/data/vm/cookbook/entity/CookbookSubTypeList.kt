/*
 * Groups classification records under one classificationType value.
 */
package cn.calterix.base.data.vm.cookbook.entity

/**
 * The list defaults to empty.
 */
data class CookbookSubTypeList(
    var classificationType: String?,
    var list: MutableList<CookbookSubType> = mutableListOf()
)
