/*
 * Posts the common map with an isShow flag as the body, and addresses the scene by its
 * sceneButtonId.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response
import com.calterix.library.model.Scence

internal suspend fun changeStatusRequest(scene: Scence, isShow: Boolean): Response<Any> {
    val map = commonMap()
    map["isShow"] = isShow
    val body = map.toRequestBody()
    // This uses the two-argument changeStatus, unlike autoChangeStatusRequest, which puts the id
    // in the body.
    return HttpService.instance().changeStatus(scene.sceneButtonId, body)
}
