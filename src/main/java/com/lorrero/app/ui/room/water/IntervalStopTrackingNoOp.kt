/*
 * Callback whose invoke does nothing; passing it triggers no action.
 */
package com.lorrero.app.ui.room.water

internal object IntervalStopTrackingNoOp : () -> Unit {
    override fun invoke() {
    }
}
