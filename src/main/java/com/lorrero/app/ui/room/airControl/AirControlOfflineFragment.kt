/*
 * Shows the offline panel: the device name as the title and a circular seek bar with input
 * disabled. Each resume sets the title again and puts the status bar in light mode.
 */
package com.lorrero.app.ui.room.airControl

import android.view.View
import android.widget.TextView

import cn.calterix.base.widget.CircleSeekBar

import com.lorrero.app.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class AirControlOfflineFragment : BaseAirControlFragment() {
    /**
     * 初始化控件
     */
    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name
        view.findViewById<CircleSeekBar>(R.id.circleSeekBar).enable = false
    }

    override fun getLayoutId()=R.layout.fragment_air_control_offline

    override fun onResume() {
        super.onResume()
        // Reads the name from the arguments again, so a device reassigned by the host is
        // reflected.
        requireView().findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name

        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
    }
}
