/*
 * Opens ActionDeviceActivity for a result, passing the chosen action type and the activity's
 * current room.
 */
package com.calterix.library.ui

import android.content.Intent

class ActionDeviceLauncher(private val activity: SenceCreateActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        val intent = Intent(activity, ActionDeviceActivity::class.java)
        intent.putExtra("actionType", type)
        intent.putExtra("room", activity.room)
        // Type 0 gets request code 101, and every other type gets 102.
        if (type == 0) {
            activity.startActivityForResult(intent, 101)
        } else {
            activity.startActivityForResult(intent, 102)
        }
    }
}
