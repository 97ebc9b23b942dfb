/*
 * Runs after a service configuration is saved. It stores the given delay and the returned config
 * id on the shared scene action and re-sorts the activity's list. A null config changes nothing.
 */
package com.calterix.library.ui

import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.ServiceConfig

import kotlin.jvm.internal.Ref

class SceneServiceConfigCallback constructor(
    private val data: Ref.ObjectRef<SceneActionEntity>, private val delay: String, private val activity: SenceCreateActivity
) : (ServiceConfig?) -> Unit {

    override fun invoke(it: ServiceConfig?) {
        it?.let {
            //上报成功开始刷新
            this.data.element.delayTime = this.delay
            this.data.element.deviceServiceId = it.id
            this.activity.sort()
        }
    }
}
