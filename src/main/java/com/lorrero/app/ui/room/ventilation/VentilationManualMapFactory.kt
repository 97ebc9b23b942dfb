/*
 * Supplies a new, empty mutable HashMap on each call.
 */
package com.lorrero.app.ui.room.ventilation

internal object VentilationManualMapFactory : () -> HashMap<String, Any> {
    override fun invoke(): HashMap<String, Any> {
        return HashMap()
    }

}
