/*
 * Declares a touch-event hook whose default body does nothing, so implementers override it only
 * when needed.
 */
package com.lorrero.app.ui.more

import android.view.MotionEvent

interface OnEvent {
    fun dispatchTouchEvent(ev: MotionEvent?) {}
}
