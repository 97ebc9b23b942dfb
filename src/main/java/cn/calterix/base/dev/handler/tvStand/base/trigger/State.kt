/*
 * Single entry point that hands any data value to a state for updating.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger

/**
 * 数据触发 状态
 */
interface State {
    fun <T> updateState(data: T)
}
