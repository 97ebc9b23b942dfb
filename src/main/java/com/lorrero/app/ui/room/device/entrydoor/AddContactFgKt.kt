@file:JvmName("AddContactFgKt")

package com.lorrero.app.ui.room.device.entrydoor

/**
 * Argument key for the trigger time passed to AddContactFg.showFg.
 */
const val KEY_TT = "keyTriggerTime"
