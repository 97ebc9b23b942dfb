/*
 * Hosts a device control screen. initView sizes the status-bar spacer, reads the device from the
 * intent, lets the subclass add its panels through addDcp, and then asks the DcpManager for the
 * device description. Each panel is both placed in the itemDcpList layout and registered with the
 * shared dcpManager, and onDestroy undoes both. Subclasses supply the panels and the device image.
 * The online and offline states swap which sections are visible.
 */
package com.lorrero.app.ui.room.smartWindow

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.dcp.DcpManager
import cn.calterix.base.dev.handler.tvStand.base.dcp.DcpManagerImp
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcp
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch

/**
 * Desc :基本的Dcp 承载界面
 */

abstract class BaseDcpActivity : BaseAct(), BaseDeviceView<AttrProvider> {

    protected lateinit var device: CommonlyUsedDevice
    /**
     * Built with this activity as its view when the object is created. device is passed on each
     * call instead, because it is only known after initView.
     */
    protected val dcpManager: DcpManager = DcpManagerImp(this)


    override fun getLayoutId(): Int = R.layout.activity_dcp_base

    abstract fun getDeviceImgRes(): Int

    override fun isWhiteStaBar(): Boolean = false

    fun onBackClick(view: View) {
        finish()
    }

    open fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, device)
    }

    /**
     * Refresh reloads attribute values only, while onRefreshDeviceClick reloads the device
     * description.
     */
    open fun onRefreshClick(view: View) {
        dcpManager.loadDeviceAttrs(device)
    }

    open fun onRefreshDeviceClick(view: View) {
        dcpManager.loadDeviceDesc(device)
    }


    override fun initView() {
        super.initView()
        val vTop = findViewById<View>(R.id.vTop)
        val lp = vTop.layoutParams
        // The spacer is made exactly as tall as the status bar, so the content starts below it.
        lp.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = lp
        // Without a "keyDevice" extra the screen finishes and returns early, so initDcp and
        // loadDeviceDesc never run and device stays unassigned.
        device = intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice") ?: run {
            finish();return
        }

        findViewById<TextView>(R.id.tvTitle).text = device.name
        findViewById<ImageView>(R.id.ivState).setBackgroundResource(getDeviceImgRes())
        // initDcp must come after device is assigned, because addDcp hands device to the manager.
        // The description load comes last, so the panels are registered before it starts.
        initDcp()
        loadDeviceDesc()
    }

    abstract fun initDcp()


    override fun onDestroy() {
        super.onDestroy()
        // Views are removed and the manager is cleared together, mirroring the two steps in
        // addDcp.
        findViewById<LinearLayout>(R.id.itemDcpList).removeAllViews()
        dcpManager.clearDcp()
    }

    /**
     * The order of calls sets the top-to-bottom order of the panels in the list.
     */
    protected fun addDcp(dcp: BaseDcp<*, *>) {
        findViewById<LinearLayout>(R.id.itemDcpList).addView(dcp)
        dcpManager.addDcp(dcp, device)
    }

    protected fun loadDeviceDesc() {
        dcpManager.loadDeviceDesc(device)
    }


    /**
     * Online shows the scrollable panel list and the refresh icon and hides the offline banner.
     * showOfflineState is the exact inverse.
     */
    override fun showOnlineState() {
        findViewById<LinearLayout>(R.id.itemOffline).visibility = View.GONE
        findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.itemOnLine).visibility = View.VISIBLE
    }

    override fun showOfflineState() {
        findViewById<LinearLayout>(R.id.itemOffline).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE
        findViewById<ScrollView>(R.id.itemOnLine).visibility = View.GONE
    }

    /**
     * Nothing is done here with the loaded attributes.
     */
    override fun onLoadAttrFinish(attrProvider: AttrProvider) {
    }
}
