package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.LifecycleOwner

interface IB : LifecycleOwner {

    /**
     * Default does nothing; every *Action method calls this when a shared value changes while
     * isReady is set.
     */
    fun onDataChanged() {
    }

    val isRunning: Boolean
        get() = false

}

// Shared flag: observers only forward value changes to onDataChanged() while it is set
var isReady: Boolean = false
