/*
 * Holds an action code and percentage that Gson serializes into command JSON.
 */
package com.lorrero.app.ui.room.common

data class CurParam(
    val action: Int = 0,
    val SwPercent: Int = 50
)
