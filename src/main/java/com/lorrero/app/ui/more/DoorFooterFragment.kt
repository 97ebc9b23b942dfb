/*
 * Shows a footer for a door device with two actions. One opens the operation record screen. The
 * other calls the device service refreshUserInfor and shows any reply as a tip. The ids handed to
 * the record screen are copied from a DeviceDetailBean that arrives on the model's actionData
 * under the action "data". Both click listeners and the observer are set up in onViewCreated after
 * mModel is assigned from Vm.
 */
package com.lorrero.app.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.entrydoor.OperateRecordAct

class DoorFooterFragment : Fragment() {

    var mModel: MoreModel? = null
    /**
     * did, rid and hid are filled only by the actionData observer below. They stay empty strings
     * until a "data" action with a DeviceDetailBean arrives.
     */
    var did = ""
    var rid = ""
    var hid = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_footer_door, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModel = Vm(MoreModel::class.java)
        requireView().findViewById<ConstraintLayout>(R.id.cl_content1).setOnClickListener {
            // ignore repeated clicks within 800 ms
            val lastClickTime = System.currentTimeMillis()
            // A Checkable view always passes. Otherwise, a click at 1,000 ms after one at 500 ms
            // (gap 500) is dropped, while one at 1,400 ms (gap 900) passes and becomes the new
            // reference time.
            if (lastClickTime - it.lastClickTime > 800 || it is Checkable) {
                it.lastClickTime = lastClickTime
                val model = mModel ?: return@setOnClickListener
                // The record screen opens only when the model holds a device. The ids it receives
                // come from did, rid and hid, not from that device.
                model.device?.let { device ->
                    OperateRecordAct.startAct(requireContext(), did, rid, hid)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.btnSync).apply {
            setOnClickListener {
                // ignore repeated clicks within 800 ms
                val lastClickTime = System.currentTimeMillis()
                if (lastClickTime - it.lastClickTime > 800 || it is Checkable) {
                    it.lastClickTime = lastClickTime

                    // A missing product key or device name is sent as an empty string. Each
                    // accepted tap registers a new observer, tied to the view lifecycle, on what
                    // invokeService returns. Only non-null results are shown.
                    mModel?.invokeService(
                        mModel?.device?.productKey ?: "",
                        mModel?.device?.deviceName ?: "",
                        "refreshUserInfor",
                        "{}"
                    )?.observe(viewLifecycleOwner) { res ->
                        res?.let { res1 ->
                            SnackbarExtUtils.showTipView(res1)
                        }
                    }
                }
            }
        }
        // The !! throws if mModel or its actionData is null. This line must therefore stay after
        // mModel is assigned above.
        mModel?.actionData!!.observe(viewLifecycleOwner) {
            when (it.action) {
                "data" -> {
                    // Data of any other type under "data" is ignored, and so is every other
                    // action.
                    if (it.data is DeviceDetailBean) {
                        it.data.run {
                            did = deviceId
                            rid = roomId
                            hid = homeId
                        }
                    }
                }
                else -> {

                }
            }
        }

    }
}
