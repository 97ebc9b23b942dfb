/*
 * Acknowledges the given faults through faultHandler, then opens FaultGeneralActivity for this
 * device, passing its id as a string.
 */
package com.lorrero.app.ui.room.smartWardrobe

import cn.calterix.base.data.model.FaultBean
import com.lorrero.app.ui.room.FaultGeneralActivity

class IKnowFaultOpenListener(val activity: SmartWardrobeActivity) : (List<FaultBean>) -> Unit {
    override fun invoke(it: List<FaultBean>) {
        activity.faultHandler.applyIKnowFaultCode(it)
        FaultGeneralActivity.startById(activity, activity.device.id.toString())
    }
}
