/*
 * Hosts the Tm Wi-Fi screens under a white, light status bar and copies the caller's openId,
 * userNick and avatarUrl extras into its TmViewModel.
 */
package com.lorrero.app.ui.voicebox.tm

import android.graphics.Color
import android.os.Bundle
import android.view.View

import cn.calterix.base.ext.BasicActivity

import com.lorrero.app.R

class TmWifiActivity : BasicActivity<TmViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.let {
            it.statusBarColor = Color.WHITE
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.activity_tm_wifi)

        // getStringExtra returns null for any extra the caller did not send, so these fields can
        // be null.
        viewModel.apply {
            openId = intent.getStringExtra("openId")
            userNick = intent.getStringExtra("userNick")
            avatarUrl = intent.getStringExtra("avatarUrl")
        }

    }

}
