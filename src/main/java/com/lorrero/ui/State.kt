/*
 * The three supported view states, each usable with ! and + as a SingleStateElement.
 */
package com.lorrero.ui

/**
 * 视图状态
 */
enum class State(override val state: Int) : SingleStateElement {
    CHECKED(android.R.attr.state_checked),
    ENABLED(android.R.attr.state_enabled),
    SELECTED(android.R.attr.state_selected)
}
