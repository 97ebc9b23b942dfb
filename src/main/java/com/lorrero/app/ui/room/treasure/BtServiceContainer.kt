/*
 * Lets hosted dialogs reach the activity's door commands, address and Bluetooth service.
 */
package com.lorrero.app.ui.room.treasure

import com.lorrero.app.ui.room.treasure.base.BtService

interface BtServiceContainer {
    fun operateLDoorByBt(psw: String)
    fun operateRDoorByBt(psw: String)

    fun updateAddr(s: String)

    fun getService(): BtService

}
