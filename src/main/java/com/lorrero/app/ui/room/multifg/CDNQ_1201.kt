/*
 * Shows a control panel for one device: four image buttons each send a single service call through
 * deviceModel, and any non-null reply is shown as a snackbar tip. Open, stop and close all go to
 * the InnerOpenCtr service with actions 1, 2 and 0, while the outer button sends action 1 to
 * InnerFallCtr. onCreateView must run first, since it assigns deviceModel.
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

class CDNQ_1201 : Fragment() {

    /**
     * Stays null until onCreateView; every call goes through ?., so a null model skips the request
     * and shows nothing.
     */
    var deviceModel: DeviceModel? = null

    companion object {
        fun newInstance(): CDNQ_1201 {
            val args = Bundle()
            val fragment = CDNQ_1201()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before onViewCreated wires the buttons, so no tap can reach a null model once
        // the view exists.
        deviceModel = Vm(DeviceModel::class.java)
        return inflater.inflate(R.layout.fg_device_cdnq_1201, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button ignores repeated taps within 800 ms
        val ivOpenInner = view.findViewById<ImageView>(R.id.iv_open_inner)
        ivOpenInner.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            // Example: a tap at 10,000 ms is accepted; one at 10,500 ms gives 500, not above 800,
            // and is dropped without updating lastClickTime, so a tap at 10,900 ms passes.
            // Checkable views skip the wait.
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                innerOpenCtr(1)
            }
        }
        val ivOpenOuter = view.findViewById<ImageView>(R.id.iv_open_outer)
        ivOpenOuter.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                innerFallCtr(1)
            }
        }
        val ivStop = view.findViewById<ImageView>(R.id.iv_stop)
        ivStop.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                innerOpenCtr(2)
            }
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            val current = System.currentTimeMillis()
            val last = it.lastClickTime
            if (current - last > 800 || it is Checkable) {
                it.lastClickTime = current
                innerOpenCtr(0)
            }
        }
    }

    fun innerFallCtr(control: Int) {
        // The key is spelled Action with a capital A here. The reply is observed against
        // viewLifecycleOwner, so the call is only valid while the fragment has a view.
        deviceModel?.invokeService(identifier = "InnerFallCtr", args = "{\"Action\":$control}")
            ?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    SnackbarExtUtils.showTipView(it)
                }
            })
    }

    fun innerOpenCtr(control: Int) {
        deviceModel?.invokeService(identifier = "InnerOpenCtr", args = "{\"Action\":$control}")
            ?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    SnackbarExtUtils.showTipView(it)
                }
            })
    }
}
