package com.lorrero.app.ui.more

/**
 * Three fixed entries, so valid indices are 0 to 2.
 */
val array = arrayOf("head", "body", "other")
