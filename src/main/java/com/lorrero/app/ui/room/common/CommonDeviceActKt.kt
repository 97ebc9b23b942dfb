@file:JvmName("CommonDeviceActKt")

package com.lorrero.app.ui.room.common

/**
 * Maps a product key, or a product name, to the service identifier. Unlisted products give null,
 * which callers turn into "".
 */
val map = mapOf(
    "NKHD-DY02" to "curtainCtrl",
    "NKHD-DY04" to "curtainCtrl",
    "CDKJ-0101A" to "curtainCtrl",
    "CDKJ-0102A" to "CurControl",
    "JLGD-1502A" to "railingLiftCtrl",
    "CDTJ-1501A" to "windowLiftCtrl",
    "CDSQ-1353A" to "WinControl",
    "CDPQ-1356A" to "WinControl",
    "CDPQ-1355A" to "WinControl",
    "CDPQ-1354A" to "WinControl",
    "a1PjJyti4ju" to "WinControl",
    "a1FErCO2bpn" to "ALControl",
    "a1USir8YNLP" to "WinControl",
    "a1WojDamvTe" to "WinControl",
    "a1M7zZeNAbi" to "WinControl",
    "a12iAjwxLl9" to "WinControl",
    "a1ryUIX42ls" to "WinControl",
    "a1BX7eePp5Q" to "ALControl",
    "a1RWNsF8TCe" to "ALControl",
    "a1MQisZXSiT" to "CurControl",
    "a1WaDr9Kv2R" to "CurControl",
    "a1yavNofMbm" to "CurControl",
)
