package com.lorrero.app.ui.room.device.entrydoor

/**
 * @name FingerPrintDetailActKt
 */
const val KEY_FP = "keyFp"
