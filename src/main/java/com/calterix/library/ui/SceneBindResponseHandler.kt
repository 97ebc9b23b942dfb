/*
 * Closes the screen and calls goComplete for any non-null bind response without checking isOk; a
 * null response does nothing.
 */
package com.calterix.library.ui

import com.calterix.library.model.Response

class SceneBindResponseHandler(private val activity: SenceCreateActivity) : (Response<Any?>?) -> Unit {

    override fun invoke(response: Response<Any?>?) {
        if (response != null) {
            activity.finish()
            activity.goComplete()
        }
    }
}
