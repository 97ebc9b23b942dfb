/*
 * Suspending fragment extension that returns the HttpService autoStopScene response for the given
 * id.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response

suspend fun SubIntellectFragment.autoStopScene(id: String): Response<Any> {
    return HttpService.instance().autoStopScene(id)
}
