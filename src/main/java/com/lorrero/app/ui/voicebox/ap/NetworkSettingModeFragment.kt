/*
 * Shows the step that asks the user to put the device into network setting mode, using a confirm
 * toggle that gates the Next button. Both click handlers ignore repeat taps within 800 ms. Next
 * only acts through the shared ApViewModel: it posts a "next" action when rooms is non-empty, or
 * shows a snackbar tip otherwise.
 */
package com.lorrero.app.ui.voicebox.ap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import cn.calterix.base.ext.Action
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R

class NetworkSettingModeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fg_set_device_to_network_setting_mode,
            null)
    }

    var apViewModel: ApViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Next handler reads this model's rooms and posts to its actionData, so it must be set
        // before any click is handled.
        apViewModel = Vm(ApViewModel::class.java)

        val tvComplete = requireView().findViewById<TextView>(R.id.tvComplete)
        tvComplete.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes only if more than 800 ms have passed since the last accepted one; for
            // example, taps at t=1000 and t=1500 give 500 ≤ 800, so the second is dropped.
            if (currentTimeMillis - tvComplete.lastClickTime > 800L || tvComplete is Checkable) {
                tvComplete.lastClickTime = currentTimeMillis

                // Each accepted tap flips the activated state, and Next is enabled exactly while
                // the toggle is activated.
                requireView().findViewById<TextView>(R.id.tvComplete).isActivated =
                    !requireView().findViewById<TextView>(R.id.tvComplete).isActivated

                requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled =
                    requireView().findViewById<TextView>(R.id.tvComplete).isActivated
            }
        }

        val btnNext = requireView().findViewById<AppCompatButton>(R.id.btnNext)
        btnNext.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnNext.lastClickTime > 800L || btnNext is Checkable) {
                btnNext.lastClickTime = currentTimeMillis

                // If the view model is null, the tap does nothing.
                apViewModel?.let {
                    if (it.rooms.isNotEmpty()) {
                        apViewModel?.actionData?.postValue(Action("next", null))
                    } else {
                        // An empty room list blocks the step and shows a tip instead of posting
                        // the action.
                        SnackbarExtUtils.showTipView(this, "房间列表为空")
                    }
                }
            }
        }

    }
}
