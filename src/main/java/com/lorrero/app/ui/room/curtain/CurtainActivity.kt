/*
 * Shows one curtain device. It reads the device from the launching intent, builds a
 * CurtainHandlerImp on the first use of attrHandler, and swaps four control fragments into one
 * container. The handler reports back through the CurtainView callbacks here. Coming online
 * triggers a full attribute load, a finished load is pushed to the window, roller and light
 * fragments, and any attribute change triggers another load. commonlyUsedDevice must be set in
 * initView before the handler or any fragment is touched, because their lazy initializers read it.
 */
package com.lorrero.app.ui.room.curtain

import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.curtain.CurtainHandler
import cn.calterix.base.dev.handler.curtain.CurtainHandlerImp
import cn.calterix.base.dev.handler.curtain.CurtainView
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.curtain.fragment.CurtainLightControlFragment
import com.lorrero.app.ui.room.curtain.fragment.CurtainMainControlFragment
import com.lorrero.app.ui.room.curtain.fragment.CurtainRollerControlFragment
import com.lorrero.app.ui.room.curtain.fragment.CurtainWindowControlFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class CurtainActivity : BaseAct(), CurtainView {

    override fun getLayoutId(): Int {
        return R.layout.activity_curtain
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    /**
     * This stays unset when the intent has no device, which is why onDestroy checks isInitialized.
     */
    private lateinit var commonlyUsedDevice: CommonlyUsedDevice;

    fun onBackClick(view: View) {
        this.finish()
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    /**
     * Reloads every attribute. The view argument is unused, so other methods call this with
     * whatever view is handy.
     */
    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(commonlyUsedDevice)
    }

    /**
     * Unlike onRefreshClick, this asks the handler to refresh the device state rather than reload
     * its attributes.
     */
    fun onRefreshDeviceClick(view: View) {
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }


    override fun initView() {
        super.initView()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // The launcher must put the device under keyDevice. Without it the screen closes before
        // anything reads commonlyUsedDevice.
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("keyDevice")
        if (parcelableExtra == null) {
            finish()
            return
        }
        // The cast throws if the extra is some other Parcelable type.
        commonlyUsedDevice = parcelableExtra as CommonlyUsedDevice
        findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name

        // This must run after the device is assigned above, because the first access to a fragment
        // or to attrHandler runs a lazy initializer that reads it.
        showMainControl()
        attrHandler.subscribeDevice()
        attrHandler.refreshDeviceState(commonlyUsedDevice)

    }

    override fun initViewListener() {
        super.initViewListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only unsubscribes when initView got as far as subscribing. Touching attrHandler with no
        // device would run its initializer against an unset lateinit and throw.
        if (::commonlyUsedDevice.isInitialized) {
            attrHandler.unSubscribeDevice()
        }
    }

    /**
     * Each fragment is created once and reused, so switching views keeps the same instance.
     * Updates sent to a fragment that has not been shown yet still reach that instance.
     */
    private val mainControlFragment: CurtainMainControlFragment by lazy {
        val fragment = CurtainMainControlFragment()
        fragment.commonlyUsedDevice = commonlyUsedDevice
        fragment
    }

    private val lightControlFragment: CurtainLightControlFragment by lazy {
        val fragment = CurtainLightControlFragment()
        fragment.commonlyUsedDevice = commonlyUsedDevice
        fragment
    }

    private val windowControlFragment: CurtainWindowControlFragment by lazy {
        val fragment = CurtainWindowControlFragment()
        fragment.commonlyUsedDevice = commonlyUsedDevice
        fragment
    }

    private val rollerControlFragment: CurtainRollerControlFragment by lazy {
        val fragment = CurtainRollerControlFragment()
        fragment.commonlyUsedDevice = commonlyUsedDevice
        fragment
    }

    fun showMainControl(){
        showFragment(mainControlFragment)
    }

    fun showLightControl(){
        showFragment(lightControlFragment)
    }

    fun showWindowControl(){
        showFragment(windowControlFragment)
    }

    fun showRollerControl(){
        showFragment(rollerControlFragment)
    }

    private fun showFragment(fragment : Fragment){
        // The simple class name serves as the tag, one per fragment type. replace drops whatever
        // the container held before.
        val tag = fragment.javaClass.simpleName
        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container,fragment,tag)
        transaction.commit()
    }



    /**
     * Shared with the fragments through BaseCurtainFragment.requireAttrHandler. It is created on
     * first access, with this activity as the CurtainView that receives its callbacks.
     */
    val attrHandler: CurtainHandler by lazy {
        val handler = CurtainHandlerImp(this, commonlyUsedDevice)
        handler
    }


    override fun showOnlineState() {
        findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        findViewById<ImageView>(R.id.ivState).setBackgroundResource(R.drawable.ic_curtain_online)
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.VISIBLE
        // Coming online starts a full attribute load straight away.
        onRefreshClick(findViewById(R.id.btnRefresh))
    }

    override fun showOfflineState() {
        // When offline, the control area and the toolbar refresh icon are hidden, and the refresh
        // button and the offline label are shown in their place.
        findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivState).setBackgroundResource(R.drawable.ic_curtain_offline)
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.GONE
    }

    override fun onBeforeAttrChanged(attrProvider: CurtainAttrProvider) {

    }

    override fun onLoadAttrFinish(attrProvider: CurtainAttrProvider) {
      pendingBindAttr(attrProvider)
    }

    override fun onAfterAttrChanged(attrProvider: CurtainAttrProvider) {
        // Any attribute change reloads the whole set instead of patching the single value.
        onRefreshClick(findViewById(R.id.rlToolBar))
    }

    private fun pendingBindAttr(attrProvider: CurtainAttrProvider){
        // Window and roller states go straight to their fragments. Light attributes go through
        // this activity's own CurtainView overrides, so one path feeds the light fragment.
        windowControlFragment.onUpdateWindows(attrProvider.obtainWindowFinalSt())
        rollerControlFragment.onUpdateRollers(attrProvider.obtainRollerCurFinalSt())
        // A light attribute missing from the provider is skipped, and no update is sent for it.
        attrProvider.obtainAtmoLightBrightness()?.let { onUpdateAtmoLightBrightness(it.deviceAttrValue) }
        attrProvider.obtainAtmoLightSwitch()?.let { onUpdateAtmoLightSwitch(it.deviceAttrValue) }
        attrProvider.obtainAtmoLightWorkColor()?.let { onUpdateAtmoLightWorkColor(it.deviceAttrValue) }
        attrProvider.obtainOutlineLightSwitch()?.let {
            onUpdateOutlineLightSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainOutlineLightBrightness()?.let {
            onUpdateOutlineLightBrightness(
                it.deviceAttrValue
            )
        }

        // A missing switch or mode becomes an empty string, which falls to the else branch and
        // reports 0.
        var lightSwitch = attrProvider.obtainAtmoLightSwitch()?.deviceAttrValue ?: ""
        var workMode = attrProvider.obtainAtmoLightWorkMode()?.deviceAttrValue ?: ""
        // Work mode is reported as 1 only while the light is also on. Mode 1 with switch 0 gives
        // 0, and mode 1 with switch 1 gives 1.
        if (workMode == "1" && lightSwitch == "1") {
            onUpdateAtmoLightWorkMode("1")
        } else {
            onUpdateAtmoLightWorkMode("0")
        }
    }







    /**
     * Each light update is forwarded to the lazily created light fragment, which creates that
     * fragment if it has never been shown.
     */
    override fun onUpdateAtmoLightSwitch(deviceAttrValue: String) {
        lightControlFragment.onUpdateAtmoLightSwitch(deviceAttrValue)
    }

    override fun onUpdateAtmoLightBrightness(deviceAttrValue: String) {
        lightControlFragment.onUpdateAtmoLightBrightness(deviceAttrValue)
    }

    override fun onUpdateAtmoLightWorkMode(deviceAttrValue: String) {
        lightControlFragment.onUpdateAtmoLightWorkMode(deviceAttrValue)
    }


    override fun onUpdateAtmoLightWorkColor(deviceAttrValue: String) {
        lightControlFragment.onUpdateAtmoLightWorkColor(deviceAttrValue)
    }

    override fun onUpdateOutlineLightBrightness(deviceAttrValue: String) {
        lightControlFragment.onUpdateOutlineLightBrightness(deviceAttrValue)
    }

    override fun onUpdateOutlineLightSwitch(deviceAttrValue: String) {
        lightControlFragment.onUpdateOutlineLightSwitch(deviceAttrValue)
    }

}
