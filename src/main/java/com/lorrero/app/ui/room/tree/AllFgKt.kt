@file:JvmName("AllFgKt")

package com.lorrero.app.ui.room.tree

/**
 * Preference keys read and written by AllFg through getInt and saveInt.
 */
const val KEY_B = "keyB"
const val KEY_COLOR = "keyColor"
