/*
 * Drives a generic device control screen. initView chooses which controls appear from the service
 * identifier that the top-level map gives for the device. Button clicks and seek-bar releases
 * build JSON commands that operateDev sends through the view model. onHandleDevAttr renders
 * reported open-state attributes. The seek bar is both the percentage input and the display of the
 * reported curtain position.
 */
package com.lorrero.app.ui.room.common

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CommonDeviceAct : DevBaseAct(), View.OnClickListener, OnRangeChangedListener {
    override fun initView() {
        // Open-all and close-all labels and the percentage bar stay visible only when the product
        // key maps to CurControl; an unmapped key gives null and hides them too.
        if (map[device?.productKey] != "CurControl") {
            findViewById<TextView>(R.id.tvAllClose).visibility = View.GONE
            findViewById<TextView>(R.id.tvAllOpen).visibility = View.GONE
            findViewById<RangeSeekBar>(R.id.sbVertical).visibility = View.GONE
        }
        // A product name of CDKJ-0102A shows these controls again even if its product key does not
        // map to CurControl.
        if (device?.productName=="CDKJ-0102A"){
            findViewById<TextView>(R.id.tvAllClose).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAllOpen).visibility = View.VISIBLE
            findViewById<RangeSeekBar>(R.id.sbVertical).visibility = View.VISIBLE
        }
        // INVISIBLE rather than GONE keeps the space of the pause icon and label in the layout.
        if (map[device?.productKey] == "MDControl") {
            findViewById<ImageView>(R.id.ivPause).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvPause).visibility = View.INVISIBLE
        }
        // Fog and monitor sections are hidden for every device on this screen.
        findViewById<LinearLayout>(R.id.llFoggy).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMonitor).visibility = View.GONE
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivOpen).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPause).setOnClickListener(this)
        findViewById<RangeSeekBar>(R.id.sbVertical).setOnRangeChangedListener(this)
        // With decimal format 0 and string format %s%%, a progress of 40 is shown as 40%.
        findViewById<RangeSeekBar>(R.id.sbVertical).setIndicatorTextDecimalFormat("0")
        findViewById<RangeSeekBar>(R.id.sbVertical).leftSeekBar.setIndicatorTextStringFormat("%s%%")
    }

    /**
     * Nothing is sent while dragging; the command goes out once, in onStopTrackingTouch.
     */
    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        // Attribute keys other than those listed here are ignored.
        when (item.deviceAttrKey) {
            "ALOpenSt", "MDOpenSt", "THWOpenSt", "SHWFinalSt", "liftWindowFinalSt", "railingFinalSt" -> {
                // Each listed open-state key shows 已开启 when isEqualOne holds for the value,
                // otherwise 已关闭.
                findViewById<TextView>(R.id.tvWinState).text = if (isEqualOne(item.deviceAttrValue)) "已开启" else "已关闭"
            }
            "CurOpenSt" -> {
                // toInt throws NumberFormatException if the value is not a plain integer, such as
                // 40.5.
                val i = item.deviceAttrValue.toInt()
                LogUtils.v("deviceAttrValue = $i")
                findViewById<RangeSeekBar>(R.id.sbVertical).setProgress(i * 1f)
                // For value 40 the bar moves to 40 and the text reads 已开启40%; a value of 0 or
                // below reads 已关闭.
                findViewById<TextView>(R.id.tvWinState).text = if (i < 1) "已关闭" else "已开启$i%"
            }
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

        // view!! throws if the library passes null; the left thumb holds the chosen percentage.
        val perCent = view!!.leftSeekBar.progress.toInt()
        val action = if (perCent > 0) 1 else 0
        val it = perCent
        // The disabled bar blocks further drags until the coroutine below re-enables it 2 seconds
        // later; lifecycleScope cancels that coroutine if the activity is destroyed first.
        view.isEnabled = false
        // Releasing at 35 sends {"action":1,"SwPercent":35}; releasing at 0 sends action 0 with
        // SwPercent 100, so a zero percentage is never sent.
        val d = GsonUtils.toJson(CurParam(action, if (it <= 0) 100 else it))

        // Unlike onClick, the identifier comes only from the product key, so an unmapped key sends
        // an empty identifier.
        operateDev(d, map[device!!.productKey] ?: "")
        lifecycleScope.launch {
            delay(2000L)
            view.isEnabled = true
        }
    }

    override fun onClick(v: View?) {
        // The product key is tried first, then the product name; productName!! throws when the key
        // is unmapped and the name is null.
        var ident = map[device!!.productKey] ?: ""
        if (ident.isEmpty()) {
            ident = map[device!!.productName!!] ?: ""
        }
        // A click on any other view leaves data empty, and operateDev is still called with it.
        var data = ""
        when (v?.id) {
            com.dranovex.ez.R.id.ivClose -> data = "{\"action\":0}"
            com.dranovex.ez.R.id.ivOpen -> data = "{\"action\":1}"
            com.dranovex.ez.R.id.ivPause -> data = "{\"action\":2}"
        }
        //窗帘类设备需带上百分比
        if (ident == "CurControl") {
            // For CurControl devices the plain action JSON is replaced: open and close always
            // carry 100, while pause carries the current bar position, e.g. a bar at 60 gives
            // {"action":2,"SwPercent":60}.
            val it = findViewById<RangeSeekBar>(R.id.sbVertical).leftSeekBar.progress.toInt()
            data =
                when (v?.id) {
                    com.dranovex.ez.R.id.ivClose -> GsonUtils.toJson(CurParam(0, 100))
                    com.dranovex.ez.R.id.ivOpen -> GsonUtils.toJson(CurParam(1, 100))
                    com.dranovex.ez.R.id.ivPause -> GsonUtils.toJson(CurParam(2, it))
                    else -> data
                }
        }

        operateDev(data, ident)
    }


    /**
     * Each call starts a new invokeService request and observes its LiveData with this activity as
     * lifecycle owner. Loading is shown while the request is pending and dismissed on error or
     * success, and an error also shows the 操作失败！ tip.
     */
    private fun operateDev(items: String, identify: String) {
        LogUtils.d("items = $items")
        // A null product key or device name is replaced by a fixed placeholder string, but
        // device!! still throws if device itself is null.
        vm.invokeService(
            device!!.productKey ?: "空key",
            device!!.deviceName ?: "空name",
            identify,
            items
        )
            .observe(this) {
                when (it?.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    Status.SUCCESS -> {
                        it?.data
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.act_common
    override fun getOfflineDrawable(): Int = R.drawable.sel_light_tree
}

/**
 * Maps a product key, or for some entries a product name, to the service identifier sent with each
 * command; a missing entry yields null.
 */
val map = mapOf(
    "NKHD-DY02" to "curtainCtrl",
    "NKHD-DY04" to "curtainCtrl",
    "CDKJ-0101A" to "curtainCtrl",
    "CDKJ-0102A" to "CurControl",
    "JLGD-1502A" to "railingLiftCtrl",
    "CDTJ-1501A" to "windowLiftCtrl",
    "CDSQ-1353A" to "WinControl",
    "CDPQ-1356A" to "WinControl",
    "CDPQ-1355A" to "WinControl",
    "CDPQ-1354A" to "WinControl",
    "a1PjJyti4ju" to "WinControl",
    "a1FErCO2bpn" to "ALControl",
    "a1USir8YNLP" to "WinControl",
    "a1WojDamvTe" to "WinControl",
    "a1M7zZeNAbi" to "WinControl",
    "a12iAjwxLl9" to "WinControl",
    "a1ryUIX42ls" to "WinControl",
    "a1BX7eePp5Q" to "ALControl",
    "a1RWNsF8TCe" to "ALControl",
    "a1MQisZXSiT" to "CurControl",
    "a1WaDr9Kv2R" to "CurControl",
    "a1yavNofMbm" to "CurControl",
)
