/*
 * Hosts a TV wall cabinet device screen. It titles the page from deviceInfo, swaps four child
 * control fragments into the R.id.content container, and paints the online, offline and mode
 * status icon. Attribute changes arrive through onAfterAttrChanged and the onUpdate methods. The
 * status icon is redrawn here, while each onUpdate value goes only to the child fragments
 * currently visible, so hidden children miss updates. The children are created once with this
 * fragment and reused on every switch, and the main control panel navigates by calling
 * showTvControl and showLeisureControl on its host.
 */
package com.lorrero.app.ui.room.tvWallCabinet

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

import com.lorrero.app.R
import com.lorrero.app.ui.room.tvWallCabinet.control.TvWallCabinetAdjustFragment
import com.lorrero.app.ui.room.tvWallCabinet.control.TvWallCabinetLeisureModeFragment
import com.lorrero.app.ui.room.tvWallCabinet.control.TvWallCabinetTvModeFragment

class TvWallCabinetFragment : BaseTvWallCabinetFragment() {
    /**
     * The four children are built once per host instance, so their state carries across switches
     * between them; the onUpdate methods below test their isVisible before touching them.
     */
    private val mainControl = TvWallCabinetMainControlFragment()
    private val tvModeControl = TvWallCabinetTvModeFragment()
    private val leisureModeControl = TvWallCabinetLeisureModeFragment()
    private val adjustFragment = TvWallCabinetAdjustFragment()

    /**
     * Must be assigned before initView runs, since reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceInfo: CommonlyUsedDevice

    override fun getLayoutId(): Int = R.layout.fragment_tv_wall_cabinet

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvTitle).text = deviceInfo.name
    }

    override fun initListener(view: View) {
        super.initListener(view)
    }

    /**
     * Each show method passes the shared R.id.content container and one of the cached children to
     * the inherited showFragment.
     */
    fun showMainControl() {
        showFragment(R.id.content, mainControl)
    }

    fun showTvControl() {
        showFragment(R.id.content, tvModeControl)
    }

    fun showLeisureControl() {
        showFragment(R.id.content, leisureModeControl)
    }

    fun showAdjustFragment() {
        showFragment(R.id.content, adjustFragment)
    }

