/*
 * Suspending fragment extension that returns the HttpService actionScene response for the given
 * scene id.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response

suspend fun SubIntellectFragment.actionScene(id: String): Response<Any> {
    return HttpService.instance().actionScene(id)
}
