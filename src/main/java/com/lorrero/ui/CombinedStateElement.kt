/*
 * Lets a combined state take one more single state. States are matched by absolute value, so 5 and
 * -5 share a slot.
 */
package com.lorrero.ui

import kotlin.math.abs

/**
 * 组合的 [StateElement]
 */
interface CombinedStateElement : StateElement {

    override val states: IntArray

    /**
     * 添加状态, 已有同一状态时替换, 否则加在最前
     */
    override fun plus(other: SingleStateElement): StateElement {
        // Given states [3, -7], adding -3 gives [-3, -7], while adding 2 gives [2, 3, -7]. The old
        // array is copied, never changed.
        val index = states.indexOfFirst { abs(it) == abs(other.state) }
        return when (index) {
            -1 -> CombinedState(other.state, *states)
            else -> CombinedState(*states.copyOf().apply {
                set(index, other.state)
            })
        }
    }
}
