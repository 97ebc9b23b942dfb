/*
 * Suspending call that passes the id to the actionScene endpoint of HttpService's shared instance.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response

internal suspend fun actionSceneRequest(id: String): Response<Any> {
    return HttpService.instance().actionScene(id)
}
