/*
 * Sends a deleteScene request built from the activity's scene id and the stored home id, through
 * the view model's response helper, then reports the reply.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody

class SceneDeleteAction(private val activity: SenceDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel?.response(activity,{
            HttpService.instance().deleteScene(
                commonMap().apply {
                    put("id", activity.senceId)
                    put("homeId", TokenStore.homeId)

                }.toRequestBody())
        },{
            // A null reply is ignored; the screen closes only when isOk.
            it?.run {
                activity.toast(msg)
                if (isOk)
                    activity.finish()

            }
        })
    }
}
