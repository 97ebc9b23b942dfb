/*
 * Tab label paired with a mutable flag saying whether the tab is selected.
 */
package com.lorrero.app.ui.room.alarmHost

data class TabItem(
    val name: String,
    var isSelect: Boolean
)
