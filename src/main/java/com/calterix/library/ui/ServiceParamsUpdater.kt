/*
 * Forwards a changed service parameter to the activity's editServiceConfig. It passes the config's
 * service name, the key, the float value as a string, and the row.
 */
package com.calterix.library.ui

import com.calterix.library.model.ItemData
import com.calterix.library.model.ServiceConfig

class ServiceParamsUpdater constructor(
    private val activity: SenceCreateActivity,
    private val config: ServiceConfig,
    private val itemData: ItemData
) : (String, Float) -> Unit {
    override fun invoke(requestKey: String, requestVal: Float) {
        activity.editServiceConfig(this.config.serviceName, requestKey, "$requestVal", this@ServiceParamsUpdater.itemData)
    }
}
