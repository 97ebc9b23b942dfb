/*
 * Passes the faults the user acknowledged to the activity's faultHandler and does nothing else.
 */
package com.lorrero.app.ui.room.smartWardrobe

import cn.calterix.base.data.model.FaultBean

class IKnowFaultListener(val activity: SmartWardrobeActivity) : (List<FaultBean>) -> Unit {
    override fun invoke(it: List<FaultBean>) {
        activity.faultHandler.applyIKnowFaultCode(it)
    }
}
