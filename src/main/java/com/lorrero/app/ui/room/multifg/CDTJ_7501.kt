/*
 * Shows a three-button panel that drives the WinControl device service through deviceModel,
 * sending action 1 for open, 2 for stop and 0 for close. Each accepted tap sends one request and
 * shows any non-null reply as a snackbar tip. deviceModel is assigned in onCreateView, so the
 * listeners set in onViewCreated always find it set.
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

class CDTJ_7501 : Fragment() {

    /**
     * Null until onCreateView runs; the ?. in winControl turns a call made before then into no
     * request.
     */
    var deviceModel: DeviceModel? = null

    companion object {
        fun newInstance(): CDTJ_7501 {
            val args = Bundle()
            val fragment = CDTJ_7501()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        deviceModel = Vm(DeviceModel::class.java)
        // The layout inflated here is fg_device_ydwj_2802, and it must contain iv_open, iv_stop
        // and iv_close, or findViewById returns null and setting a listener fails.
        return inflater.inflate(R.layout.fg_device_ydwj_2802, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button ignores repeated taps within 800 ms
        val ivOpenInner = view.findViewById<ImageView>(R.id.iv_open)
        ivOpenInner.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                winControl(1)
            }
        }
        val ivStop = view.findViewById<ImageView>(R.id.iv_stop)
        ivStop.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                winControl(2)
            }
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                winControl(0)
            }
        }
    }

    fun winControl(control: Int) {
        // The body is built by string template, so winControl(2) sends {"action":2} with a
        // lowercase key; control is written as a bare number with no quoting.
        deviceModel?.invokeService(identifier = "WinControl", args = "{\"action\":${control}}")
            ?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    SnackbarExtUtils.showTipView(it)
                }
            })
    }
}
