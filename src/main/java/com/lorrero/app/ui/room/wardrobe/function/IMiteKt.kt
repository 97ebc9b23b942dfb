@file:JvmName("IMiteKt")

package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.MutableLiveData

/**
 * Shared across all IMite implementers; onMiteAction observes all three.
 */
val ster: MutableLiveData<Int> = MutableLiveData()

val arom: MutableLiveData<Int> = MutableLiveData()

val anion: MutableLiveData<Int> = MutableLiveData()
