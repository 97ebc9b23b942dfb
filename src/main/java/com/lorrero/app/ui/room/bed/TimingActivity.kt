/*
 * Hosts the timing screens: it sets a white status bar with dark icons, inflates activity_timing,
 * and copies the "virtual" intent extra into the view model's virtualDevice.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Color
import android.os.Bundle
import android.view.View

import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.ext.BasicActivity

import com.lorrero.app.R

class TimingActivity : BasicActivity<VirtualDeviceViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_timing)

        val virtual = intent.getParcelableExtra<VirtualDevice>("virtual")
        // finish() only schedules closing, so the next line still runs and stores null.
        if (virtual == null) finish()
        viewModel.virtualDevice = virtual
    }

}
