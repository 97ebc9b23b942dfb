/*
 * Shows a tips screen whose Next button runs the optional onToConnectAP callback and then opens
 * the system Wi-Fi settings screen.
 */
package com.lorrero.app.ui.voicebox.ap

import android.content.Intent
import android.provider.Settings
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.setClick

import com.lorrero.app.R

class ConnectToVoiceBoxAPTipsFg: BaseFg() {

    var onToConnectAP: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fg_connect_to_voice_box_ap_tips;
    }

    override fun initView(view: View) {
        super.initView(view)
        val button = requireView().findViewById<AppCompatButton>(R.id.btnNext)
        // The callback runs before the settings activity starts, so the host can record or react
        // to the step before the app leaves the foreground.
        button.setClick {
            onToConnectAP?.invoke()
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
        }
    }
}
