@file:JvmName("ICircleKt")

package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.MutableLiveData

/**
 * File-level, so every ICircle implementer shares one value. It holds null until first set.
 */
val c: MutableLiveData<Int> = MutableLiveData()
