/*
 * Shows the sleep screen for one device. startSleepAct passes the device under "keyDevice", and
 * onCreate binds a SleepModel to the device's name and a date. initView builds styled tabs over
 * the pager. Raw socket text is forwarded into the model's data for its observers. onCreate must
 * run before any message arrives, since sleepModel is assigned there.
 */
package com.lorrero.app.ui.room.sleep

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.utils.FormatUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.act_sleep.*
import okhttp3.WebSocket

/**
 * 睡眠页
 */
class SleepAct : DevBaseAct(), QMUIBasicTabSegment.TabBuilderUpdater {
    companion object {

        /**
         * Launches SleepAct from any context, storing the device as an extra keyed "keyDevice".
         */
        fun startSleepAct(context: Context, device: CommonlyUsedDevice) {
            val intent = Intent(context, SleepAct::class.java)
            intent.putExtra("keyDevice", device)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.act_sleep
    override fun isBlackToolbar() = false
    override fun needRefresh() = false
    override fun refreshWhenReceivedPushMessage() = false
    override fun hasToRequestAttr() = false

    override fun isImmersedStateBarNeeded() = true

    /**
     * Lazy, so the adapter is first built when initTabs assigns it to the pager.
     */
    private val vpAdapter by lazy { SleepAdapter(supportFragmentManager) }

    private lateinit var sleepModel: SleepModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sleepModel = getVM(SleepModel::class.java)
        // Precondition: device and its deviceName must be non-null here, otherwise the !! throws
        // NullPointerException.
        sleepModel.equalDeviceName = device?.deviceName!!
        sleepModel.date = FormatUtils.dateFormat()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        super.initView()
        initTabs()
    }

    private fun initTabs() {
        // Registers update() before the tabs are created from the pager, so each tab gets its
        // styling.
        tabs.updateParentTabBuilder(this)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_indicator)
        val color = Color.parseColor("#1A68D8")
        val indicator = CalterixIndicator(drawable!!, false, false, 16, color)
        tabs.setIndicator(indicator)
        tabs.setHideIndicatorWhenTabCountLessTwo(true)
        tabs.setupWithViewPager(vp, true, true)
        vp.offscreenPageLimit = 4
        vp.adapter = vpAdapter
    }

    override fun update(builder: QMUITabBuilder) {
        builder
            .setTextSize(QMUIDisplayHelper.sp2px(this, 16), QMUIDisplayHelper.sp2px(this, 16))
            .setColor(Color.parseColor("#8C000000"), Color.parseColor("#FF1A68D8"))
            .setDynamicChangeIconColor(false)
    }

    override fun onMessage(webSocket: WebSocket, data: String) {
        super.onMessage(webSocket, data)
        // Each raw message goes to the model's data unparsed; postValue can be called off the main
        // thread.
        sleepModel.data.postValue(data)
    }

}
