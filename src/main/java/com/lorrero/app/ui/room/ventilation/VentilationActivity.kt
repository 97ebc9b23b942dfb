/*
 * Drives the screen for one ventilation device. Device attributes come in through
 * beforeHandleDevAttr and onHandleDevAttr and are mirrored into the mode buttons, the switch rows,
 * two selectors and the labels. User taps become VentilationVM requests, and each request's
 * observer hides the loading indicator. The selected state of the auto and manual buttons decides
 * which command a tap sends and which incoming attributes may overwrite the rows both modes share.
 * autoMap and manualMap cache the numeric parameters seen so far, and each parameter edit sends a
 * whole map as JSON. While the screen is resumed, a handler loop rotates four sensor readings held
 * on the Sensor enum.
 */
package com.lorrero.app.ui.room.ventilation

import android.graphics.Color
import android.view.View
import android.widget.Checkable

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm.Cycle
import cn.calterix.base.data.vm.device.BaseDeviceVm.Level
import cn.calterix.base.data.vm.device.BaseDeviceVm.OP
import cn.calterix.base.data.vm.device.VentilationVM
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils.Companion.showTipView

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialog
import com.lorrero.app.ui.room.device.DevBaseAct
import kotlinx.android.synthetic.main.activity_ventilation.*

class VentilationActivity : DevBaseAct() {
    override fun getLayoutId(): Int = R.layout.activity_ventilation

    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_freshair_offline

    // Lazily created, so it is first built when initData assigns dev. Every click handler below
    // sends its request through this object.
    val ventilationVM by lazy { getVM(VentilationVM::class.java) }

    override fun initData() {
        super.initData()
        // With no device, the screen finishes and returns early, so ventilationVM.dev is never
        // assigned. The !! below runs only after device was seen as non-null.
        device ?: run {
            finish()
            showTipView("设备获取异常")
            return
        }
        ventilationVM.dev = device!!
    }

    // Starts in the same state that run mode "0" gives in beforeHandleDevAttr: neither mode
    // selected, both selectors enabled, all four rows disabled and item5 hidden.
    override fun initView() {
        super.initView()
        btn_auto_mode.isSelected = false
        btn_manual_mode.isSelected = false

        svmode1.isEnabled = true
        svmode2.isEnabled = true

        item1.isEnabled = false
        item2.isEnabled = false
        item3.isEnabled = false
        item4.isEnabled = false
        item5.gone
    }

