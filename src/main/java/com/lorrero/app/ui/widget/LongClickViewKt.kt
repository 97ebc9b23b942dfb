@file:JvmName("LongClickViewKt")

package com.lorrero.app.ui.widget

/**
 * Both callbacks are dropped while the view is disabled. The empty defaults let callers pass only
 * one of them.
 */
public fun LongClickView.onLongClicks(longClick: () -> Unit = {},onclick: () -> Unit = {}) {
    onLongClick = object : OnLongClick {
        override fun onLong() {
            if (this@onLongClicks.isEnabled){
                longClick.invoke()
            }
        }
        override fun onClick() {
            if (this@onLongClicks.isEnabled) {
                onclick.invoke()
            }
        }
    }
}
