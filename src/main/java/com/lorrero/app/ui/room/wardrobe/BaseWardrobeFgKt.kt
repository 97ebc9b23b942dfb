package com.lorrero.app.ui.room.wardrobe

/**
 * Arguments key holding the WardrobeMode parcelable that onCreate reads.
 */
const val KEY_W = "keyWardrobe"
