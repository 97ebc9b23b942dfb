/*
 * Displays and controls a ventilation device: sensor readings, mode buttons, four timed function
 * items, a manual-to-auto switch, two sliders and a grid of windows. Device attributes come in
 * through two hooks. beforeHandleDevAttr rebuilds the window list from a whole attribute bean and
 * applies the run mode to the buttons and to the enabled state of each control. onHandleDevAttr
 * applies one attribute at a time, and its effect depends on which mode button is selected at that
 * moment. User actions send OPEN/CLOSE or a chosen value through ventilationVM and show loading
 * until the returned LiveData emits, while numeric attributes are copied into autoMap, manualMap
 * and the timer array.
 */
package com.lorrero.app.ui.room.ventilation

import android.graphics.Color
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.WindowStatus
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.data.vm.device.VentilationVM
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.TextDrawable

import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_ventilation_new.*

class VentilationActivityNew : DevBaseAct() {

    // Built by the initializer function VentilationAutoMapFactory on first access. It holds the
    // latest Int value of each XfAuto* attribute, keyed by the attribute name.
    internal val autoMap by lazy(VentilationAutoMapFactory)
    // Holds the latest Int value of each XfManu* attribute, keyed by the attribute name. Like
    // autoMap it is only written here and is internal, so other classes in the module can read it.
    internal val manualMap by lazy {
        HashMap<String, Any>()
    }

    // Every request in initViewListener goes through this view model, which needs its dev set in
    // initData.
    internal val ventilationVM by lazy { getVM(VentilationVM::class.java) }

    // Ensures the view model has a device before any control can send a request.
    override fun initData() {
        super.initData()
        // Without a device there is nothing to address, so the screen closes and a tip is shown
        // instead of continuing with a null dev.
        if (device == null) {
            finish()
            SnackbarExtUtils.showTipView("设备获取异常")
            return
        }
        // The null check above returned early, so the non-null assertion here cannot fail.
        ventilationVM.dev = device!!
    }

    // Timer values of the anion, sterilize, warm and aroma items, in that order
    internal val array by lazy(VentilationTimerArrayFactory)

    // Each sensor tile is drawn by a TextDrawable whose first entry is the value and whose later
    // entries are unit and label; "--" is the placeholder until an XfGen* attribute replaces the
    // whole drawable.
    override fun initView() {
        super.initView()

        text1.background = TextDrawable().apply {
            textArray = arrayOf("--", "温度")
            textColor = arrayOf(Color.parseColor("#1D202F"), Color.parseColor("#9EA1B2"))
            textSize = arrayOf(24f, 12f)
        }

        text2.background = TextDrawable().apply {
            textArray = arrayOf("--", "柜内空气")
            textColor = arrayOf(Color.parseColor("#6DCF69"), Color.parseColor("#9EA1B2"))
            textSize = arrayOf(24f, 12f)
        }

        text3.background = TextDrawable().apply {
            textArray = arrayOf("--", "湿度")
            textColor = arrayOf(Color.parseColor("#1D202F"), Color.parseColor("#9EA1B2"))
            textSize = arrayOf(24f, 12f)
        }
        // Three-entry tiles put the value, the unit and the label in matching order across
        // textArray, textColor and textSize, so the three arrays must keep the same length.
        text4.background = TextDrawable().apply {
            textArray = arrayOf("--", "μg/m³", "甲醛")
            textColor = arrayOf(
                Color.parseColor("#6DCF69"),
                Color.parseColor("#6DCF69"),
                Color.parseColor("#9EA1B2")
            )
            textSize = arrayOf(18f, 10f, 14f)
        }
        text5.background = TextDrawable().apply {
            textArray = arrayOf("--", "μg/m³", "PM2.5")
            textColor = arrayOf(
                Color.parseColor("#6DCF69"),
                Color.parseColor("#6DCF69"),
                Color.parseColor("#9EA1B2")
            )
            textSize = arrayOf(18f, 10f, 14f)
        }
        text6.background = TextDrawable().apply {
            textArray = arrayOf("--", "μg/m³", "TVOC")
            textColor = arrayOf(
                Color.parseColor("#6DCF69"),
                Color.parseColor("#6DCF69"),
                Color.parseColor("#9EA1B2")
            )
            textSize = arrayOf(18f, 10f, 14f)
        }
        text7.background = TextDrawable().apply {
            textArray = arrayOf("--", "ppm", "CO2")
            textColor = arrayOf(
                Color.parseColor("#6DCF69"),
                Color.parseColor("#6DCF69"),
                Color.parseColor("#9EA1B2")
            )
            textSize = arrayOf(18f, 10f, 14f)
        }

        // Starting state is the same as run mode "0" in beforeHandleDevAttr: no mode selected,
        // sliders enabled, the four items disabled and item5 hidden.
        btn_auto_mode.isSelected = false
        btn_manual_mode.isSelected = false
        svmode1.isEnabled = true
        svmode2.isEnabled = true
        item1.isEnabled = false
        item2.isEnabled = false
        item3.isEnabled = false
        item4.isEnabled = false
        item5.gone


        // Windows are laid out three per row. The adapter starts empty and is filled from
        // ValidWindowCnt in beforeHandleDevAttr.
        rv_windows.layoutManager = GridLayoutManager(this, 3)
        rv_windows.adapter = windowAdapter
        rv_windows.addItemDecoration(VentilationWindowItemDecoration())

    }

