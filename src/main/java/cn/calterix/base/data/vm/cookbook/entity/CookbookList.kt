package cn.calterix.base.data.vm.cookbook.entity

import java.io.Serializable

/**
 * 菜谱分页列表
 */
data class CookbookList(
    var total: Int?,
    var records: Int?,
    var rows: List<CookbookDetail>?,
    var footer: List<Any>?
) : Serializable
