/*
 * Shows an on/off panel whose two image buttons send action 1 or 0 to the light_control service
 * through deviceModel. Each accepted tap sends one request and shows any non-null reply as a
 * snackbar tip. deviceModel is assigned in onCreateView, before onViewCreated sets up the
 * listeners.
 */
package com.lorrero.app.ui.room.multifg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel

class MFFJ_0001 : Fragment() {

    var deviceModel: DeviceModel? = null

    companion object {
        fun newInstance(): MFFJ_0001 {
            val args = Bundle()
            val fragment = MFFJ_0001()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before the view is returned, so a tap can only reach lightControl after the model
        // exists.
        deviceModel = Vm(DeviceModel::class.java)
        return inflater.inflate(R.layout.fg_device_mffj_0001, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button ignores repeated taps within 800 ms
        val open = view.findViewById<ImageView>(R.id.iv_open)
        open.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            // The throttle keeps one timestamp per button, so tapping open and then close quickly
            // sends both requests.
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                lightControl(1)
            }
        }

        val close = view.findViewById<ImageView>(R.id.iv_close)
        close.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                lightControl(0)
            }
        }
    }

    fun lightControl(control: Int) {
        // lightControl(1) sends {"action":1}; the observer is bound to viewLifecycleOwner, so this
        // must only be called while the view exists.
        deviceModel?.invokeService(identifier = "light_control", args = "{\"action\":${control}}")
            ?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    SnackbarExtUtils.showTipView(it)
                }
            })
    }
}
