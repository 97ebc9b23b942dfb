/*
 * Range, step, unit and display settings of an attribute; every field except custom is a string.
 */
package com.calterix.library.model

data class DataSpecs(
    val custom: Boolean,
    val dataType: String,
    val max: String,
    val min: String,
    val step: String,
    val unit: String,
    val unitName: String,
    // 默认值
    val defaultValue: String,
    val len: String,
    // 是否展示。
    val isShow: String
)
