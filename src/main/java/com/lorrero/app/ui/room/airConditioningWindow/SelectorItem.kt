/*
 * One option entry: a label, its fixed value, and mutable selected and enabled flags.
 */
package com.lorrero.app.ui.room.airConditioningWindow

data class SelectorItem(
    var attrName: String,
    val attrValue: String,
    var isSelected: Boolean = false,
    var isEnable: Boolean = true
)
