package com.lorrero.app.ui.room.addrm

/**
 * Extra key names; senders and readers must use the same strings.
 */
const val KEY_COLOR = "keyColor"

const val KEY_B = "keyB"
