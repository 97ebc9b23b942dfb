/*
 * Binds a newly saved scene by posting the home, name and room from the activity's httpBody, plus
 * the scene id returned by the save.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response

class SceneBindRequest(
    private val activity: SenceCreateActivity,
    private val response: Response<String?>
) :
    suspend () -> Response<Any?> {
    override suspend fun invoke(): Response<Any?> {
        val service = HttpService.instance()
        val json = commonMap().apply {
            // Missing keys are sent as empty strings rather than left out.
            put("homeId", activity.httpBody["homeId"] ?: "")
            put("name", activity.httpBody["name"] ?: "")
            put("roomId", activity.httpBody["roomId"] ?: "")
            put("sceneId", response.data)
        }.toRequestBody()
        return service.bindSceneButton(json)
    }
}
