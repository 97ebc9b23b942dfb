@file:JvmName("RfidScanServiceKt")

package cn.calterix.bookcase.service

/**
 * openIntent writes these keys and onBind reads them, so both sides must use the same values.
 */
const val KEY_PRODUCT_KEY = "productKey"
const val KEY_DEVICE_NAME = "deviceName"
