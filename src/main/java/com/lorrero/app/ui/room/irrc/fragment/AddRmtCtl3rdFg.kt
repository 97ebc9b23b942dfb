/*
 * A dialog shown at the end of adding a remote: it reads a device type and a name from its
 * arguments, then fills the title, content text and success image from them. The image is chosen
 * by the device type's numeric id. The finish button closes both the dialog and its host activity.
 * Build it with newInstance so that the argument keys read in initView are present.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.irrc.DeviceType

import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment

class AddRmtCtl3rdFg : BaseDialogFragment() {
    private var deviceType: DeviceType? = null

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        // The keys "deviceType" and "name" must match those written in newInstance. A missing name
        // leaves the content text as the layout sets it.
        arguments?.let {
            deviceType = it.getParcelable<DeviceType>("deviceType")
            it.getString("name")?.let {
                requireView().findViewById<TextView>(R.id.tv_content).text = it
            }
        }
        deviceType?.run {
            requireView().findViewById<TextView>(R.id.tv_title).text = "添加${this.deviceName}遥控器"
        }

        // Only ids 1, 2, 5, 6 and 8 set an image. Any other id, or a null device type, keeps the
        // layout's default image.
        when (deviceType?.deviceTypeId) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_success).setImageResource(R.drawable.icon_add_aircontrol_success)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_success).setImageResource(R.drawable.icon_add_tv_success2)
            }
            5 -> {
                requireView().findViewById<ImageView>(R.id.iv_success).setImageResource(R.drawable.icon_add_fan_success)
            }
            6 -> {
                requireView().findViewById<ImageView>(R.id.iv_success).setImageResource(R.drawable.icon_add_air_cleaner_success)
            }
            8 -> {
                requireView().findViewById<ImageView>(R.id.iv_success).setImageResource(R.drawable.icon_add_projector_success)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener(onClickListener)
    }

    override fun getViewLayout(): Int {
        return R.layout.fg_add_ir_rmt_ctl_3rd
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_finish -> {
                // The dialog is dismissed before the host activity finishes. If the fragment is
                // detached, activity is null and only the dialog closes.
                dismiss()
                activity?.finish()
            }
        }
    }

    companion object {
        fun newInstance(deviceType: DeviceType, defName: String): AddRmtCtl3rdFg {
            val args = Bundle().apply {
                putParcelable("deviceType", deviceType)
                putString("name", defName)
            }
            return AddRmtCtl3rdFg().apply {
                arguments = args
            }
        }
    }
}
