/*
 * Shows the network-setting-mode step with a confirm toggle that enables Next and a Next button
 * that calls onNextListener. canNext holds the toggle state on the fragment, so initView can
 * restore both the toggle and the button when the view is rebuilt.
 */
package com.lorrero.app.ui.voicebox.ap

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.setClick

import com.lorrero.app.R

class VoiceBoxSetToNetworkSettingModeFg : BaseFg() {

    override fun getLayoutId(): Int {
        return R.layout.fg_set_device_to_network_setting_mode;
    }

    var canNext = false

    var onNextListener: (() -> Unit)? = null

    override fun initView(view: View) {
        super.initView(view)
        // Each tap flips the toggle, makes Next's enabled state match it and stores the result in
        // canNext.
        requireView().findViewById<TextView>(R.id.tvComplete).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvComplete).isActivated =
                !requireView().findViewById<TextView>(R.id.tvComplete).isActivated

            requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled =
                requireView().findViewById<TextView>(R.id.tvComplete).isActivated

            canNext = requireView().findViewById<TextView>(R.id.tvComplete).isActivated
        }

        requireView().findViewById<AppCompatButton>(R.id.btnNext).setClick {
            onNextListener?.invoke()
        }

        // Applying canNext at the end restores the last choice. On first creation it is false, so
        // Next starts disabled.
        requireView().findViewById<TextView>(R.id.tvComplete).isActivated = canNext
        requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled = canNext

    }
}
