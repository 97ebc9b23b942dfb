@file:JvmName("DeviceAttrSyncViewModeKt")

package com.lorrero.app.ui.room.common

/**
 * These are sent as the service identifier argument of invokeService.
 */
const val SERVICE_REFRESH_ENTRANCE_DOOR_USERINFOR = "refreshUserInfor"
    const val SERVICE_REFRESH_LIGHT_MODE_CONTENT = "refreshModeContent"
