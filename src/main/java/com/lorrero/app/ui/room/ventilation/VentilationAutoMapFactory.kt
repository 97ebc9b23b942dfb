package com.lorrero.app.ui.room.ventilation

/**
 * Builds a new, empty, mutable map with string keys on each call.
 */
internal object VentilationAutoMapFactory : () -> HashMap<String, Any?> {
    override fun invoke(): HashMap<String, Any?> {
        return hashMapOf()
    }
}
