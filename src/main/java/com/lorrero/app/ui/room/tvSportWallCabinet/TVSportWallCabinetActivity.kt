/*
 * Drives a screen for a TV, sport and wall cabinet device that has three modes: fitness, TV and
 * ping-pong. The device arrives as an intent extra in initView, and the lazily built attrHandler
 * then loads its attributes and subscribes to changes. The handler reports back through the
 * TvSportWallCabinetView callbacks, which update the mode rows and pass values on to whichever
 * mode dialog is open. Because attrHandler reads device when it is first used, nothing may touch
 * it before initView has set device.
 */
package com.lorrero.app.ui.room.tvSportWallCabinet

import android.os.Parcelable
import android.view.View

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetHandler
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetHandlerImp
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.activity_tvsport_wall_cabinet.*

class TVSportWallCabinetActivity : BaseAct(), TvSportWallCabinetView {
    // Set only in initView, and only when the intent carries the keyDevice extra.
    private lateinit var device: CommonlyUsedDevice

    // Each dialog reference is kept after open() so later attribute updates can be passed to it;
    // the callbacks below check isResumed first.
    private var fitModeDialog: TvSportModeFitDialog? = null
    private var tvModeDialog: TvSportModeTvDialog? = null
    private var pingpongModeDialog: TvSportModePingpongDialog? = null

