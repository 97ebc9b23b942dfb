/*
 * Holds one record as an immutable value in which every property has a default, so a record can be
 * built from any subset of its fields.
 */
package cn.calterix.base.data.model.room

/**
 * As a data class, equality, hashing and copy() cover every property. childList, children and
 * specList are plain strings, not typed lists. level and sortNum default to 0, and expanded and
 * isLeaf default to false.
 */
data class DataTypeBeanItem(
    val addAmount: String="",
    val angle: String="",
    val childList: String="",
    val children: String="",
    val code: String="",
    val color: String="",
    val colorValue: String="",
    val createBy: String="",
    val createTime: String="",
    val desc: String="",
    val discription: String="",
    val enterpriseId: String="",
    val expanded: Boolean=false,
    val id: String="",
    val isDefault: String="",
    val isDisable: String="",
    val isLeaf: Boolean=false,
    val level: Int=0,
    val name: String="",
    val parentCode: String="",
    val parentId: String="",
    val point: String="",
    val position: String="",
    val sortNum: Int=0,
    val specList: String="",
    val updateBy: String="",
    val updateTime: String="",
    val url: String="",
    val value: String=""
)
