/*
 * Applies a picker choice: a Room becomes the activity's room and its name fills the subtitle
 * view, while other entities are ignored.
 */
package com.calterix.library.ui

import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.model.Room
import com.zyyoona7.wheel.IWheelEntity

class RoomWheelSelector(private val activity: SenceCreateActivity) : (IWheelEntity, Int) -> Unit {

    override fun invoke(data: IWheelEntity, position: Int) {
        if (data is Room) {
            activity.room = data
            activity.findViewById<TextView>(R.id.item_tv_subtitle).setText(data.name)
        }
    }
}