    override fun onBeforeAttrChanged(attrProvider: TvSportWallCabinetAttrProvider) {
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, device)
    }

    // The view argument is not read, so the state callbacks below can call this with any view.
    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(device)
    }

    fun onRefreshDeviceClick(view: View) {

        attrHandler.refreshDeviceState(device)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tvsport_wall_cabinet
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()

        // Sizes the top spacer to the status bar height, so the content starts below it.
        val layoutParams = vTop.layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = layoutParams

        // If the extra is missing, the activity finishes and initView returns here, so attrHandler
        // is never created and onDestroy skips unsubscribing.
        device = (intent.getParcelableExtra<Parcelable>("keyDevice") ?: return finish()) as CommonlyUsedDevice

        tvTitle.text = device.name
        attrHandler.refreshDeviceState(device)
        attrHandler.subscribeDevice()

    }

    // Lazy, because device is only available after initView has read the intent; the first access
    // must come after that.
    val attrHandler: TvSportWallCabinetHandler by lazy {
        TvSportWallCabinetHandlerImp(this, device)
    }

    override fun initViewListener() {
        super.initViewListener()

        // Tapping a row changes that mode on the device through the handler, while the arrow icons
        // below open the settings dialog for the mode.
        itemSportMode.onClick { attrHandler.change_fit_mode() }
        itemTVMode.onClick { attrHandler.change_tv_mode() }
        itemPingPengMode.onClick { attrHandler.change_pingpong_mode() }

        ivOpenSportModeDialog.onClick { fitModeDialog = TvSportModeFitDialog.open(supportFragmentManager, attrHandler) }
        ivOpenTVModeDialog.onClick { tvModeDialog = TvSportModeTvDialog.open(supportFragmentManager, attrHandler) }
        ivOpenPingPengModeDialog.onClick { pingpongModeDialog = TvSportModePingpongDialog.open(supportFragmentManager, attrHandler) }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The handler needs the device; it is missing when the activity finished early in initView
        if (::device.isInitialized) {
            attrHandler.unSubscribeDevice()
        }
    }

    override fun showOnlineState() {
        itemOffline.visibility = View.GONE
        tvOffline.visibility = View.GONE
        ivMenuRefresh.visibility = View.VISIBLE
        itemOnLine.visibility = View.VISIBLE


        // Both online and offline states trigger a full attribute reload, which ends in
        // onLoadAttrFinish.
        onRefreshClick(itemRefreshOffline)
    }

    override fun showOfflineState() {
        itemOffline.visibility = View.VISIBLE
        tvOffline.visibility = View.VISIBLE
        ivMenuRefresh.visibility = View.GONE
        itemOnLine.visibility = View.GONE

        onRefreshClick(itemRefreshOffline)
    }

    // The provider returns null for any attribute it does not have, and such attributes are
    // skipped. The three mode states update the rows, while brightness and table state only reach
    // the dialogs.
    override fun onLoadAttrFinish(attrProvider: TvSportWallCabinetAttrProvider) {
        attrProvider.obtain_fit_mode_state()?.let {
            onUpdate_fit_mode_state(it.deviceAttrValue)
        }
        attrProvider.obtain_tv_mode_state()?.let {
            onUpdate_tv_mode_state(it.deviceAttrValue)
        }
        attrProvider.obtain_pingpong_mode_state()?.let {
            onUpdate_pingpong_mode_state(it.deviceAttrValue)
        }
        attrProvider.obtain_fit_lgt_lumin()?.let {
            onUpdate_fit_lgt_lumin(it.deviceAttrValue)
        }
        attrProvider.obtain_tv_lgt_lumin()?.let {
            onUpdate_tv_lgt_lumin(it.deviceAttrValue)
        }
        attrProvider.obtain_pingpong_lgt_lumin()?.let {
            onUpdate_pingpong_lgt_lumin(it.deviceAttrValue)
        }
        attrProvider.obtain_pingpong_table_state()?.let {
            onUpdate_pingpong_table_state(it.deviceAttrValue)
        }
        // The ping-pong dialog also gets the whole provider, after the single-value updates above
        // have been forwarded.
        pingpongModeDialog?.let {
            if (it.isResumed)
                it.onLoadAttrFinish(attrProvider)
        }
    }

    // Only the ping-pong dialog takes part in post-change notifications; the activity itself does
    // nothing here, just as in onBeforeAttrChanged.
    override fun onAfterAttrChanged(attrProvider: TvSportWallCabinetAttrProvider) {
        pingpongModeDialog?.let {
            if (it.isResumed)
                it.onAfterAttrChanged(attrProvider)
        }
    }

    override fun onUpdate_fit_mode_state(attrValue: String) {
        // Only the exact value "1" counts as on; any other value, including an empty string, hides
        // the label and deselects the icon. For example, "0" or "2" both show the mode as off.
        if (attrValue == "1") {
            tvSportModeState.visibility = View.VISIBLE
            tvSportModeState.text = "已开启"
            ivSportModeState.isSelected = true
        } else {
            ivSportModeState.isSelected = false
            tvSportModeState.visibility = View.GONE
        }
        fitModeDialog?.let { if (it.isResumed) { it.onUpdate_fit_mode_state(attrValue) } }
    }

    override fun onUpdate_tv_mode_state(attrValue: String) {
        if (attrValue == "1") {
            tvTVModeState.visibility = View.VISIBLE
            tvTVModeState.text = "已开启"
            ivTVModeState.isSelected = true
        } else {
            ivTVModeState.isSelected = false
            tvTVModeState.visibility = View.GONE
        }
        tvModeDialog?.let { if (it.isResumed) { it.onUpdate_tv_mode_state(attrValue) } }
    }

    override fun onUpdate_pingpong_mode_state(attrValue: String) {
        if (attrValue == "1") {
            tvPingPengModeState.visibility = View.VISIBLE
            tvPingPengModeState.text = "已开启"
            ivPingPengModeState.isSelected = true
        } else {
            ivPingPengModeState.isSelected = false
            tvPingPengModeState.visibility = View.GONE
        }
        pingpongModeDialog?.let { if (it.isResumed) { it.onUpdate_pingpong_mode_state(attrValue) } }
    }

    // The activity has no view for brightness, so a value is dropped unless the fitness dialog is
    // open and resumed.
    override fun onUpdate_fit_lgt_lumin(attrValue: String) {
        fitModeDialog?.let { if (it.isResumed) { it.onUpdate_fit_lgt_lumin(attrValue) } }
    }

    override fun onUpdate_tv_lgt_lumin(attrValue: String) {
        tvModeDialog?.let { if (it.isResumed) { it.onUpdate_tv_lgt_lumin(attrValue) } }
    }

    override fun onUpdate_pingpong_lgt_lumin(attrValue: String) {
        pingpongModeDialog?.let { if (it.isResumed) { it.onUpdate_pingpong_lgt_lumin(attrValue) } }
    }

    // Table state is only passed to the ping-pong dialog, and only while it is resumed.
    override fun onUpdate_pingpong_table_state(attrValue: String) {
        pingpongModeDialog?.let { if (it.isResumed) { it.onUpdate_pingpong_table_state(attrValue) } }
    }

}
