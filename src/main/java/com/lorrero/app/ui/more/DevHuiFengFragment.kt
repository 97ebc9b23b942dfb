/*
 * Developer fragment whose unlock action opens a web page in DevWebViewActivity for the current
 * device. It picks a production or test address from the service environment, then passes the
 * device identity and the login tokens as query parameters.
 */
package com.lorrero.app.ui.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.ext.Vm
import cn.calterix.base.global.Const

class DevHuiFengFragment : DevFragment() {

    var mModel: MoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mModel is assigned here and gives onDev the device whose id, product key and names go
        // into the URL.
        mModel = Vm(MoreModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDev() {
        val url = when (ServiceCreator.environment) {
            ServiceCreator.Environment.OFFICIAL -> {
                "https://iot.example/apph5/pages/airReturn/index"
            }
            else -> {
                "http://test.iot.example/apph5/pages/airReturn/index"
            }
    }
        // onServer is applied to the chosen address before the query parameters are appended.
        val uri = Uri.parse(ServiceCreator.onServer(url)).buildUpon()
        uri.appendQueryParameter("id", mModel?.device?.id)
        uri.appendQueryParameter("accessToken", Const.Token.accessToken)
        uri.appendQueryParameter("token", Const.Token.loginToken)
        uri.appendQueryParameter("productKey", mModel?.device?.productKey)
        uri.appendQueryParameter("deviceName", mModel?.device?.deviceName)
        uri.appendQueryParameter("productName", mModel?.device?.productName)
        requireActivity().run {
            startActivity(
                Intent(this, DevWebViewActivity::class.java).apply {
                    // The built URL and a fixed title are passed under the keys devUrl and title.
                    putExtra("devUrl", uri.toString())
                    putExtra("title", "售后模式")
                }
            )
        }
    }
}
