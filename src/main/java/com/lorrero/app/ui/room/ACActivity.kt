/*
 * Drives an air-conditioner control screen that turns button taps into single-key JSON commands
 * and updates the views from attribute values reported by the device. Each command goes through
 * changeDevState, which sends the device's product key, device name and JSON to the view model and
 * shows loading and result tips. Incoming attributes arrive through beforeHandleDevAttr for power
 * and onHandleDevAttr for mode, temperature and wind speed. Two view tags hold the shared state:
 * the cl_step tag is the power value and the tv_temperature tag is the mode value. Every click
 * handler reads these tags before it sends anything.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.StepView
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct

import org.json.JSONObject

class ACActivity : DevBaseAct(), StepView.OnStepChangeListener {
    override fun getLayoutId() = R.layout.activity_a_c
    override fun initView() {
        super.initView()
        // Each of the five mode rows selects itself and clears the other four on click, so at most
        // one row is selected; these clicks send no command.
        findViewById<LinearLayout>(R.id.ll_mode1).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_mode1).isSelected = true
            findViewById<LinearLayout>(R.id.ll_mode2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode5).isSelected = false
        }
        findViewById<LinearLayout>(R.id.ll_mode2).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_mode1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode2).isSelected = true
            findViewById<LinearLayout>(R.id.ll_mode3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode5).isSelected = false
        }
        findViewById<LinearLayout>(R.id.ll_mode3).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_mode1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode3).isSelected = true
            findViewById<LinearLayout>(R.id.ll_mode4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode5).isSelected = false
        }
        findViewById<LinearLayout>(R.id.ll_mode4).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_mode1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode4).isSelected = true
            findViewById<LinearLayout>(R.id.ll_mode5).isSelected = false
        }
        findViewById<LinearLayout>(R.id.ll_mode5).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_mode1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_mode5).isSelected = true
        }

        // Starting values are power "0", so control clicks are ignored until the device reports
        // power on, and mode "1", the only mode in which temperature buttons act.
        findViewById<ConstraintLayout>(R.id.cl_step).tag = "0"
        findViewById<TextView>(R.id.tv_temperature).tag = "1"
    }

    override fun initViewListener() {
        super.initViewListener()
        // Lowers the shown temperature by one, but only when power is on and mode is "1"; the
        // result is floored at 16, so "16" becomes 15 and is clamped back to 16.
        findViewById<ImageView>(R.id.iv_tempcut).setOnClickListener {
            if (isTag()) {
                if (isMode() == "1") {
                    val targetInt =
                        findViewById<TextView>(R.id.tv_temperature).text.toString().toInt() - 1
                    val targetTemp = if (targetInt <= 16) {
                        16
                    } else {
                        targetInt
                    }
                    findViewById<TextView>(R.id.tv_temperature).text = targetTemp.toString()
                    // The new value is displayed before the command is sent, without waiting for
                    // the device to report it.
                    changeDevState(JSONObject().put(list[2], targetTemp).toString())
                }
            }
        }
        findViewById<ImageView>(R.id.iv_tempplus).setOnClickListener {
            if (isTag()) {
                if (isMode() == "1") {
                    val targetInt =
                        findViewById<TextView>(R.id.tv_temperature).text.toString().toInt() + 1
                    // The ceiling is 32, so "31" gives 32 and "32" gives 33, which is clamped to
                    // 32.
                    val targetTemp = if (targetInt >= 32) {
                        32
                    } else {
                        targetInt
                    }
                    findViewById<TextView>(R.id.tv_temperature).text = targetTemp.toString()
                    changeDevState(JSONObject().put(list[2], targetTemp).toString())
                }
            }
        }
        // 模式
        for (i in 0..4) {
            // Child i of cl_step sends mode i. An already selected child sends nothing, so
            // repeated taps make no extra calls.
            findViewById<ConstraintLayout>(R.id.cl_step).let { cl ->
                cl[i].let {
                    it.setOnClickListener {
                        if (!isTag()) return@setOnClickListener
                        if (!it.isSelected) {
                            changeDevState(JSONObject().put(list[1], i).toString())
                        }
                    }
                }
            }

        }

        findViewById<StepView>(R.id.ac_mode).setListener(this)
        // Sends the opposite of the button's selected state, 1 to turn on and 0 to turn off; the
        // selected state itself changes only when the device reports DkAirConSw.
        findViewById<ImageView>(R.id.iv_power_onoff).setOnClickListener {
            val value = when (it.isSelected) {
                false -> {
                    1
                }
                true -> {
                    0
                }
            }
            changeDevState(JSONObject().put(list[0], value).toString())
        }
    }

    /**
     * Power counts as on only when the cl_step tag is exactly "1".
     */
    fun isTag() = findViewById<ConstraintLayout>(R.id.cl_step).tag as String == "1"
    /**
     * The product key and device name become empty strings when no device is set. The returned
     * status stream is observed with this activity as owner.
     */
    fun changeDevState(items: String) {
        vm.changeDevState(device?.productKey ?: "", device?.deviceName ?: "", items)
            .observe(this) {
                // LOADING shows the loading view, and SUCCESS and ERROR both dismiss it with a
                // tip; any other status or a null value is ignored.
                when (it?.status) {
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView("操作成功！")
                        dismissLoading()
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！" + it.message)
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

    /**
     * Position matters: index 0 is power, 1 is mode, 2 is temperature and 3 is wind speed, and the
     * handlers look keys up by these indexes.
     */
    val list = listOf("DkAirConSw", "DkAirConMode", "DkAirConTemp", "DkAirConWindSpeed")
    /**
     * Only DkAirConSw is handled here. Its value becomes the power tag that isTag reads, and the
     * power button is selected when the value is "1".
     */
    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        super.beforeHandleDevAttr(bean)
        bean.forEach {
            when (it.deviceAttrKey) {
                "DkAirConSw" -> {
                    findViewById<ConstraintLayout>(R.id.cl_step).tag = it.deviceAttrValue
                    findViewById<StepView>(R.id.ac_mode).isEnabled =
                        it.deviceAttrValue.equals("0")
                    findViewById<ImageView>(R.id.iv_power_onoff).isSelected = it.deviceAttrValue.equals("1")
                }
            }
        }

    }

    /**
     * Returns the mode tag as a string.
     */
    fun isMode() = findViewById<TextView>(R.id.tv_temperature).tag as String

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        LogUtils.d("ACActivity", "onHandleDevAttr: ${item.toJson()}")
        when (item.deviceAttrKey) {
            "DkAirConMode" -> {
                // Storing the mode first means the temperature buttons follow the new mode at
                // once.
                findViewById<TextView>(R.id.tv_temperature).tag = item.deviceAttrValue
                // Only modes "1", "3" and "4" change the temperature buttons and the step view's
                // enabled state; other values leave them as they were.
                when (item.deviceAttrValue) {
                    "1" -> {
                        findViewById<ImageView>(R.id.iv_tempcut).isSelected = false
                        findViewById<ImageView>(R.id.iv_tempplus).isSelected = false
                        findViewById<StepView>(R.id.ac_mode).isEnabled =
                            false
                    }

                    "4" -> {
                        findViewById<ImageView>(R.id.iv_tempcut).isSelected = true
                        findViewById<ImageView>(R.id.iv_tempplus).isSelected = true
                        findViewById<StepView>(R.id.ac_mode).isEnabled = true
                    }
                    "3" -> {
                        findViewById<ImageView>(R.id.iv_tempcut).isSelected = true
                        findViewById<ImageView>(R.id.iv_tempplus).isSelected = true
                        findViewById<StepView>(R.id.ac_mode).isEnabled = false
                    }
                }

                // When power is on, only the child whose index equals the mode value is selected;
                // for example, mode "2" selects child 2. When power is off, all five are cleared,
                // so this loop depends on the power tag already being set.
                for (i in 0..4) {
                    findViewById<ConstraintLayout>(R.id.cl_step).let { cl ->
                        cl[i].let {
                            if (isTag()) {
                                if (i == item.deviceAttrValue.toInt()) {
                                    it.isSelected = true
                                } else {
                                    it.isSelected = false
                                }
                            } else {
                                it.isSelected = false
                            }
                        }
                    }
                }
                }
            "DkAirConTemp" -> {
                findViewById<TextView>(R.id.tv_temperature).text = item.deviceAttrValue
            }
            "DkAirConWindSpeed" -> {
                // Device wind speeds start at 1 while step indexes start at 0, so "3" gives step
                // 2; "0" or a negative value is clamped to step 0.
                val index = if (item.deviceAttrValue.toInt() - 1 < 0) {
                    0
                } else {
                    item.deviceAttrValue.toInt() - 1
                }
                findViewById<StepView>(R.id.ac_mode).setProgress(index)
            }
        }
    }

    /**
     * This is the inverse of the wind-speed mapping: step index 2 sends wind speed 3.
     */
    override fun onStepChange(index: Int) {
        changeDevState(JSONObject().put(list[3], index + 1).toString())
    }
}
