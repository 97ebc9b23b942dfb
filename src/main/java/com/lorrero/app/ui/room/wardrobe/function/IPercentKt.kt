@file:JvmName("IPercentKt")

package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.MutableLiveData

/**
 * Shared by every IPercent implementer; seek bar progress is rounded to an Int before it is stored
 * here.
 */
val p: MutableLiveData<Int> = MutableLiveData()
