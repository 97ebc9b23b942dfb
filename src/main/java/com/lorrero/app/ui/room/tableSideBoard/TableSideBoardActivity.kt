/*
 * Shows one device's turntable screen. It reads the device from the launching intent and hands it
 * to a handler. The handler calls back into this activity through the TableSideBoardView methods,
 * which switch the online and offline layouts and redraw the turntable image. Once the screen is
 * online it requests the device attributes, and both the loaded value and later updates go through
 * one image binder. onDestroy unsubscribes only if a device was ever assigned.
 */
package com.lorrero.app.ui.room.tableSideBoard

import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardAttrProvider
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardHandler
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardHandlerImp
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardView
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.qmuiteam.qmui.kotlin.onClick

class TableSideBoardActivity : BaseAct(), TableSideBoardView {

    private lateinit var commonlyUsedDevice: CommonlyUsedDevice

    /**
     * The handler is built lazily so that construction waits until initView assigns
     * commonlyUsedDevice; touching it earlier would read an unset lateinit and throw.
     */
    private val attrHandler: TableSideBoardHandler by lazy {
        TableSideBoardHandlerImp(this, commonlyUsedDevice)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_table_side_board
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true;
    }


    fun onBackClick(view: View) {
        finish();
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(commonlyUsedDevice);
    }

    fun onRefreshDeviceClick(view: View) {
        attrHandler.refreshDeviceState(commonlyUsedDevice);
    }

    override fun initView() {
        super.initView()
        // A missing extra finishes the activity before the device is assigned, leaving the
        // lateinit unset, which is the case onDestroy checks for.
        val device = intent.getParcelableExtra<Parcelable>("keyDevice");
        if (device == null) {
            finish()
            return
        }
        // Throws ClassCastException if the extra is some other Parcelable.
        commonlyUsedDevice = device as CommonlyUsedDevice
        findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name
        // Pairs with unSubscribeDevice in onDestroy.
        attrHandler.subscribeDevice()
        attrHandler.refreshDeviceState(commonlyUsedDevice);
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<ImageView>(R.id.btnOpen).onClick {
            attrHandler.openAll()
        }

        findViewById<ImageView>(R.id.btnClose).onClick {
            attrHandler.closeAll()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this guard, an early finish from initView would make attrHandler build the
        // handler from the unset device and throw.
        if (::commonlyUsedDevice.isInitialized) {
            attrHandler.unSubscribeDevice()
        }
    }

    override fun showOnlineState() {
        /// 提前隐藏掉 离线布局
        findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        findViewById<TextView>(R.id.tvOffline).visibility = View.GONE

        findViewById<ImageView>(R.id.ivState)
            .setImageResource(R.drawable.devicepage_pic_turntable_close)
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.VISIBLE
        // Going online immediately requests the attributes; onRefreshClick ignores the view it is
        // passed.
        onRefreshClick(findViewById(R.id.btnRefresh))
    }

    override fun showOfflineState() {
        findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivState)
            .setImageResource(R.drawable.devicepage_pic_turntable_offline)
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE
        // This reverses showOnlineState: the content and menu refresh are hidden, and btnRefresh
        // and the offline text are shown.
        findViewById<ConstraintLayout>(R.id.constraintLayoutContent).visibility = View.GONE
    }

    override fun onLoadAttrFinish(attrProvider: TableSideBoardAttrProvider) {
        // If the provider returns null, the image keeps the closed picture set by showOnlineState.
        val turntableSwAttr = attrProvider.obtainTurntableAllSwAttr()
        turntableSwAttr?.let {
            bindTurntableAllSwAttr(it.deviceAttrValue)
        }
    }

    /**
     * Live updates and loaded attributes share bindTurntableAllSwAttr, so "1" shows open and "0"
     * shows closed on either path.
     */
    override fun onUpdateTurntableAllSwAttr(deviceAttrValue: String) {
        bindTurntableAllSwAttr(deviceAttrValue)
    }

    // "1" means the turntable is open; any other value shows it closed
    private fun bindTurntableAllSwAttr(attrValue: String?) {
        if (attrValue == "1") {
            findViewById<ImageView>(R.id.ivState)
                .setImageResource(R.drawable.devicepage_pic_turntable_open)
        } else {
            findViewById<ImageView>(R.id.ivState)
                .setImageResource(R.drawable.devicepage_pic_turntable_close)
        }
    }


}
