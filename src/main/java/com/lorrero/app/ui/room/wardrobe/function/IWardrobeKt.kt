@file:JvmName("IWardrobeKt")

package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.MutableLiveData

/**
 * Shared cabinet-side state: 0 both, 1 right only, 2 left only.
 */
val w: MutableLiveData<Int> = MutableLiveData()
