package com.lorrero.app.ui.room

/**
 * Writers and readers must use this constant so the key always matches.
 */
const val KEY_ROOM = "keyRoom"
