/*
 * Shows the sleep screen for a list of devices passed as "DeviceList". The first device starts as
 * current, and a drop-down MenuPop under the title lets the user switch. Each selection, initial
 * or from the menu, sets the view model's equalDeviceName, shows the nickname in the title and
 * posts a "deviceName" action. Tabs are bound to a pager of sleep fragments.
 */
package com.lorrero.app.ui.room.sleep

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ui.CalterixIndicator
import com.lorrero.app.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.activity_sleep.*

/**
 * 睡眠页
 */
class SleepActivity : BasicActivity<SleepSensorModel>(), QMUIBasicTabSegment.TabBuilderUpdater {

    private val vpAdapter by lazy { SleepAdapter(supportFragmentManager) }

    // Kept from the intent extra and null if it was absent; its size decides whether the menu can
    // open.
    var deviceList: ArrayList<Tpair>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.let {
            it.statusBarColor = Color.WHITE
            // White status bar with the light flag, so status icons are drawn dark and stay
            // visible.
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_sleep)
        val arrayListExtra = intent.getParcelableArrayListExtra<Tpair>("DeviceList")
        if (arrayListExtra != null) {
            menuPop.setList(arrayListExtra)
            // With an empty list no device is selected: no action is posted and the title text is
            // left unchanged.
            if (arrayListExtra.size > 0) {
                // A null deviceName becomes an empty string here, while the posted action still
                // carries the raw value.
                viewModel.equalDeviceName = arrayListExtra[0].deviceName ?: ""
                tv_top.text = "${arrayListExtra[0].nickName}  "
                viewModel
                    .actionData
                    .postValue(Action("deviceName", arrayListExtra[0].deviceName))
            }
        }
        deviceList = arrayListExtra

        toolbar.setNavigationOnClickListener {
            finish()
        }
        initTabs()
        menuPop.listener = object : MenuPop.OnMenuClickListener {
            override fun onMenuClick(commonly: Tpair, position: Int) {
                viewModel.equalDeviceName = commonly.deviceName ?: ""
                tv_top.text = "${commonly.nickName}  "
                viewModel
                    .actionData
                    .postValue(Action("deviceName", commonly.deviceName))
            }
        }
        tv_top.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 800 ms
            if (currentTimeMillis - tv_top.lastClickTime > 800L || tv_top is Checkable) {
                tv_top.lastClickTime = currentTimeMillis
                if (menuPop.isShowing) menuPop.dismiss()
                else {
                    // The menu opens only with two or more devices, since one device leaves
                    // nothing to switch to.
                    if (deviceList != null && deviceList!!.size > 1) {
                        menuPop.showAsDropDown(tv_top, 16.getDp(), 0)
                    }
                }
            }
        }
    }


    private fun initTabs() {
        tabs.updateParentTabBuilder(this)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_indicator)
        val color = Color.parseColor("#1A68D8")
        val indicator = CalterixIndicator(drawable!!, false, false, 16, color)
        tabs.setIndicator(indicator)
        tabs.setHideIndicatorWhenTabCountLessTwo(true)
        tabs.setupWithViewPager(vp, true, true)
        vp.offscreenPageLimit = 1
        vp.adapter = vpAdapter
    }

    override fun update(builder: QMUITabBuilder) {
        builder
            .setTextSize(QMUIDisplayHelper.sp2px(this, 16), QMUIDisplayHelper.sp2px(this, 16))
            .setColor(Color.parseColor("#8C000000"), Color.parseColor("#FF1A68D8"))
            .setDynamicChangeIconColor(false)
    }

    internal val menuPop by lazy {
        MenuPop(this)
    }
}
