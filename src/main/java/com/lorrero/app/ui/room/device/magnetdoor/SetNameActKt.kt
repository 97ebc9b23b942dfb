package com.lorrero.app.ui.room.device.magnetdoor

/**
 * Type values for SetNameAct.startAct, also used as request codes.
 */
const val TYPE_FP = 559

/**
 * Result extra key holding the entered name.
 */
const val KEY_NAME = "keyName"

const val TYPE_RM_NAME = 449
