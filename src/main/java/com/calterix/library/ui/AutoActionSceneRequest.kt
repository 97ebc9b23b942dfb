/*
 * Suspending call that passes the id to HttpService's autoActionScene endpoint and returns its
 * Response.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response

internal suspend fun autoActionSceneRequest(id: String): Response<Any> {
    return HttpService.instance().autoActionScene(id)
}
