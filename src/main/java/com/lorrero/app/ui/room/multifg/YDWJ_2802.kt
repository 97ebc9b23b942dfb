/*
 * A control panel with three image buttons that send window commands to a device: open sends
 * action 1, stop sends 2 and close sends 0. Each tap goes through winControl, which calls
 * DeviceModel.invokeService with identifier "window_control" and a small JSON argument, then shows
 * any non-null reply as a snackbar tip. deviceModel is assigned in onCreateView, so the button
 * handlers only send commands once the view has been created.
 */
package com.lorrero.app.ui.room.multifg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel

/**
 * 面板-窗户控制
 */
class YDWJ_2802:Fragment() {
    /**
     * Assigned from Vm(DeviceModel::class.java) in onCreateView; while it is null, winControl does
     * nothing.
     */
    var deviceModel: DeviceModel? = null

    companion object {
        fun newInstance(): YDWJ_2802 {
            val args = Bundle()
            val fragment = YDWJ_2802()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        deviceModel = Vm(DeviceModel::class.java)
        val view = inflater.inflate(R.layout.fg_device_ydwj_2802, null)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.iv_open).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Debounces each button separately through its own lastClickTime: taps at 1000
                    // ms and 1500 ms differ by 500, so the second is dropped, while a tap at 1900
                    // ms differs by 900 and is sent; Checkable views skip the time check.
                    if (currentTimeMillis - this@run.lastClickTime > 800L || this@run is Checkable) {
                        // The time is stored only when a tap is accepted, so dropped taps do not
                        // push the window back.
                        this@run.lastClickTime = currentTimeMillis
                        winControl(1)
                    }
                }
            })
        }

        view.findViewById<ImageView>(R.id.iv_stop).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - this@run.lastClickTime > 800L || this@run is Checkable) {
                        this@run.lastClickTime = currentTimeMillis
                        winControl(2)
                    }
                }
            })
        }

        view.findViewById<ImageView>(R.id.iv_close).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - this@run.lastClickTime > 800L || this@run is Checkable) {
                        this@run.lastClickTime = currentTimeMillis
                        winControl(0)
                    }
                }
            })
        }

    }

    fun winControl(control: Int) {
        deviceModel?.run {
            // For control 1 the argument string is {"action":1}; if invokeService returns null
            // nothing is observed, and observing with viewLifecycleOwner ends delivery when the
            // view is destroyed.
            invokeService(identifier = "window_control", args = "{\"action\":${control}}")?.observe(viewLifecycleOwner, {
                it?.run {
                    SnackbarExtUtils.showTipView(this)
                }
            })
        }
    }
}
