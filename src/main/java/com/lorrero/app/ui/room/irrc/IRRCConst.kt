/*
 * String keys for extras; the values of KEY_DEVICE_ID, KEY_BRAND and KEY_DEVICE_TYPE equal the
 * literal extra names AddDeviceRmtCtlActivity writes and reads.
 */
package com.lorrero.app.ui.room.irrc

const val KEY_DEVICE_ID                 = "deviceId"
const val KEY_BRAND                     = "brand"
const val KEY_RMT_CTL_ID                = "rmtCtlBeanId"
const val KEY_DEVICE_TYPE               = "deviceType"
const val KEY_KEY_LIST                  = "keyList"
const val KEY_MODEL_ID                  = "modelId"
const val KEY_DEVICE_TYPE_ID            = "deviceTypeId"
const val KEY_BRAND_ID                  = "brandId"
const val KEY_NAME                      = "name"
