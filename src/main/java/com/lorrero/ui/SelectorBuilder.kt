/*
 * Stores state sets with drawable factories and builds a StateListDrawable from them.
 */
package com.lorrero.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * 选择器构建器, 按添加顺序匹配, 默认状态总在最后
 */
class SelectorBuilder {
    private val states = mutableListOf<Pair<IntArray, () -> Drawable>>()
    private var def: (() -> Drawable)? = null

    fun addState(state: StateElement, drawable: () -> Drawable) {
        states.add(state.states to drawable)
    }

    fun defState(drawable: () -> Drawable) {
        def = drawable
    }

    fun build(): StateListDrawable {
        val drawable = StateListDrawable()
        // Factories run inside build, so each build makes fresh drawables.
        states.forEach { (state, builder) -> drawable.addState(state, builder()) }
        // The empty state set matches anything, which is why it is added after all other states.
        def?.let { drawable.addState(intArrayOf(), it()) }
        return drawable
    }
}