    override fun initViewListener() {
        super.initViewListener()
        // Flips the button's selection before the request is sent and clears manual, which keeps
        // the two mode buttons from both being selected. The new selection decides whether OPEN or
        // CLOSE is requested.
        btn_auto_mode.setOnClickListener {
            showLoading()
            btn_auto_mode.isSelected = !btn_auto_mode.isSelected
            btn_manual_mode.isSelected = false
            ventilationVM.onSwitchAutoMode(if (btn_auto_mode.isSelected) OP.OPEN else OP.CLOSE)
                .observe(this) {
                    // On ERROR the selection is flipped back. For example, false goes to true on
                    // the tap, the request fails, the failure tip shows and the button returns to
                    // false. Any other status shows no tip but still reaches dismissLoading and
                    // onDelayRefreshData, so every value the observer receives triggers both.
                    when (it.status) {
                        Status.SUCCESS -> showTipView(if (btn_auto_mode.isSelected) "自动模式开启成功" else "自动模式关闭成功")
                        Status.ERROR -> {
                            showTipView(if (btn_auto_mode.isSelected) "自动模式开启失败" else "自动模式关闭失败")
                            btn_auto_mode.isSelected = !btn_auto_mode.isSelected
                        }
                        else -> {}
                    }
                    dismissLoading()
                    onDelayRefreshData()
                }
        }
        // Same flow as the auto button: this one flips manual mode, clears auto and rolls back on
        // ERROR.
        btn_manual_mode.setOnClickListener {
            showLoading()
            btn_manual_mode.isSelected = !btn_manual_mode.isSelected
            btn_auto_mode.isSelected = false
            ventilationVM.onSwitchManuMode(if (btn_manual_mode.isSelected) OP.OPEN else OP.CLOSE)
                .observe(this) {
                    when (it.status) {
                        Status.SUCCESS -> showTipView(if (btn_manual_mode.isSelected) "持续运行开启成功" else "持续运行关闭成功")
                        Status.ERROR -> {
                            showTipView(if (btn_manual_mode.isSelected) "持续运行开启失败" else "持续运行关闭失败")
                            btn_manual_mode.isSelected = !btn_manual_mode.isSelected
                        }
                        else -> {}
                    }
                    dismissLoading()
                    onDelayRefreshData()
                }
        }

        // Sends only while manual mode is selected, and otherwise no request goes out. isChecked
        // is read after the click, so it is the state to request.
        item1.item_switch.setOnClickListener {
            if (btn_manual_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchManuAnion(if (item1.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
        }
        item2.item_switch.setOnClickListener {
            if (btn_manual_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchManuSter(if (item2.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
        }
        // Both modes share this row, and the selected mode picks the auto or the manual warm
        // command. The mode buttons are kept exclusive, so at most one of these two blocks runs.
        // With neither mode selected, nothing is sent.
        item3.item_switch.setOnClickListener {
            if (btn_auto_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchAutoWarm(if (item3.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
            if (btn_manual_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchManuWarm(if (item3.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
        }
        // Same routing as item3, choosing the auto or the manual aroma command.
        item4.item_switch.setOnClickListener {
            if (btn_auto_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchAutoAroma(if (item4.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
            if (btn_manual_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchManuAroma(if (item4.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
        }
        // item5 is visible only in run mode "1", and its request is sent only while manual mode is
        // selected.
        item5.item_switch.setOnClickListener {
            if (btn_manual_mode.isSelected) {
                showLoading()
                ventilationVM.onSwitchManuToAutoEnable(if (item5.item_switch.isChecked) OP.OPEN else OP.CLOSE)
                    .observe(this) {
                        dismissLoading()
                    }
            }
        }

        // Tapping the row itself, not its switch, opens TipDialog to edit XfManuAnionTime. The
        // throttle measures from the last accepted click: with clicks at 1000, 1500 and 1900 ms,
        // the second is dropped (500 ≤ 800) and the third passes (900 > 800). A Checkable view is
        // never throttled.
        item1.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //两次点击按钮之间的点击间隔不能少于800毫秒
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - v.lastClickTime <= 800L && v !is Checkable) {
                        return
                    }
                    //记录当前按钮的点击时间
                    v.lastClickTime = currentTime
                    // The confirmed value goes into manualMap, and the whole map is serialized.
                    // Every manual parameter cached by onHandleDevAttr is therefore sent again
                    // with it, and an empty map would send only this key. array[0] is passed to
                    // updateText and stays 30 until the device reports a time.
                    TipDialog(this@VentilationActivity) {
                        showLoading()
                        manualMap["XfManuAnionTime"] = it
                        ventilationVM.onSetManuParams(GsonUtils.toJson(manualMap))
                            .observe(this@VentilationActivity) {
                                if (it.status == Status.SUCCESS) {
                                    showTipView(it.message.toString())
                                }
                                dismissLoading()
                            }
                    }.updateText(array[0]).show()
                }
            }
        )
        // Same flow as item1, for XfManuSterTime, passing array[1] to updateText.
        item2.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //两次点击按钮之间的点击间隔不能少于800毫秒
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - v.lastClickTime <= 800L && v !is Checkable) {
                        return
                    }
                    //记录当前按钮的点击时间
                    v.lastClickTime = currentTime
                    TipDialog(this@VentilationActivity) {
                        showLoading()
                        manualMap["XfManuSterTime"] = it
                        ventilationVM.onSetManuParams(GsonUtils.toJson(manualMap))
                            .observe(this@VentilationActivity) {
                                if (it.status == Status.SUCCESS) {
                                    showTipView(it.message.toString())
                                }
                                dismissLoading()
                            }
                    }.updateText(array[1]).show()
                }
            }
        )
        item3.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //两次点击按钮之间的点击间隔不能少于800毫秒
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - v.lastClickTime <= 800L && v !is Checkable) {
                        return
                    }
                    //记录当前按钮的点击时间
                    v.lastClickTime = currentTime
                    // In auto mode the value goes to autoMap and onSetAutoParams; in manual mode
                    // it goes to manualMap and onSetManuParams. With neither mode selected, the
                    // confirmed value is dropped. array[2] holds whichever warm time
                    // onHandleDevAttr stored last.
                    TipDialog(this@VentilationActivity) {
                        if (btn_auto_mode.isSelected) {
                            showLoading()
                            autoMap["XfAutoWarmTime"] = it
                            ventilationVM.onSetAutoParams(GsonUtils.toJson(autoMap))
                                .observe(this@VentilationActivity) {
                                    if (it.status == Status.SUCCESS) {
                                        showTipView(it.message.toString())
                                    }
                                    dismissLoading()
                                }
                        }
                        if (btn_manual_mode.isSelected) {
                            showLoading()
                            manualMap["XfManuWarmTime"] = it
                            ventilationVM.onSetManuParams(GsonUtils.toJson(manualMap))
                                .observe(this@VentilationActivity) {
                                    if (it.status == Status.SUCCESS) {
                                        showTipView(it.message.toString())
                                    }
                                    dismissLoading()
                                }
                        }
                    }.updateText(array[2]).show()
                }
            }
        )
        item4.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //两次点击按钮之间的点击间隔不能少于800毫秒
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - v.lastClickTime <= 800L && v !is Checkable) {
                        return
                    }
                    //记录当前按钮的点击时间
                    v.lastClickTime = currentTime
                    // Same mode routing as item3, for the aroma interval keys, with array[3]
                    // passed to updateText.
                    TipDialog(this@VentilationActivity) {
                        if (btn_auto_mode.isSelected) {
                            showLoading()
                            autoMap["XfAutoAromaInterval"] = it
                            ventilationVM.onSetAutoParams(GsonUtils.toJson(autoMap))
                                .observe(this@VentilationActivity) {
                                    if (it.status == Status.SUCCESS) {
                                        showTipView(it.message.toString())
                                    }
                                    dismissLoading()
                                }
                        }
                        if (btn_manual_mode.isSelected) {
                            showLoading()
                            manualMap["XfManuAromaInterval"] = it
                            ventilationVM.onSetManuParams(GsonUtils.toJson(manualMap))
                                .observe(this@VentilationActivity) {
                                    if (it.status == Status.SUCCESS) {
                                        showTipView(it.message.toString())
                                    }
                                    dismissLoading()
                                }
                        }
                    }.updateText(array[3]).show()
                }
            }
        )

        // Position 0 maps to Cycle.OUT and position 1 to Cycle.IN; any other position falls back
        // to OUT. The XfManuCycleMode handler feeds device values back in as raw positions, so the
        // two mappings must stay in step.
        svmode1.setListener {
            showLoading()
            ventilationVM.onSelectManuCycleMode(
                when (it) {
                    0 -> Cycle.OUT
                    1 -> Cycle.IN
                    else -> Cycle.OUT
                }
            ).observe(this) {
                dismissLoading()
            }
        }
        // Positions 0, 1 and 2 map to LOW, MIDDLE and HIGH, and anything else falls back to
        // MIDDLE. The XfManuWindSpeed handler maps device values 1 to 3 back onto these positions.
        svmode2.setListener {
            showLoading()
            ventilationVM.onSelectManuWindSpeed(
                when (it) {
                    0 -> Level.LOW
                    1 -> Level.MIDDLE
                    2 -> Level.HIGH
                    else -> Level.MIDDLE
                }
            ).observe(this) {
                dismissLoading()
            }
        }
    }

    // Cache of auto-mode parameters, keyed by device attribute name. onSetAutoParams is always
    // sent the whole map.
    val autoMap: HashMap<String, Any> by lazy { hashMapOf<String, Any>() }
    // Cache of manual-mode parameters, keyed by attribute name and sent whole by onSetManuParams.
    // It also receives hum and cycle keys that no dialog edits.
    val manualMap: HashMap<String, Any> by lazy { hashMapOf<String, Any>() }
    // Values passed to updateText for item1 to item4, at index 0 to 3. Each is 30 until reported.
    // Index 2 and index 3 are each written by both an auto key and a manual key.
    val array: Array<Int> by lazy { arrayOf(30, 30, 30, 30) }
    // Reads the run mode from any attribute whose key contains XfRunMode. "0" means no mode, "1"
    // means manual and "2" means auto; any other value leaves the screen unchanged. Click handlers
    // and onHandleDevAttr both read the button states set here.
    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        super.beforeHandleDevAttr(bean)
        bean.forEach {
            when {
                // A null key makes the elvis give false, so the item is skipped.
                it.deviceAttrKey?.contains("XfRunMode") ?: false -> {
                    when (it.deviceAttrValue) {
                        "0" -> {
                            btn_auto_mode.isSelected = false
                            btn_manual_mode.isSelected = false

                            svmode1.isEnabled = true
                            svmode2.isEnabled = true

                            item1.isEnabled = false
                            item2.isEnabled = false
                            item3.isEnabled = false
                            item4.isEnabled = false
                            item5.gone
                        }
                        "1" -> {
                            // Manual mode enables all four rows and shows item5 but disables both
                            // selectors.
                            btn_auto_mode.isSelected = false
                            btn_manual_mode.isSelected = true

                            svmode1.isEnabled = false
                            svmode2.isEnabled = false

                            item1.isEnabled = true
                            item2.isEnabled = true
                            item3.isEnabled = true
                            item4.isEnabled = true
                            item5.visible
                        }
                        "2" -> {
                            // Auto mode pins item1 and item2 as checked, with a fixed text, and
                            // disables them. item3 and item4 stay editable for the auto warm and
                            // aroma settings.
                            btn_auto_mode.isSelected = true
                            btn_manual_mode.isSelected = false

                            svmode1.isEnabled = true
                            svmode2.isEnabled = true

                            item1.item_sub_text.text = "480分钟"
                            item1.item_switch.isChecked = true
                            item1.isEnabled = false

                            item2.item_sub_text.text = "480分钟"
                            item2.item_switch.isChecked = true
                            item2.isEnabled = false

                            item3.isEnabled = true
                            item4.isEnabled = true
                            item5.gone
                        }
                    }
                }
            }
        }
    }

    // Handles one attribute, matched by exact key. Most branches store the value as an Int, and
    // toInt throws NumberFormatException on non-numeric text. They then update a row only when the
    // mode buttons allow it. For switches, "1" means checked and any other value means unchecked.
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        when (item.deviceAttrKey) {
            "XfManuAnionSw" -> {
                // The value is cached in every mode, but the switch follows it only in manual
                // mode.
                manualMap["XfManuAnionSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected) {
                    item1.item_switch.isChecked = when (item.deviceAttrValue) {
                        "1" -> true
                        else -> false
                    }
                }
            }
            "XfManuAnionTime" -> {
                // array[0] is updated in any mode, but the label only outside auto mode, where run
                // mode "2" holds a fixed text on item1.
                manualMap["XfManuAnionTime"] = item.deviceAttrValue.toInt()
                array[0] = item.deviceAttrValue.toInt()
                if (!btn_auto_mode.isSelected) {
                    item1.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item1.item_next.visible
                }
            }
            "XfManuSterSw" -> {
                manualMap["XfManuSterSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected) {
                    item2.item_switch.isChecked = when (item.deviceAttrValue) {
                        "1" -> true
                        else -> false
                    }
                }
            }
            "XfManuSterTime" -> {
                manualMap["XfManuSterTime"] = item.deviceAttrValue.toInt()
                array[1] = item.deviceAttrValue.toInt()
                if (!btn_auto_mode.isSelected) {
                    item2.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item2.item_next.visible
                }
            }
            "XfAutoWarmSw" -> {
                autoMap["XfAutoWarmSw"] = item.deviceAttrValue.toInt()
                if (btn_auto_mode.isSelected) {
                    item3.item_switch.isChecked = when (item.deviceAttrValue) {
                        "1" -> true
                        else -> false
                    }
                }
            }
            "XfAutoWarmTime" -> {
                // autoMap always takes the value. While manual mode is selected, array[2] and
                // item3's label are skipped, so the manual time shown there is kept.
                autoMap["XfAutoWarmTime"] = item.deviceAttrValue.toInt()
                if (!btn_manual_mode.isSelected) {
                    array[2] = item.deviceAttrValue.toInt()
                    item3.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item3.item_next.visible
                }
            }
            "XfManuWarmSw" -> {
                manualMap["XfManuWarmSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected) {
                    item3.item_switch.isChecked = when (item.deviceAttrValue) {
                        "1" -> true
                        else -> false
                    }
                }
            }
            "XfManuWarmTime" -> {
                manualMap["XfManuWarmTime"] = item.deviceAttrValue.toInt()
                // This shares array[2] and item3's text with XfAutoWarmTime, which leaves them
                // alone while manual mode is selected.
                array[2] = item.deviceAttrValue.toInt()
                item3.item_sub_text.text = "${item.deviceAttrValue}分钟"
                item3.item_next.visible
            }
            "XfAutoAromaSw" -> {
                autoMap["XfAutoAromaSw"] = item.deviceAttrValue.toInt()
                if (btn_auto_mode.isSelected) {
                    item4.item_switch.isChecked = when (item.deviceAttrValue) {
                        "1" -> true
                        else -> false
                    }
                }
            }
            "XfAutoAromaInterval" -> {
                autoMap["XfAutoAromaInterval"] = item.deviceAttrValue.toInt()
                // Like XfAutoWarmTime: autoMap always gets the value, but array[3] and item4's
                // label change only outside manual mode.
                if (!btn_manual_mode.isSelected) {
                    array[3] = item.deviceAttrValue.toInt()
                    item4.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item4.item_next.visible
                }
            }
            "XfManuAromaSw" -> {
                manualMap["XfManuAromaSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected) {
                    item4.item_switch.isChecked = when (item.deviceAttrValue) {
                        "1" -> true
                        else -> false
                    }
                }
            }
            "XfManuAromaInterval" -> {
                // Writes array[3] and item4 in every mode. Outside manual mode, whichever of this
                // key and XfAutoAromaInterval arrives last sets the row.
                manualMap["XfManuAromaInterval"] = item.deviceAttrValue.toInt()
                array[3] = item.deviceAttrValue.toInt()
                item4.item_sub_text.text = "${item.deviceAttrValue}分钟"
                item4.item_next.visible
            }
            "XfManuToAutoEnable" -> {
                manualMap["XfManuToAutoEnable"] = item.deviceAttrValue.toInt()
                // Applied regardless of mode, although item5 is visible only in manual mode.
                item5.item_switch.isChecked = when (item.deviceAttrValue) {
                    "1" -> true
                    else -> false
                }
            }
            "XfAutoHumSw" -> {
                // The humidity keys are only cached, so later JSON requests for the matching mode
                // carry them.
                autoMap["XfAutoHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfManuAntiHumSw" -> {
                manualMap["XfManuAntiHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfAutoHumPer" -> {
                autoMap["XfAutoHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfManuHumSw" -> {
                manualMap["XfManuHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfGenCO2" -> {
                // Sensor values live on enum constants, which exist once per process. Each new
                // screen resets them in init.
                Sensor.CO2.value = item.deviceAttrValue
            }
            "XfAutoAntiHumPer" -> {
                autoMap["XfAutoAntiHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfManuAntiHumPer" -> {
                manualMap["XfManuAntiHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfManuHumPer" -> {
                manualMap["XfManuHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfAutoAntiHumSw" -> {
                autoMap["XfAutoAntiHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfGenTemp" -> {
                // The raw value is shown with a unit appended and is not parsed, so any text from
                // the device appears as it is.
                tv_temp.text = item.deviceAttrValue + "℃"
            }
            "XfGenHum" -> {
                tv_hum.text = item.deviceAttrValue + "%"
            }
            "XfManuWindSpeed" -> {
                // In auto mode the selector is reset to position 0. Otherwise "1", "2" and "3"
                // become positions 0, 1 and 2. Any other value returns from onHandleDevAttr and
                // leaves the selector unchanged.
                manualMap["XfManuWindSpeed"] = item.deviceAttrValue.toInt()
                if (btn_auto_mode.isSelected) {
                    svmode2.setProgress(0)
                } else {
                    svmode2.setProgress(
                        when (item.deviceAttrValue) {
                            "1" -> 0
                            "2" -> 1
                            "3" -> 2
                            else -> return
                        }
                    )
                }
            }
            "XfAutoWindSpeed" -> {
                // Only the key's arrival matters: in auto mode it resets the selector to 0, and
                // the value is not read.
                if (btn_auto_mode.isSelected) {
                    svmode2.setProgress(0)
                }
            }
            "XfGenAirQua" -> {
                // Grades "1" to "3" each set a label text and a color. Any other value keeps the
                // previous text and color.
                tv_aiq.let {
                    when (item.deviceAttrValue) {
                        "1" -> {
                            it.text = "优"
                            it.setTextColor(Color.parseColor("#6DCF69"))
                        }
                        "2" -> {
                            it.text = "良"
                            it.setTextColor(Color.parseColor("#5695FE"))
                        }
                        "3" -> {
                            it.text = "差"
                            it.setTextColor(Color.parseColor("#FF4444"))
                        }
                        else -> {}
                    }
                }
            }
            "XfManuCycleMode" -> {
                // Unlike wind speed, the value becomes the position unchanged. For example, "1"
                // gives position 1, which the svmode1 listener treats as Cycle.IN.
                manualMap["XfManuCycleMode"] = item.deviceAttrValue.toInt()
                if (btn_auto_mode.isSelected) {
                    svmode1.setProgress(0)
                } else {
                    svmode1.setProgress(
                        item.deviceAttrValue.toInt()
                    )
                }
            }
            "XfGenTVOC" -> {
                // Stored only on the enum; the visible sensor label changes when sensorRun next
                // reaches this constant.
                Sensor.TVOC.value = item.deviceAttrValue
            }
            "XfGenCH2O" -> {
                Sensor.CH20.value = item.deviceAttrValue
            }
            "XfGenPM25" -> {
                Sensor.PM25.value = item.deviceAttrValue
            }
            else -> {}
        }
    }

    // Runs at construction, before onResume first posts sensorRun.
    init {
        Sensor.values().forEach { it.value = "--" }
    }

    // Index of the Sensor to show next. It is kept across pause, so the rotation resumes where it
    // stopped.
    private var ordinal = 0;
    // Each run shows one sensor and reposts itself after 2000 ms. After index 3 (CO2) it wraps to
    // 0. The bound 3 matches the four Sensor constants, so a fifth constant would never be shown.
    private val sensorRun = object : Runnable {
        override fun run() {
            piv_vp_sensor.setSelection(ordinal)
            Sensor.values()[ordinal].let {
                tv_sensor_type.text = it.type
                tv_sensor_type_value.text = it.value
                tv_sensor_type_unit.text = it.unit
            }
            ordinal = if (ordinal < 3) ordinal + 1 else 0
            handler.postDelayed(this, 2000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the loop on each resume. onPause removes the pending repost, so after a pause and
        // resume a single chain runs.
        handler.post(sensorRun)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(sensorRun)
    }

    // value is mutable, and because enum constants exist once per process it is shared by every
    // instance of the screen. type and unit are fixed labels.
    enum class Sensor(val type: String, var value: String, val unit: String) {
        PM25("PM2.5", "--", "μg/m³"),
        CH20("甲醛", "--", "μg/m³"),
        TVOC("TVOC", "--", "μg/m³"),
        CO2("CO₂", "--", "ppm")
    }
}
