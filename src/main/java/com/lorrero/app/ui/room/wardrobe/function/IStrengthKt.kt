@file:JvmName("IStrengthKt")

package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.MutableLiveData

/**
 * Shared by all IStrength implementers; 1 means s and 0 means w.
 */
val s: MutableLiveData<Int> = MutableLiveData()
