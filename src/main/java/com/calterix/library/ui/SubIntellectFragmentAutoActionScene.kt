/*
 * Suspending fragment extension that forwards a scene id to HttpService autoActionScene and
 * returns its Response.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.Response

suspend fun SubIntellectFragment.autoActionScene(id: String): Response<Any> {
    return HttpService.instance().autoActionScene(id)
}
