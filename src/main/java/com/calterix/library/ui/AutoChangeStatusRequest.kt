/*
 * Builds a body from the common map plus the id and sends it to the one-argument changeStatus
 * endpoint.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response

internal suspend fun autoChangeStatusRequest(id: String): Response<Any> {
    val map = commonMap()
    // The id travels inside the body here, not as a separate argument.
    map["id"] = id
    val body = map.toRequestBody()
    return HttpService.instance().changeStatus(body)
}
