/*
 * Hosts the TV wall cabinet control screen for one device passed in the intent. Startup reads the
 * device, attaches a single TvWallCabinetFragment and subscribes the attribute handler, which then
 * reports device state back through the TvWallCabinetView callbacks. This activity forwards those
 * callbacks to the fragment, unpacking loaded attributes first. The subscription is undone in
 * onDestroy.
 */
package com.lorrero.app.ui.room.tvWallCabinet

import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetHandler
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetHandlerImp
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch

/**
 * 电视柜
 */
class TvWallCabinetActivity : BaseAct(), TvWallCabinetView {

    /**
     * Reuses a fragment already registered under its class-name tag, such as one restored by the
     * fragment manager, or else creates one; first access reads commonlyUsedDevice, so it must
     * come after initView assigns it or the lateinit check throws.
     */
    private val tvWallCabinetFragment by lazy {
        ((supportFragmentManager.findFragmentByTag(TvWallCabinetFragment::class.java.simpleName) as? TvWallCabinetFragment)
            ?: TvWallCabinetFragment()).apply {
            deviceInfo = commonlyUsedDevice
        }
    }

    private lateinit var commonlyUsedDevice: CommonlyUsedDevice

    /**
     * Built on first use with the device, so the same ordering rule applies.
     */
    val attrHandler: TvWallCabinetHandler by lazy {
        TvWallCabinetHandlerImp(this, commonlyUsedDevice)
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    // Timestamps of the last taps; six taps within one second open the adjust page
    private var hits = LongArray(6)

    fun onRefreshClick(view: View){
        attrHandler.loadDeviceAttrs(commonlyUsedDevice)
    }

    fun onRefreshDeviceClick(view:View){
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }
    fun onBack(view: View){
       finish()
    }
    /**
     * The back key finishes the activity through onBack and returns without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBack(findViewById<FrameLayout>(R.id.frameLayout))

            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView() {
        super.initView()
        // Without a "keyDevice" extra the activity finishes and returns early, skipping the
        // fragment and the subscription.
        commonlyUsedDevice = intent.getParcelableExtra("keyDevice") ?: finish().let {
            return
        }
        if (!tvWallCabinetFragment.isAdded) showFragment(tvWallCabinetFragment)
        attrHandler.subscribeDevice()
        attrHandler.refreshDeviceState(commonlyUsedDevice)
        // Throws if the device has no id.
        attrHandler.getMainAndSubDevInfo(commonlyUsedDevice.id!!)
    }

    /**
     * Adds into flContainer and records a back-stack entry under the same tag.
     */
    fun showFragment(fragment: Fragment) {
        val tag = fragment.javaClass.simpleName
        val mTransaction = supportFragmentManager.beginTransaction()
        mTransaction.add(R.id.flContainer, fragment, tag)
        mTransaction.addToBackStack(tag)
        mTransaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips unsubscribing when initView bailed out before the device, and so the subscription,
        // existed.
        if (::commonlyUsedDevice.isInitialized) attrHandler.unSubscribeDevice()
    }


    fun onAdjustClick(view: View) {
        // Shifts the window left and appends the current time, so hits[0] holds the sixth-last
        // tap: taps at 0, 150, 300, 450, 600 and 750 ms give 0 >= 750 - 1000, which opens the
        // page, while six taps spread over 1200 ms fail.
        System.arraycopy(hits, 1, hits, 0, hits.size - 1)
        hits[hits.size - 1] = SystemClock.uptimeMillis()
        if (hits[0] >= SystemClock.uptimeMillis() - 1000) {
            with(tvWallCabinetFragment) {
                showAdjustFragment()
            }
        }
    }

    override fun showOnlineState() {
        // On reconnect, reloads attributes before switching the fragment to its online state and
        // main control; the view passed along is not used by onRefreshClick.
        onRefreshClick(findViewById<FrameLayout>(R.id.frameLayout))
        tvWallCabinetFragment.showOnlineState()
        tvWallCabinetFragment.showMainControl()
    }

    override fun showOfflineState() {
        tvWallCabinetFragment.showOfflineState()
    }

    /**
     * Each attribute the provider returns is forwarded, and absent ones are skipped. The A and B
     * variants of the main light, leisure mode, TV light and rotate switch feed the same callback,
     * so when both exist the B value is applied second. Brightness values are parsed with toInt,
     * which throws on non-numeric text. Leisure light B has its own callback, and
     * onAfterAttrChanged runs last.
     */
    override fun onLoadAttrFinish(attrProvider: TvWallCabinetAttrProvider) {
        attrProvider.obtainMainEnvLight()?.let {
            onUpdateMainLightState(it.deviceAttrValue.toInt())
        }
        attrProvider.obtainMainEnvLightB()?.let {
            onUpdateMainLightState(it.deviceAttrValue.toInt())
        }
        attrProvider.obtainTvModeSwitch()?.let {
            onUpdateTvModeSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainLeisureModeSwitch()?.let {
            onUpdateLeisureModeSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainLeisureModeSwitchB()?.let {
            onUpdateLeisureModeSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainTvSwitch()?.let {
            onUpdateTVSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainTvEnvLight()?.let {
            onUpdateTVLightState(it.deviceAttrValue.toInt())
        }
        attrProvider.obtainTvEnvLightB()?.let {
            onUpdateTVLightState(it.deviceAttrValue.toInt())
        }
        attrProvider.obtainBracketLocation()?.let {
            onUpdateLocationState(it.deviceAttrValue)
        }
        attrProvider.obtainAutoTrack()?.let {
            onUpdateAutoTrackState(it.deviceAttrValue)
        }
        attrProvider.obtainRotateTurn()?.let {
            onUpdateRotateTurnSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainTurntableSwB()?.let {
            onUpdateRotateTurnSwitch(it.deviceAttrValue)
        }
        attrProvider.obtainLeisureLight()?.let {
            onUpdateLeisureLightState(it.deviceAttrValue.toInt())
        }
        attrProvider.obtainLeisureLightB()?.let {
            onUpdateLeisureLightStateB(it.deviceAttrValue.toInt())
        }
        attrProvider.obtainTurntableCycleLtSwB()?.let {
            onUpdateTurntableCycleLtSw(it.deviceAttrValue)
        }
        attrProvider.obtainTurntableNeonLtSw()?.let {
            onUpdateTurntableNeonLtSw(it.deviceAttrValue)
        }
        onAfterAttrChanged(attrProvider)

    }

    /**
     * This callback and each one below pass their arguments unchanged to the fragment.
     */
    override fun onBeforeAttrChanged(attrProvider: TvWallCabinetAttrProvider) {
        tvWallCabinetFragment.onBeforeAttrChanged(attrProvider)
    }

    override fun onAfterAttrChanged(attrProvider: TvWallCabinetAttrProvider) {
        tvWallCabinetFragment.onAfterAttrChanged(attrProvider)
    }

    override fun onUpdateMainLightState(brightness: Int) {
        tvWallCabinetFragment.onUpdateMainLightState(brightness)
    }

    override fun onUpdateTvModeSwitch(attrValue: String) {
        tvWallCabinetFragment.onUpdateTvModeSwitch(attrValue)
    }

    override fun onUpdateLeisureModeSwitch(attrValue: String) {
        tvWallCabinetFragment.onUpdateLeisureModeSwitch(attrValue)
    }

    override fun onUpdateTVSwitch(attrValue: String) {
        tvWallCabinetFragment.onUpdateTVSwitch(attrValue)
    }

    override fun onUpdateTVLightState(brightness: Int) {
        tvWallCabinetFragment.onUpdateTVLightState(brightness)
    }

    override fun onUpdateLocationState(attrValue: String) {
        tvWallCabinetFragment.onUpdateLocationState(attrValue)
    }

    override fun onUpdateAutoTrackState(attrValue: String) {
        tvWallCabinetFragment.onUpdateAutoTrackState(attrValue)
    }

    override fun onUpdateRotateTurnSwitch(attrValue: String) {
        tvWallCabinetFragment.onUpdateRotateTurnSwitch(attrValue)
    }

    override fun onUpdateLeisureLightState(brightness: Int) {
        tvWallCabinetFragment.onUpdateLeisureLightState(brightness)
    }

    override fun onUpdateLeisureLightStateB(brightness: Int) {
        tvWallCabinetFragment.onUpdateLeisureLightStateB(brightness)
    }

    override fun onUpdateTurntableCycleLtSw(attrValue: String) {
        tvWallCabinetFragment.onUpdateTurntableCycleLtSw(attrValue)
    }

    override fun onUpdateTurntableNeonLtSw(attrValue: String) {
        tvWallCabinetFragment.onUpdateTurntableNeonLtSw(attrValue)
    }

    override fun getLayoutId() = R.layout.activity_tv_wall_cabinet

    override fun isImmersedStateBarNeeded() = true
}
