/*
 * Sends only the scene's sceneButtonId to HttpService's changeCommonlyScene, with no common map or
 * body, and returns the Response.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response
import com.calterix.library.model.Scence

internal suspend fun changeCommonlySceneRequest(scene: Scence): Response<Any> {
    return HttpService.instance().changeCommonlyScene(scene.sceneButtonId)
}