    /**
     * Replaces the refresh button and offline text with the menu icon and control frame, then
     * picks the status icon.
     */
    fun showOnlineState() {
        val onlineView:ImageView = requireView().findViewById(R.id.ivMenuRefresh)
        onlineView.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.frameLayout).visibility = View.VISIBLE
        // Icon choice is last-write-wins: the default is set first, a non-GTV_A device overrides
        // it, and the MTVW check runs last so it beats both. For example, a device that is MTVW
        // and not GTV_A ends on ic_mtvw_close. If requireAttrHandler() returns null, both
        // comparisons are false and the default stays.
        requireView().findViewById<ImageView>(R.id.ivState)
            .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_tv_mode)
        if(requireAttrHandler()?.isGTV_A() == false){
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_online_b)
        }
        if(requireAttrHandler()?.isMTVW() == true){
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_mtvw_close)
        }
    }

    /**
     * Mirror of showOnlineState: hides the controls, shows the refresh button and offline text,
     * and uses the same three-step icon override with the offline drawables.
     */
    fun showOfflineState() {
        requireView().findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.frameLayout).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivState)
            .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_offline)

        if(requireAttrHandler()?.isGTV_A() == false){
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_offline_b)
        }
        if(requireAttrHandler()?.isMTVW() == true){
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_mtvw_offline)
        }
    }

    fun onBeforeAttrChanged(attrProvider: TvWallCabinetAttrProvider) {

    }

    /**
     * Unlike the show methods, this dereferences the handler with !!, so a null handler throws
     * here. Offline wins over every mode flag and returns early.
     */
    fun onAfterAttrChanged(attrProvider: TvWallCabinetAttrProvider) {
        val isOnline = requireAttrHandler()!!.isDeviceOnLine()
        if (isOnline.not()) {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_offline)
            if(requireAttrHandler()?.isGTV_A() == false){
                requireView().findViewById<ImageView>(R.id.ivState)
                    .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_offline_b)
            }
            if(requireAttrHandler()?.isMTVW() == true){
                requireView().findViewById<ImageView>(R.id.ivState)
                    .setBackgroundResource(R.drawable.ic_mtvw_offline)
            }
            return
        }

        // Mode flags are checked in a fixed priority: TV mode, then leisure mode, then leisure
        // mode B. Each counts as on only when its value is exactly "1", and a missing attribute
        // gives null and falls through. With TV mode "1" and leisure "1", the TV mode icon is
        // shown.
        if (attrProvider.obtainTvModeSwitch()?.deviceAttrValue == "1") {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_tv_mode)
            if(requireAttrHandler()?.isMTVW() == true){
                requireView().findViewById<ImageView>(R.id.ivState)
                    .setBackgroundResource(R.drawable.ic_mtvw_open)
            }
        } else if (attrProvider.obtainLeisureModeSwitch()?.deviceAttrValue == "1") {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_leisure_mode)
        } else if (attrProvider.obtainLeisureModeSwitchB()?.deviceAttrValue == "1") {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_leisure_mode)
        }else {
            // No mode is on, so the plain online icon is shown, replaced for MTVW devices.
            requireView().findViewById<ImageView>(R.id.ivState)
                .setBackgroundResource(R.drawable.ic_tc_wall_cabinet_online_b)
            if(requireAttrHandler()?.isMTVW() == true){
                requireView().findViewById<ImageView>(R.id.ivState)
                    .setBackgroundResource(R.drawable.ic_mtvw_close)
            }
        }
    }

    /**
     * Forwards only while the child is visible (added, not hidden, with its view shown), so a
     * value that arrives while another panel is showing is dropped rather than queued.
     */
    fun onUpdateMainLightState(brightness: Int) {
        if (mainControl.isVisible) {
            mainControl.onUpdateMainLightState(brightness)
        }
    }

    /**
     * TV mode state appears on both the main panel and the TV mode panel, so each is checked and
     * updated independently.
     */
    fun onUpdateTvModeSwitch(attrValue: String) {
        if (mainControl.isVisible) {
            mainControl.onUpdateTvModeSwitch(attrValue)
        }
        if (tvModeControl.isVisible) {
            tvModeControl.onUpdateTvModeSwitch(attrValue)
        }
    }

    /**
     * Same fan-out as onUpdateTvModeSwitch, for the main and leisure panels.
     */
    fun onUpdateLeisureModeSwitch(attrValue: String) {
        if (mainControl.isVisible) {
            mainControl.onUpdateLeisureModeSwitch(attrValue)
        }
        if (leisureModeControl.isVisible) {
            leisureModeControl.onUpdateLeisureModeSwitch(attrValue)
        }
    }

    /**
     * The updates from here on each belong to a single panel: the TV switch, TV light, location
     * and auto-track updates go only to the TV mode panel.
     */
    fun onUpdateTVSwitch(attrValue: String) {
        if (tvModeControl.isVisible) {
            tvModeControl.onUpdateTVSwitch(attrValue)
        }
    }

    fun onUpdateTVLightState(brightness: Int) {
        if (tvModeControl.isVisible) {
            tvModeControl.onUpdateTVLightState(brightness)
        }
    }

    fun onUpdateLocationState(attrValue: String) {
        if (tvModeControl.isVisible) {
            tvModeControl.onUpdateLocationState(attrValue)
        }
    }

    fun onUpdateAutoTrackState(attrValue: String) {
        if (tvModeControl.isVisible) {
            tvModeControl.onUpdateAutoTrackState(attrValue)
        }
    }

    /**
     * Rotation, both leisure lights and the turntable light switches go only to the leisure panel.
     */
    fun onUpdateRotateTurnSwitch(attrValue: String) {
        if (leisureModeControl.isVisible) {
            leisureModeControl.onUpdateRotateTurnSwitch(attrValue)
        }
    }

    fun onUpdateLeisureLightState(brightness: Int) {
        if (leisureModeControl.isVisible) {
            leisureModeControl.onUpdateLeisureLightState(brightness)
        }
    }

    fun onUpdateLeisureLightStateB(brightness: Int) {
        if (leisureModeControl.isVisible) {
            leisureModeControl.onUpdateLeisureLightStateB(brightness)
        }
    }

    fun onUpdateTurntableCycleLtSw(attrValue: String) {
        if (leisureModeControl.isVisible) {
            leisureModeControl.onUpdateTurntableCycleLtSw(attrValue)
        }
    }

    fun onUpdateTurntableNeonLtSw(attrValue: String) {
        if (leisureModeControl.isVisible) {
            leisureModeControl.onUpdateTurntableNeonLtSw(attrValue)
        }
    }
}
