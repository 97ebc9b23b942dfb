/*
 * Builds a web address for the current device and opens it in DevWebViewActivity when onDev is
 * called. onCreateView stores a MoreModel from Vm before handing off to DevFragment, and onDev
 * reads the device fields from that stored model.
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
import com.blankj.utilcode.util.DeviceUtils

class DevNewWindFragment : DevFragment() {

    var mModel: MoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mModel = Vm(MoreModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDev() {
        // The host depends only on whether ServiceCreator.environment is OFFICIAL. Every other
        // environment gets the test address.
        val devUrl = when (ServiceCreator.environment) {
            ServiceCreator.Environment.OFFICIAL -> "https://iot.vendor.example/apph5/pages/sales/index"
            else -> "https://test-iot.vendor.example/apph5/pages/sales/index"
        }
        // The address passes through ServiceCreator.onServer before it is parsed, and the query
        // parameters are appended to whatever that returns.
        var uri: Uri = Uri.parse(ServiceCreator.onServer(devUrl))
        uri = uri.buildUpon().apply {
            appendQueryParameter("id", mModel?.device?.id)
            appendQueryParameter("accessToken", Const.Token.accessToken)
            appendQueryParameter("token", Const.Token.loginToken)
            appendQueryParameter("productKey", mModel?.device?.productKey)
            appendQueryParameter("deviceName", mModel?.device?.deviceName)
            appendQueryParameter("productName", mModel?.device?.productName)
            appendQueryParameter("userId", Const.APP.userId)
            appendQueryParameter("machineCode", DeviceUtils.getUniqueDeviceId())
        }.build()
        // requireActivity throws IllegalStateException when the fragment is not attached, so onDev
        // must run while it is attached.
        val activity = requireActivity()
        activity.startActivity(Intent(activity, DevWebViewActivity::class.java).apply {
            // DevWebViewActivity receives the full address with its query under the devUrl extra,
            // and a fixed title under title.
            putExtra("devUrl", uri.toString())
            putExtra("title", "售后模式")
        })
    }

}
