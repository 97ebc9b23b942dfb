@file:JvmName("CustomActKt")

package com.lorrero.app.ui.room.tree

const val TYPE_MODE_LIGHT = 88

/**
 * Private, so only code in this file can use it.
 */
private const val EXTRA_KEY_LIGHT_MODE = "lightModeList"

const val KEY_LM = "keyLM"
