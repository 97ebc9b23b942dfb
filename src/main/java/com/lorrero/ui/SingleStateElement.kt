/*
 * A view state made of one android.R.attr value, negated with ! and combined with +, where
 * combining two elements of the same attribute replaces rather than stacks.
 */
package com.lorrero.ui

import kotlin.math.abs

/**
 * 单一的 [StateElement]
 */
interface SingleStateElement : StateElement {

    val state: Int

    override val states: IntArray
        get() = intArrayOf(state)

    /**
     * 取反状态
     */
    operator fun not(): SingleStateElement = SingleState(-state)

    /**
     * 添加状态, 同一状态时替换, 否则加在最前
     */
    override fun plus(other: SingleStateElement): StateElement = when {
        // Compared by absolute value, so CHECKED + !CHECKED yields !CHECKED.
        abs(other.state) == abs(state) -> other
        else -> CombinedState(other.state, state)
    }
}

internal class SingleState(override val state: Int) : SingleStateElement
