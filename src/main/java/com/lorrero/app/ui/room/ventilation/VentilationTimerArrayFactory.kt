/*
 * Returns a new four-element array, every entry 30, on each call.
 */
package com.lorrero.app.ui.room.ventilation

internal object VentilationTimerArrayFactory : () -> Array<Int> {
    override fun invoke(): Array<Int> {
        return arrayOf(30, 30, 30, 30)
    }
}
