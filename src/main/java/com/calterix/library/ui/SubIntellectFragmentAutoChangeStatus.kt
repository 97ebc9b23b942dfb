/*
 * Builds a request body from commonMap with the scene id added under the key id. It sends that
 * body to HttpService changeStatus and returns the response.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response

suspend fun SubIntellectFragment.autoChangeStatus(id: String): Response<Any> {
    return HttpService.instance().run {
        changeStatus(commonMap().also { it["id"] = id }.toRequestBody())
    }
}
