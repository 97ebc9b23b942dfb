package com.lorrero.app.ui.room.common

/**
 * 设备的更多界面
 */
const val EXTRA_KEY_CIRCUIT_ID: String = "circuitId" //回路id
/**
 * Private, so only code in this file can use this key.
 */
private const val EXTRA_KEY_LIGHT_MODE = "lightModeList" //光感模式列表
