@file:JvmName("IBKt")

package com.lorrero.app.ui.room.wardrobe.function

// Shared flag: observers only forward value changes to onDataChanged() while it is set
var isReady: Boolean = false
