@file:JvmName("BtFgTwoKt")

package com.lorrero.app.ui.room.treasure

/**
 * Mode values stored under KEY_TYPE. Other values match no branch in updateView.
 */
const val KEY_TYPE: String = "keyType"

const val TYPE_BT_LIST = 44

const val TYPE_BT_SCAN = 66

const val TYPE_BT_SWITCHER = 55
