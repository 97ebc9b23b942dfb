package com.lorrero.ui

/**
 * 状态元素, [states] 为 android.R.attr.state_* 的值, 负值表示"非"
 */
interface StateElement {

    val states: IntArray

    /**
     * 组合另一状态
     */
    operator fun plus(other: SingleStateElement): StateElement
}
