/*
 * Runs the control screen for one device, sending commands through the inherited vm and redrawing
 * from attributes the device reports. The two switches write the properties named in list as a
 * JSON object with 0 or 1. The open and close rows call device services instead: a parameterless
 * one in auto mode, or MDPointCtrl with an action number in manual mode. Which service runs
 * depends on auto.isSelected, and scBtn1.isChecked blocks both rows. onHandleDevAttr keeps the
 * switches, status text and picture in step with reported values.
 */
package com.lorrero.app.ui.room.door

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import org.json.JSONObject

class DoorAct : DevBaseAct() {
    /**
     * Property keys, with index 0 for the normally-open switch and index 1 for the lock switch;
     * onHandleDevAttr matches the same keys as literals, so a rename must change both places.
     */
    val list = listOf("MDNorOpenModeSw", "MDLockSw")
    /**
     * These lookups run on first access, so the views must not be touched before the layout from
     * getLayoutId is set.
     */
    private val auto by lazy { findViewById<TextView>(R.id.tv_auto) }
    private val mt by lazy { findViewById<TextView>(R.id.tv_mt) }
    private val scBtn1 by lazy { findViewById<SwitchCompat>(R.id.scBtn1) }
    private val scBtn2 by lazy { findViewById<SwitchCompat>(R.id.scBtn2) }
    override fun getLayoutId(): Int {
        return R.layout.act_door
    }

    override fun initView() {
        auto.isSelected = true
        mt.isSelected = false

        // Auto mode hides the close row, so the only command it offers is autoOpen through the
        // open row.
        auto.setOnClickListener {
            auto.isSelected = true
            mt.isSelected = false
            findViewById<LinearLayout>(R.id.ll_open).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_close).visibility = View.GONE
            findViewById<TextView>(R.id.textView6).visibility = View.VISIBLE
        }
        mt.setOnClickListener {
            auto.isSelected = false
            mt.isSelected = true
            findViewById<LinearLayout>(R.id.ll_open).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_close).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView6).visibility = View.GONE
        }
        // By the time the click listener runs, isChecked already holds the new state; turning the
        // switch on sends {"MDNorOpenModeSw":1}.
        scBtn1.setOnClickListener {
            switchOpen(if (scBtn1.isChecked) {
                JSONObject().put(list[0],1).toString()
            } else {
                JSONObject().put(list[0],0).toString()})
        }

        scBtn2.setOnClickListener {
            switchOpen(if (scBtn2.isChecked) {
                JSONObject().put(list[1],1).toString()
            } else {
                JSONObject().put(list[1],0).toString()})
        }

        // Open and close are blocked while the normally-open mode is on
        findViewById<LinearLayout>(R.id.ll_open).setOnClickListener {
            // This flag is set both by the user's tap and by onHandleDevAttr when the device
            // reports MDNorOpenModeSw.
            if (scBtn1.isChecked) {
                SnackbarExtUtils.showTipView("常开模式下不能操作")
                return@setOnClickListener
            }
            // In auto mode the open row calls the parameterless service; in manual mode it sends
            // action 1.
            if (auto.isSelected)autoOpen()
            else mtSwitch(1)
        }
        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
            if (scBtn1.isChecked) {
                SnackbarExtUtils.showTipView("常开模式下不能操作")
                return@setOnClickListener
            }
            // Close always sends action 0, whatever mode is selected.
            mtSwitch(0)
        }
    }

    /**
     * Each call observes a fresh LiveData bound to this activity; a missing device sends empty
     * product key and name.
     */
    private fun switchOpen(items: String) {
        vm.changeDevState(device?.productKey ?: "", device?.deviceName ?: "", items)
            .observe(this) {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView("操作成功！")
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        // Only this path appends the error message to the failure tip.
                        SnackbarExtUtils.showTipView("操作失败！${it.message}")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    /**
     * Calls MDOpenAutoClose with an empty JSON object as parameters.
     */
    private fun autoOpen() {
        vm.invokeService(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "MDOpenAutoClose",
            "{}"
        )
            .observe(this) {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView("操作成功！")
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    private fun mtSwitch(i: Int) {
        // The argument goes in as action, so 0 becomes {"action":0}.
        val json = JSONObject().apply {
            put("action", i)
        }.toString()
        vm.invokeService(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "MDPointCtrl",
            json
        )
            .observe(this) {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView("操作成功！")
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_floatinggate_offline
    }

    /**
     * Keys not matched below are ignored.
     */
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        when (item.deviceAttrKey) {
            "MDOpenSt" -> {
                val tvWinState = findViewById<TextView>(R.id.tvWinState)
                // Each branch sets the picture as a side effect and yields the status label.
                tvWinState.text = if (isEqualOne(item.deviceAttrValue)) {
                    findViewById<ImageView>(R.id.ivState)
                        .setImageResource(R.mipmap.devicepage_pic_floatinggate_open)
                    "已开启"
                } else {
                    findViewById<ImageView>(R.id.ivState)
                        .setImageResource(R.mipmap.devicepage_pic_floatinggate_close)
                    "已关闭"
                }
            }
            "MDNorOpenModeSw"->{
                // Setting isChecked in code does not fire the click listener, so a reported value
                // is not sent back to the device.
                scBtn1.isChecked = isEqualOne(item.deviceAttrValue)
            }
            "MDLockSw" -> {
                // The branch value checks the switch, and tv_subtitle goes through visible when
                // the lock is reported on and through gone when it is off.
                scBtn2.isChecked = if (isEqualOne(item.deviceAttrValue)) {
                    findViewById<TextView>(R.id.tv_subtitle).visible
                    true
                } else {
                    findViewById<TextView>(R.id.tv_subtitle).gone
                    false
                }
            }
        }
    }
}
