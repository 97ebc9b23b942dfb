/*
 * Posts the activity's whole httpBody to addScene, so whatever keys it holds at call time are
 * sent.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response

class SceneSaveRequest(private val activity: SenceCreateActivity) : suspend () -> Response<String?> {
    override suspend fun invoke(): Response<String?> {
        val service = HttpService.instance()
        val json = activity.httpBody.toRequestBody()
        return service.addScene(json)
    }
}
