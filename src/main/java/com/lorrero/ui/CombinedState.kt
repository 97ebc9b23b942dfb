package com.lorrero.ui

/**
 * 组合 [StateElement]
 */
internal class CombinedState(vararg override val states: Int) : CombinedStateElement
