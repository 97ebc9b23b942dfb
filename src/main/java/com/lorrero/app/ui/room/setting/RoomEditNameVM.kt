/*
 * Holds the room being edited and sends its fields to the room service's edit call. mRoom must be
 * set before edit() is called.
 */
package com.lorrero.app.ui.room.setting

import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ui.SimpleVM

class RoomEditNameVM : SimpleVM() {

    lateinit var mRoom: RoomListBeanItem

    /**
     * A null icon or type is sent as an empty string, and floor is sent as text.
     */
    fun edit() = simpleEmit {
        repository.roomService.editRm(
            mRoom.id, mRoom.name, mRoom.isSign, mRoom.floor.toString(),
            mRoom.homeId, mRoom.icon ?: "", mRoom.type ?: "", mRoom.index
        )
    }
}
