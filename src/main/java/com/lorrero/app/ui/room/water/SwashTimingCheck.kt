/*
 * Finishes a pair of service calls by always calling activity.close() first. After that it runs
 * block only if both responses report isOk, and if either one fails it returns without doing
 * anything more.
 */
package com.lorrero.app.ui.room.water

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.InvokeServiceBean

import kotlin.jvm.internal.Ref

internal class SwashTimingCheck(
    private val activity: AutoSettingActivity,
    private val res1: Ref.ObjectRef<Response<InvokeServiceBean>>,
    private val res2: Ref.ObjectRef<Response<InvokeServiceBean>>,
    private val block: () -> Unit
) {
    suspend fun run() {
        activity.close()
        if (!res1.element.isOk()) {
            return
        }
        if (!res2.element.isOk()) {
            return
        }
        return block()
    }
}