    override fun initViewListener() {
        super.initViewListener()

        // The button is toggled before the request, so the request and the tip text follow the new
        // state. Auto and manual exclude each other locally, so turning auto on also clears
        // manual.
        btn_auto_mode.setOnClickListener {
            showLoading()
            btn_auto_mode.isSelected = !btn_auto_mode.isSelected
            btn_manual_mode.isSelected = false
            // OPEN when the click just selected auto, CLOSE when it just deselected it.
            ventilationVM.onSwitchAutoMode(
                if (btn_auto_mode.isSelected){
                    BaseDeviceVm.OP.OPEN
                }else{
                    BaseDeviceVm.OP.CLOSE
                }
            ).observe(this){ resource ->
                when(resource.status){
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView( if (btn_auto_mode.isSelected) "自动模式开启成功" else "自动模式关闭成功")
                    }
                    // The message is chosen before the selection is flipped back, so it names the
                    // attempted change; only the auto button is restored, and manual stays
                    // deselected.
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView(if (btn_auto_mode.isSelected) "自动模式开启失败" else "自动模式关闭失败")
                        btn_auto_mode.isSelected = !btn_auto_mode.isSelected

                    }
                    else -> {}
                }
                // These two calls run for every status the LiveData emits, not only for SUCCESS
                // and ERROR.
                dismissLoading()
                onDelayRefreshData()
            }
        }

        // Mirrors the auto button: toggles manual, clears auto, sends OPEN or CLOSE, and restores
        // only the manual button if the request reports ERROR.
        btn_manual_mode.setOnClickListener {
            showLoading()
            btn_manual_mode.isSelected = !btn_manual_mode.isSelected
            btn_auto_mode.isSelected = false

            ventilationVM.onSwitchManuMode(
                if (btn_manual_mode.isSelected){
                    BaseDeviceVm.OP.OPEN
                }else{
                    BaseDeviceVm.OP.CLOSE
                }
            ).observe(this){ resource ->
                when(resource.status){
                    Status.SUCCESS -> {
                        SnackbarExtUtils.showTipView( if (btn_manual_mode.isSelected) "持续运行开启成功" else "持续运行关闭成功")
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView(if (btn_manual_mode.isSelected) "持续运行开启失败" else "持续运行关闭失败")
                        btn_manual_mode.isSelected = !btn_manual_mode.isSelected

                    }
                    else -> {}
                }
                dismissLoading()
                onDelayRefreshData()
            }
        }

        // The switch has already changed its checked state when the click arrives, so isChecked
        // gives the state to request. Anion has only a manual command, so clicks are ignored
        // unless manual is selected.
        item1.item_switch.setOnClickListener {
            if (!btn_manual_mode.isSelected) return@setOnClickListener
            showLoading()
            // The result status is not inspected; loading is dismissed on the first emission of
            // any kind.
            ventilationVM.onSwitchManuAnion(
                if (item1.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
            ).observe(this){ resource ->
                dismissLoading()
            }
        }
        // Sterilize has only a manual command, so this follows the same manual-only pattern as
        // item1.
        item2.item_switch.setOnClickListener {
            if (!btn_manual_mode.isSelected) return@setOnClickListener
            showLoading()
            ventilationVM.onSwitchManuSter(
                if (item2.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
            ).observe(this){ resource ->
                dismissLoading()
            }
        }
        // Warm has an auto command and a manual command. The mode buttons exclude each other, so
        // at most one request is sent, and none if neither mode is selected.
        item3.item_switch.setOnClickListener {
            if (btn_auto_mode.isSelected){
                showLoading()
                ventilationVM.onSwitchAutoWarm(
                    if (item3.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
                ).observe(this){ resource ->
                    dismissLoading()
                }
            }
            if (btn_manual_mode.isSelected){
                showLoading()
                ventilationVM.onSwitchManuWarm(
                    if (item3.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
                ).observe(this){ resource ->
                    dismissLoading()
                }
            }

        }
        // Aroma uses the same auto-or-manual choice as warm.
        item4.item_switch.setOnClickListener {
            if (btn_auto_mode.isSelected){
                showLoading()
                ventilationVM.onSwitchAutoAroma(
                    if (item4.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
                ).observe(this){ resource ->
                    dismissLoading()
                }
            }
            if (btn_manual_mode.isSelected){
                showLoading()
                ventilationVM.onSwitchManuAroma(
                    if (item4.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
                ).observe(this){ resource ->
                    dismissLoading()
                }
            }
        }
        // The manual-to-auto switch is sent only while manual is selected; its displayed state is
        // still updated from XfManuToAutoEnable in every mode.
        item5.item_switch.setOnClickListener {
            if (!btn_manual_mode.isSelected) return@setOnClickListener
            showLoading()
            ventilationVM.onSwitchManuToAutoEnable(
                if (item5.item_switch.isChecked) BaseDeviceVm.OP.OPEN else BaseDeviceVm.OP.CLOSE
            ).observe(this){ resource ->
                dismissLoading()
            }
        }

        // Each item row gets a listener that receives the row, the number 800 and this activity.
        item1.setOnClickListener(VentilationAnionItemClickListener(item1, 800, this))
        item2.setOnClickListener(VentilationSterItemClickListener(item2, 800, this))
        item3.setOnClickListener(VentilationWarmItemClickListener(item3, 800, this))
        item4.setOnClickListener(VentilationAromaItemClickListener(item4, 800, this))

        // Slider positions map to cycle modes: 0 is OUT, 1 is IN, and anything else falls back to
        // OUT. XfManuCycleMode uses the raw device value as the position, so value 1 shows
        // position 1, which sends IN.
        svmode1.setListener { position ->
            showLoading()
            ventilationVM.onSelectManuCycleMode(when(position){
                0 -> BaseDeviceVm.Cycle.OUT
                1 -> BaseDeviceVm.Cycle.IN
                else -> BaseDeviceVm.Cycle.OUT
            }).observe(this){
                dismissLoading()
            }
        }

        // Positions 0, 1 and 2 send LOW, MIDDLE and HIGH, and any other position sends MIDDLE.
        // Device wind speeds 1 to 3 come back as positions 0 to 2, so value 3 shows position 2.
        svmode2.setListener { position ->
            showLoading()
            ventilationVM.onSelectManuWindSpeed(when(position){
                0 -> BaseDeviceVm.Level.LOW
                1 -> BaseDeviceVm.Level.MIDDLE
                2 -> BaseDeviceVm.Level.HIGH
                else -> BaseDeviceVm.Level.MIDDLE
            }).observe(this){
                dismissLoading()
            }
        }

    }

    // Rebuilds the window list and applies the run mode from a full attribute bean. The selection
    // set here decides which branches onHandleDevAttr takes for later attributes.
    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        super.beforeHandleDevAttr(bean)
        // Clearing first means a repeated bean replaces the windows instead of appending to them.
        windowAdapter.data.clear()
        windowAdapter.notifyDataSetChanged()
        bean.forEach {
            // The key is matched by substring, so any key containing ValidWindowCnt counts. A
            // value of 3 adds WinControl0, WinControl1 and WinControl2, all with an empty name and
            // closed. A value of 0 or less adds none, and a value that is not a number makes toInt
            // throw.
            if (it.deviceAttrKey.contains("ValidWindowCnt")){
               val cnt = it.deviceAttrValue.toInt()
                for (i in 0 until  cnt){
                    windowAdapter.addData(WindowStatus("WinControl$i", "", false))
                }
            }

            // Values 0, 1 and 2 select no mode, manual and auto. Any other value leaves the
            // buttons and controls as they are.
            if (it.deviceAttrKey.contains("XfRunMode")){

                when(it.deviceAttrValue){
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
                        // In manual mode the sliders are locked while the four items and the
                        // manual-to-auto switch become usable.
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
                        // In auto mode anion and sterilize are shown as on with a fixed duration
                        // and cannot be opened. Warm and aroma stay usable because they have auto
                        // commands.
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

    // Applies a single attribute, checking the mode button selection at the time of the call for
    // every mode-dependent case.
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)

        // Window state keys share their suffix with the identifiers built in beforeHandleDevAttr.
        // For example, WinFinalSt1 becomes WinControl1 and updates the second window: value "1"
        // means open and anything else means closed. A null nickName becomes the text "null".
        if (item.deviceAttrKey.contains("WinFinalSt")){
            val id = item.deviceAttrKey.replace("WinFinalSt","WinControl")
            windowAdapter.data.forEach {
                if (it.identifier == id){
                    it.status = item.deviceAttrValue == "1"
                    it.name = item.nickName.toString()
                }
            }
            // The list is refreshed even if no window matched. A WinFinalSt key then matches none
            // of the exact-key cases below.
            windowAdapter.notifyDataSetChanged()
        }

        when (item.deviceAttrKey) {
            "XfAutoWindSpeed" -> {
                // While auto is selected the slider is pinned to position 0. While manual is
                // selected XfManuWindSpeed sets the slider instead. Otherwise device values 1..3
                // map to positions 0..2, and any other value leaves the slider where it is.
                if (btn_auto_mode.isSelected){
                    svmode2.setProgress(0)
                }else if (!btn_manual_mode.isSelected){
                    when(item.deviceAttrValue){
                        "1" -> svmode2.setProgress(0)
                        "2" -> svmode2.setProgress(1)
                        "3" -> svmode2.setProgress(2)
                    }
                }


            }
            "XfAutoHumSw" -> {
                // In this case and the other plain storage cases, the value is kept only in the
                // map, and a value that is not a number makes toInt throw.
                autoMap["XfAutoHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfAutoHumPer" -> {
                autoMap["XfAutoHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfAutoAntiHumSw" -> {
                autoMap["XfAutoAntiHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfAutoAntiHumPer" -> {
                autoMap["XfAutoAntiHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfAutoAromaSw" -> {
                autoMap["XfAutoAromaSw"] = item.deviceAttrValue.toInt()
                // The aroma switch follows the auto value only while auto is selected. Under
                // manual, XfManuAromaSw drives it instead.
                if (btn_auto_mode.isSelected){
                    item4.item_switch.isChecked = item.deviceAttrValue == "1"
                }
            }
            "XfAutoAromaInterval" -> {
                autoMap["XfAutoAromaInterval"] = item.deviceAttrValue.toInt()
                // Auto and manual aroma intervals share array[3], and auto and manual warm times
                // share array[2]. While manual is selected the auto values leave them alone.
                if (!btn_manual_mode.isSelected){
                    array[3] = item.deviceAttrValue.toInt()
                    item4.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item4.item_next.visible
                }
            }
            "XfAutoWarmSw" -> {
                autoMap["XfAutoWarmSw"] = item.deviceAttrValue.toInt()
                // The warm switch follows the auto value only while auto is selected.
                if (btn_auto_mode.isSelected){
                    item3.item_switch.isChecked = item.deviceAttrValue == "1"
                }
            }
            "XfAutoWarmTime" -> {
                autoMap["XfAutoWarmTime"] = item.deviceAttrValue.toInt()
                // Under no mode or auto, the auto warm time fills array[2] and the item text.
                // Because XfManuWarmTime writes both without any mode check, whichever of the two
                // attributes arrives last wins.
                if (!btn_manual_mode.isSelected){
                    array[2] = item.deviceAttrValue.toInt()
                    item3.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item3.item_next.visible
                }
            }



            "XfManuCycleMode" -> {
                manualMap["XfManuCycleMode"] = item.deviceAttrValue.toInt()
                // Auto pins the cycle slider to position 0. Otherwise the value is used directly
                // as the position, with no offset, unlike the wind speed mapping.
                if (btn_auto_mode.isSelected){
                    svmode1.setProgress(0)
                }else{
                    svmode1.setProgress(item.deviceAttrValue.toInt())
                }
            }
            "XfManuWindSpeed" -> {
                manualMap["XfManuWindSpeed"] = item.deviceAttrValue.toInt()
                // When neither mode is selected, both this case and XfAutoWindSpeed move the
                // slider, so the later attribute decides its position.
                if (btn_auto_mode.isSelected){
                    svmode2.setProgress(0)
                }else{
                    when(item.deviceAttrValue){
                        "1" -> svmode2.setProgress(0)
                        "2" -> svmode2.setProgress(1)
                        "3" -> svmode2.setProgress(2)
                    }
                }

            }
            "XfManuAnionSw" -> {
                manualMap["XfManuAnionSw"] = item.deviceAttrValue.toInt()
                // The anion switch reflects the device only in manual mode. Auto mode keeps the
                // forced on state set by run mode "2".
                if (btn_manual_mode.isSelected){
                    item1.item_switch.isChecked = item.deviceAttrValue == "1"
                }
            }
            "XfManuAnionTime" -> {
                manualMap["XfManuAnionTime"] = item.deviceAttrValue.toInt()
                // array[0] always stores the time, but the text is left alone in auto mode so the
                // fixed duration set by run mode "2" stays visible.
                array[0] = item.deviceAttrValue.toInt()
                if (!btn_auto_mode.isSelected){
                    item1.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item1.item_next.visible
                }
            }
            "XfManuWarmSw" -> {
                manualMap["XfManuWarmSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected){
                    item3.item_switch.isChecked = item.deviceAttrValue == "1"
                }
            }
            "XfManuWarmTime" -> {
                manualMap["XfManuWarmTime"] = item.deviceAttrValue.toInt()
                // Unlike the auto warm time, this writes array[2] and the text in every mode.
                array[2] = item.deviceAttrValue.toInt()
                item3.item_sub_text.text = "${item.deviceAttrValue}分钟"
                item3.item_next.visible
            }
            "XfManuAromaSw" -> {
                manualMap["XfManuAromaSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected){
                    item4.item_switch.isChecked = item.deviceAttrValue == "1"
                }
            }
            "XfManuAromaInterval" -> {
                manualMap["XfManuAromaInterval"] = item.deviceAttrValue.toInt()
                // Written in every mode, so in auto mode a later manual interval overwrites the
                // auto interval shown in item4.
                array[3] = item.deviceAttrValue.toInt()
                item4.item_sub_text.text = "${item.deviceAttrValue}分钟"
                item4.item_next.visible
            }
            "XfManuHumSw" -> {
                manualMap["XfManuHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfManuHumPer" -> {
                manualMap["XfManuHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfManuAntiHumSw" -> {
                manualMap["XfManuAntiHumSw"] = item.deviceAttrValue.toInt()
            }
            "XfManuAntiHumPer" -> {
                manualMap["XfManuAntiHumPer"] = item.deviceAttrValue.toInt()
            }
            "XfManuToAutoEnable" -> {
                manualMap["XfManuToAutoEnable"] = item.deviceAttrValue.toInt()
                // Applied regardless of mode, so the switch is already correct when manual mode
                // shows item5.
                item5.item_switch.isChecked = item.deviceAttrValue == "1"
            }
            "XfManuSterSw" -> {
                manualMap["XfManuSterSw"] = item.deviceAttrValue.toInt()
                if (btn_manual_mode.isSelected){
                    item2.item_switch.isChecked = item.deviceAttrValue == "1"
                }
            }
            "XfManuSterTime" -> {
                manualMap["XfManuSterTime"] = item.deviceAttrValue.toInt()
                // Same split as the anion time: array[1] always stores the value, and the text is
                // kept only outside auto mode.
                array[1] = item.deviceAttrValue.toInt()
                if (!btn_auto_mode.isSelected){
                    item2.item_sub_text.text = "${item.deviceAttrValue}分钟"
                    item2.item_next.visible
                }
            }

            "XfGenTemp" -> {
                // Each sensor reading replaces the tile drawable with a new one carrying the
                // value. The value is shown as received, with only a unit suffix added here.
                text1.background = TextDrawable().apply {
                    textArray = arrayOf("${item.deviceAttrValue}℃", "温度")
                    textColor = arrayOf(Color.parseColor("#1D202F"), Color.parseColor("#9EA1B2"))
                    textSize = arrayOf(24f, 12f)
                }
            }
            "XfGenHum" -> {
                text3.background = TextDrawable().apply {
                    textArray = arrayOf("${item.deviceAttrValue}%", "湿度")
                    textColor = arrayOf(Color.parseColor("#1D202F"), Color.parseColor("#9EA1B2"))
                    textSize = arrayOf(24f, 12f)
                }
            }
            "XfGenCO2" -> {
                text7.background = TextDrawable().apply {
                    textArray = arrayOf(item.deviceAttrValue, "ppm", "CO2")
                    textColor = arrayOf(
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#9EA1B2")
                    )
                    textSize = arrayOf(18f, 10f, 14f)
                }

            }
            "XfGenAirQua" -> {
                // Air quality codes 1, 2 and 3 map to three rating words, and any other code shows
                // "--". The value colour stays the same whatever the rating.
                text2.background = TextDrawable().apply {
                    textArray = arrayOf(when(item.deviceAttrValue){
                        "1" -> "优"
                        "2" -> "良"
                        "3" -> "差"
                        else -> "--"
                    }, "柜内空气")
                    textColor = arrayOf(
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#9EA1B2")
                    )
                    textSize = arrayOf(24f, 12f)
                }
            }
            "XfGenPM25" -> {
                text5.background = TextDrawable().apply {
                    textArray = arrayOf(item.deviceAttrValue, "μg/m³", "PM2.5")
                    textColor = arrayOf(
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#9EA1B2")
                    )
                    textSize = arrayOf(18f, 10f, 14f)
                }
            }
            "XfGenTVOC" -> {
                text6.background = TextDrawable().apply {
                    textArray = arrayOf(item.deviceAttrValue, "μg/m³", "TVOC")
                    textColor = arrayOf(
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#9EA1B2")
                    )
                    textSize = arrayOf(18f, 10f, 14f)
                }
            }
            "XfGenCH2O" -> {
                text4.background = TextDrawable().apply {
                    textArray = arrayOf(item.deviceAttrValue, "μg/m³", "甲醛")
                    textColor = arrayOf(
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#6DCF69"),
                        Color.parseColor("#9EA1B2")
                    )
                    textSize = arrayOf(18f, 10f, 14f)
                }
            }

        }
    }


    // Created on first use in initView when it is attached to the grid. Its rows are rebuilt in
    // beforeHandleDevAttr and updated in place by WinFinalSt attributes.
    private val windowAdapter by lazy { WindowAdapter() }
    inner class WindowAdapter :
        BaseQuickAdapter<WindowStatus, BaseViewHolder>(R.layout.item_window) {
        init {
            // Stable ids tell RecyclerView that item ids identify rows across the full
            // notifyDataSetChanged calls used for every update.
            setHasStableIds(true)
        }

        /**
         * Binds one window row: the open or closed picture from status, the name, and a click
         * listener that carries this window's WindowStatus.
         */
        override fun convert(holder: BaseViewHolder, item: WindowStatus) {
            if (item.status) {
                holder.getView<AppCompatImageView>(R.id.window_status)
                    .setBackgroundResource(R.drawable.devicepage_pic_freshair_tophungwindow_open)
            } else {
                holder.getView<AppCompatImageView>(R.id.window_status)
                    .setBackgroundResource(R.drawable.devicepage_pic_freshair_tophungwindow_close)
            }
            holder.getView<TextView>(R.id.window_name).text = item.name
            // A new listener replaces the previous one on each bind, so a recycled view always
            // refers to the item it currently shows.
            holder.itemView.setOnClickListener(
                VentilationWindowClickListener(holder.itemView, 800, this@VentilationActivityNew, item)
            )
        }
    }

    // The synthetic view references used throughout, such as text1, item1 and rv_windows, come
    // from this layout.
    override fun getLayoutId() = R.layout.activity_ventilation_new


}
