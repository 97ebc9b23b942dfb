/*
 * Caches a fetched room list on the activity and shows it in a bottom-sheet picker; a null list
 * does nothing.
 */
package com.calterix.library.ui

import com.calterix.library.model.Room
import com.calterix.library.ui.dialog.BottomSheetDialogs

class RoomPickHandler(private val activity: SenceCreateActivity) : (ArrayList<Room>?) -> Unit {

    override fun invoke(list: ArrayList<Room>?) {
        if (list != null) {
            activity.roomList.clear()
            activity.roomList.addAll(list)
            // Added after the copy, so activity.roomList lacks this id "-1" entry.
            list.add(0, Room(id = "-1", name = "跨房间"))
            BottomSheetDialogs.deviceAttrEnum(
                activity,
                "所在空间",
                list,
                list.indexOf(activity.room),
                block = RoomWheelSelector(activity)
            )
        }
    }
}
