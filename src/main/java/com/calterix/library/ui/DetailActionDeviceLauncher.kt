/*
 * Launches ActionDeviceActivity for a result, passing the chosen type and the activity's current
 * room; type 0 uses request code 101, any other type 102.
 */
package com.calterix.library.ui

import android.content.Intent
import com.calterix.library.model.Room

internal class DetailActionDeviceLauncher(private val activity: SenceDetailActivity): ((Int) -> Unit?)
{
    override fun invoke(type:Int)
    {
        val intent = Intent(activity, ActionDeviceActivity::class.java)
        intent.putExtra("actionType",type)
        intent.putExtra("room",Room(id=activity.roomId, name =  activity.roomName))
        activity.startActivityForResult(intent,if(type==0) 101 else 102)
    }
}
