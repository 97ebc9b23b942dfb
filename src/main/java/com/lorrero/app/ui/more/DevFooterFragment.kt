/*
 * Reuses DevFragment's view and, when its onDev hook fires, opens SunblindDevActivity with the
 * MoreModel device under the "keyDevice" extra.
 */
package com.lorrero.app.ui.more

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calterix.base.ext.Vm
import com.lorrero.app.ui.room.curtain.SunblindDevActivity

/**
 * des：设备底部入口，进入窗帘设备界面
 */
class DevFooterFragment : DevFragment() {
    var mModel: MoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mModel = Vm(MoreModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDev() { //进入窗帘设备界面
        val intent = Intent(requireContext(), SunblindDevActivity::class.java)
        // A null device is passed as a null extra, but a device that is not Parcelable makes the
        // cast throw.
        intent.putExtra("keyDevice", mModel?.device as Parcelable?)
        startActivity(intent)

    }


}
