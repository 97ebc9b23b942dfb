/*
 * Handles the save reply: it shows the reply's message, then on success either starts the scene
 * bind or closes the screen.
 */
package com.calterix.library.ui

import android.text.TextUtils
import com.calterix.library.model.Response

class SceneSaveResultHandler(private val activity: SenceCreateActivity) : (Response<String?>?) -> Unit {

    override fun invoke(response: Response<String?>?) {
        if (response != null) {
            activity.toast(response.msg)
            // A failed save only shows the message and keeps the screen open.
            if (response.isOk) {
                if (activity.auto == 1 && !TextUtils.isEmpty(response.data)) {//单按钮
                    activity.viewModel?.response(activity, SceneBindRequest(activity, response), SceneBindResponseHandler(activity))
                } else {
                    activity.finish()
                    activity.goComplete()
                }
            }
        }
    }
}
