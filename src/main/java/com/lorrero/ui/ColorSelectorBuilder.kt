/*
 * Keeps states and colors in parallel lists and turns them into a ColorStateList.
 */
package com.lorrero.ui

import android.content.res.ColorStateList

/**
 * 颜色选择器构建器, 按添加顺序匹配, 默认颜色总在最后
 */
class ColorSelectorBuilder {
    private val states = mutableListOf<IntArray>()
    private val colors = mutableListOf<Int>()
    private var def: Int? = null

    fun addState(state: StateElement, color: Int) {
        states.add(state.states)
        colors.add(color)
    }

    fun defState(color: Int) {
        def = color
    }

    fun build(): ColorStateList {
        // Copies are used, so build can be called again without adding the default twice.
        val states = states.toMutableList()
        val colors = colors.toMutableList()
        def?.let {
            // An empty state set matches every state, so the default must come last or it would
            // hide later entries.
            states.add(intArrayOf())
            colors.add(it)
        }
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }
}
