/*
 * Callback whose invoke does nothing; passing it triggers no action.
 */
package com.lorrero.app.ui.room.water

internal object DurationStopTrackingNoOp : () -> Unit {
    override fun invoke() {
    }
}
