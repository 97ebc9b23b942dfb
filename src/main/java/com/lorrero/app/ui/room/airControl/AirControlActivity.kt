/*
 * Hosts the air-control screen for one device passed in the intent and swaps an online control
 * panel or an offline panel into the frameLayout container. initView reads the device and stores
 * it in the shared companion field, then subscribes and queries state through the lazily built
 * handler; onDestroy unsubscribes only if the device was set. The AirControlView attribute
 * callbacks are forwarded to the control panel only while it is visible, and the online and
 * offline callbacks choose which panel is shown. The back key and onBack pop the fragment back
 * stack when it has more than one entry, otherwise they close the screen.
 */
package com.lorrero.app.ui.room.airControl

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.airControl.AirControlHandler
import cn.calterix.base.dev.handler.airControl.AirControlHandlerImp
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.airControl.AirControlView

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch

class AirControlActivity : BaseAct(),AirControlView {

    companion object{
        /**
         * Shared by every instance, and each initView overwrites it. Reading it before any
         * initView has run throws UninitializedPropertyAccessException.
         */
        @Volatile lateinit var commonlyUsedDevice: CommonlyUsedDevice
    }

    private lateinit var device: CommonlyUsedDevice

    /**
     * Lazy, so one panel instance is reused across online and offline switches. The device must
     * already be set when the panel is first touched.
     */
    private val airControlFragment: AirControlFragment by lazy {
        AirControlFragment().also {
            it.commonlyUsedDevice = device
        }
    }

    private val airControlOfflineFragment: AirControlOfflineFragment by lazy {
        AirControlOfflineFragment().also {
            it.commonlyUsedDevice = device
        }
    }

    /**
     * Lazy because device is only set in initView. Touching the handler earlier throws on the
     * uninitialized device.
     */
    val attrHandler: AirControlHandler by lazy {
        AirControlHandlerImp(this, device)
    }

    override fun onLoadAttrFinish(attrProvider: AirControlProvider) {

    }

    /**更多*/
    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, device, device.circuitId)
    }

    /**刷新*/
    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(device)
    }

    fun onRefreshDeviceClick(view: View){
        attrHandler.refreshDeviceState(device)
    }


    override fun initView() {
        super.initView()
        // If the extra is missing, the screen finishes and returns before subscribing. device
        // stays uninitialized, which onDestroy checks for.
        device = intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice") ?: run {
            finish();return
        }
        commonlyUsedDevice = device
        //注册订阅状态
        attrHandler.subscribeDevice()
        //查询状态
        attrHandler.refreshDeviceState(device)
    }

    override fun initViewListener() {
        super.initViewListener()

    }

    /**
     * The unsubscribe below is guarded because reading attrHandler without a device would build
     * the lazy handler and throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消订阅
        if (::device.isInitialized) attrHandler.unSubscribeDevice()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is routed to onBack instead of the superclass. The frame layout only fills the View
        // parameter.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBack(findViewById<FrameLayout>(R.id.frameLayout))
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**返回按钮处理*/
    fun onBack(view: View) {
        // With one entry or none the screen closes. Only a deeper stack is popped.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
            return
        }
        finish()
    }



    override fun onUpdateSwitchAttr(value: String) {
        // While the panel is not shown (before the first switch, or while the offline panel is in
        // place), updates are dropped. Reading isVisible also creates the lazy panel if it does
        // not exist yet.
        if (airControlFragment.isVisible){
            airControlFragment.onUpdateSwitchAttr(value)
        }

    }

    override fun onUpdateModeAttr(value: String) {
        if (airControlFragment.isVisible){
            airControlFragment.onUpdateModeAttr(value)
        }
    }

    override fun onUpdateWindSpeedAttr(value: String) {
        if (airControlFragment.isVisible){
            airControlFragment.onUpdateWindSpeedAttr(value)
        }
    }

    override fun onBindDeviceStatusFinish(attrProvider: AirControlProvider) {
        if (airControlFragment.isVisible){
            airControlFragment.onBindDeviceStatusFinish(attrProvider)
        }
    }

    override fun onAfterAttrChanged(attrProvider: AirControlProvider) {
        if (airControlFragment.isVisible){
            airControlFragment.onAfterAttrChanged(attrProvider)
        }
    }

    override fun onUpdateLoopOnlineAttr(attrValue: String) {
        // For example, "1" with the handler online shows the controls, while "0", or any value
        // while the handler is offline, shows the offline panel.
        if (attrValue != "0" && attrHandler.isOnLine){
            showAirControlFragment()
        }else{
            showOfflineFragment()
        }
    }

    override fun onUpdateTemperAttr(value: String) {
        if (airControlFragment.isVisible){
            airControlFragment.onUpdateTemperAttr(value)
        }
    }

    override fun showOnlineState() {
        showAirControlFragment()
        // After switching to the controls, attributes are reloaded. onRefreshClick ignores its
        // view argument.
        onRefreshClick(findViewById<FrameLayout>(R.id.frameLayout))
    }

    override fun showOfflineState() {
        showOfflineFragment()
    }

    /**切换空调控制页*/
    fun showAirControlFragment(){
        showOnLineFragment()
    }

    /**切换空调离线页*/
    fun showOfflineFragment(){
        showOfflineFragmentImp()
    }

    /**切换空调在线页*/
    fun showOnLineFragment() {
        val supportFragmentManager = supportFragmentManager
        // replace swaps whatever the container holds and adds no back-stack entry, so switching
        // panels does not change what onBack sees. commit runs asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.frameLayout,
                airControlFragment,
                airControlFragment.javaClass.simpleName
            )
            .commit()
    }

    /**切换空调离线页*/
    fun showOfflineFragmentImp() {
        val supportFragmentManager = supportFragmentManager
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.frameLayout,
                airControlOfflineFragment,
                airControlOfflineFragment.javaClass.simpleName
            )
            .commit()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_air_control
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


}
