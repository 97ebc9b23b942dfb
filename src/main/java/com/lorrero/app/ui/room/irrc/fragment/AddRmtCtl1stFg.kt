/*
 * Shows a yes/no dialog asking whether the device responded. The title and question are built from
 * the DeviceType that newInstance puts in the arguments. "No" only closes the dialog, while "Yes"
 * closes it and then calls the listener. The listener travels through the constructor rather than
 * the arguments, so only an instance built by newInstance reports "Yes".
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.irrc.DeviceType
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment

class AddRmtCtl1stFg(
    private val clickListener: OnClickButtonListener
) : BaseDialogFragment() {

    // Used by the system when it recreates the dialog; the original listener is not kept.
    constructor() : this(object : OnClickButtonListener {
        override fun onClickYes() {}
    })

    /**
     * Nullable, so if the arguments lack a deviceType the title and content keep the layout's
     * text.
     */
    private var deviceType : DeviceType? = null

    override fun getViewLayout() = R.layout.fg_add_ir_rmt_ctl_1st

    override fun initView(savedInstanceState: Bundle?, v: Bundle?) {
        arguments?.let { bundle ->
            deviceType = bundle.getParcelable("deviceType")
        }
        deviceType?.let {
            requireView().findViewById<TextView>(R.id.tv_title).text = "添加${it.deviceName}遥控器"
            requireView().findViewById<TextView>(R.id.tv_content).text = "${it.deviceName}是否有响应？"
        }
        requireView().findViewById<TextView>(R.id.tv_no).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_yes).setOnClickListener(onClickListener)

    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_no -> {
                dismiss()
            }

            // The dialog is dismissed before onClickYes runs, so the callback starts with this
            // dialog already closing.
            R.id.tv_yes -> {
                dismiss()
                clickListener.onClickYes()
            }

        }
    }

    companion object {
        fun newInstance(
            dt: DeviceType,
            listener: OnClickButtonListener
        ): AddRmtCtl1stFg {
            // The listener is handed to the constructor, while the device type goes into the
            // arguments Bundle, which is what initView reads.
            val f = AddRmtCtl1stFg(listener)
            val arg = Bundle()
            arg.putParcelable("deviceType", dt)
            f.arguments = arg
            return f
        }
    }

    interface OnClickButtonListener {

        fun onClickYes()

    }
}
