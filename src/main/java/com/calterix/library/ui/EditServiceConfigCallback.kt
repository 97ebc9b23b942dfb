/*
 * Saves a chosen service configuration on a scene action. A non-null config's id becomes
 * deviceServiceId and the captured delay becomes delayTime, then the list is redrawn and
 * refreshEdit and sort run. A null config changes nothing.
 */
package com.calterix.library.ui

import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.ServiceConfig

internal class EditServiceConfigCallback(
    private val data: SceneActionEntity,
    private val delay: String,
    private val activity: SenceDetailActivity
) : (ServiceConfig?) -> Unit {
    override fun invoke(serviceConfig: ServiceConfig?) {
        if (serviceConfig != null) {
            data.deviceServiceId = serviceConfig.id
            data.delayTime = delay
            activity.actionAdater.notifyDataSetChanged()
            activity.refreshEdit()
            activity.sort()
        }
    }

}
