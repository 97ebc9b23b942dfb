/*
 * Shows the control screen for one device passed in the launching intent, wiring lamp and railing
 * toggles to a handler and showing attribute values as selected states. The handler is built
 * lazily around that device once initView reads it, then subscribes and requests the device state.
 * The view callbacks below switch between online and offline layouts, and going online starts an
 * attribute load whose result sets both toggles. Unsubscribing on destroy happens only if a device
 * was read.
 */
package com.lorrero.app.ui.room.woodTableSideBoard

import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardAttrProvider
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardHandler
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardView
import cn.calterix.base.dev.handler.woodWoodTableSideBoard.WoodTableSideBoardHandlerImp

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch

class WoodTableSideBoardActivity:BaseAct(),WoodTableSideBoardView {

    private lateinit var commonlyUsedDevice: CommonlyUsedDevice
    /**
     * Built on first access and captures commonlyUsedDevice, so it must not be touched before
     * initView assigns the device, or the lateinit read throws.
     */
    private val attrHandler:WoodTableSideBoardHandler by lazy {
        WoodTableSideBoardHandlerImp(this,commonlyUsedDevice)
    }
    
    fun onBackClick(view: View){finish()}
    fun onMoreClick(view: View){DevMoreLauch.lauch(this,commonlyUsedDevice)}
    fun onRefreshClick(view: View){attrHandler.loadDeviceAttrs(commonlyUsedDevice)}
    fun onRefreshDeviceClick(view: View){attrHandler.refreshDeviceState(commonlyUsedDevice)}


    override fun initView() {
        super.initView()

        // A missing "keyDevice" extra closes the screen before the handler is ever created,
        // leaving commonlyUsedDevice unassigned.
        val device = intent.getParcelableExtra<Parcelable>("keyDevice")
        if(device==null) {
            finish()
            return
        }
        commonlyUsedDevice = device as CommonlyUsedDevice
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = commonlyUsedDevice.name

        attrHandler.subscribeDevice()
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<ImageView>(R.id.switchLamp).setOnClickListener {
            attrHandler.changeLampSwitch()
        }

        findViewById<ImageView>(R.id.switchRailing).setOnClickListener {
            attrHandler.changeRailingState()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard skips unsubscribing when initView returned early, since touching attrHandler
        // would then read the unassigned device and throw.
        if(::commonlyUsedDevice.isInitialized) attrHandler.unSubscribeDevice()
    }


    override fun getLayoutId(): Int = R.layout.activity_wood_table_side_board

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun showOnlineState() {
        findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.VISIBLE
        // The button is only the View argument; every online report triggers a fresh attribute
        // load.
        findViewById<Button>(R.id.btnRefresh).run{ onRefreshClick(this) }
    }

    override fun showOfflineState() {
        findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.GONE
    }


    override fun onLoadAttrFinish(attrProvider: WoodTableSideBoardAttrProvider) {
        // Each attribute may be absent; a null result leaves that toggle as it was.
        attrProvider.obtainLampAttr()?.let {
            onUpdateLampAttr(it.deviceAttrValue)
        }

        attrProvider.obtainRailingAttr()?.let {
            onUpdateRailingAttr(it.deviceAttrValue)
        }
    }

    override fun onUpdateLampAttr(attrValue: String) {
        // Only the exact value "1" selects the switch; "0" or any other string clears it.
        findViewById<ImageView>(R.id.switchLamp).isSelected = attrValue=="1"
    }

    override fun onUpdateRailingAttr(attrValue: String) {
        findViewById<ImageView>(R.id.switchRailing).isSelected = attrValue=="1"
    }

}
