/*
 * One control entry: its mode, its attribute, editable value text and an active flag.
 */
package com.lorrero.app.ui.room.smartWardrobe

data class ControlItem(
    val controlType: ControlType,
    val data: ControlAttrType,
    var valueText: String = "",
    var isActive: Boolean = false
)
