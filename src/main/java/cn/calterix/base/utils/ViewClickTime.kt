/*
 * Shared state for rate-limiting clicks: last click time and minimum gap.
 */
package cn.calterix.base.utils

object ViewClickTime {
    /**
     * 最近一次点击的时间
     */
    var lastClickTime: Long = 0

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒，点按钮频率
     */
    const val SPACE_TIME = 500
}
