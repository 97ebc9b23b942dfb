/*
 * Drives a ventilation device screen. Slider releases, switch clicks and tab clicks become
 * LightCtrl and WorkModeCtrl service calls, and device attribute pushes redraw the controls.
 * onDeviceAttr merges each push into mHashMap, may switch the selected tab from RunMode, and then
 * passes the whole merged map to refresh. refresh sets switches, slider positions and colors, the
 * status text and the fault list. Tab clicks reuse the same cached map, so the screen is redrawn
 * without a new push. workModeCtrl rebuilds its command from the current state of the controls on
 * every call, so the controls must reflect the device before a user change is sent.
 */
package com.lorrero.app.ui.room.ventilation

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import cn.calterix.base.ext.getNumFormat
import cn.calterix.base.ext.toJson
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.etx.singleClick
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.activity_arefaction.*

class ArefactionActivity : DeviceActivity<DeviceModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_arefaction
    }

    override fun offlineId(): Int {
        return R.drawable.img_arefaction_offline
    }

    // Exhaust durations in minutes, indexed by seekBar's integer progress: index 0 gives the 5 set
    // as its initial indicator, and index 3 gives 30.
    var times = arrayOf(5, 10, 15, 30)
    // One flag per fault key read in refresh, which writes slots 2 to 19; ivTip is shown while any
    // slot is true, and a flag keeps its value between calls until a later value for its key
    // overwrites it.
    var fault = Array<Boolean>(20) { _ -> false }
    // Newline-separated fault messages, rebuilt by each refresh and shown in ivTip's dialog; when
    // empty, no dialog opens.
    var faultText = ""

    // Accumulated device attributes: onDeviceAttr adds each push here, so a key missing from a
    // later push keeps its last value for refresh.
    var mHashMap: HashMap<String, String> = HashMap()
    // Wires the sliders, panel toggles, tabs and switches after the view exists. Sliders send
    // commands only on release, while onRangeChanged at most updates the indicator text.
    override fun onViewCreated() {
        super.onViewCreated()
        sbBrightness.indicatorText = "0%"
        sbBrightness.onRangeChangedListener = object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Shows the left thumb as a whole percent while dragging, e.g. 42.7 shows 42%.
                view?.indicatorText = "${leftValue.toInt()}%"
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // The selected tab decides which light gets the brightness: tv_control2 targets
                // the bathroom pair, otherwise the toilet pair. lightCtrl's defaults send 0 for
                // the other light's switch and brightness.
                if (tv_control2.isSelected){
                    lightCtrl(bathRoomLightSw = 1, bathRoomBrightness = view?.leftSeekBar?.progress?.toInt() ?: 0)
                }else{
                    lightCtrl(toiletLightSw = 1, toiletBrightness = view?.leftSeekBar?.progress?.toInt() ?: 0)
                }
            }
        }

        seekBar.indicatorText = "5min"
        seekBar.onRangeChangedListener = object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // leftValue is used as an index into times, so a value of 2 shows 15min; the
                // slider's range must stay within the four entries.
                view?.indicatorText = "${times[leftValue.toInt()]}min"
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Null progress falls back to index 0, which sends 5 minutes; progress 3 sends an
                // exhaust time of 30.
                var time = view?.leftSeekBar?.progress?.toInt()
                workModeCtrl(exhaustTime = times[time ?: 0])
            }
        }

        // Selected before the check below so the temperature range setup there runs on creation,
        // and so workModeCtrl sends ModeType 2 until a tab click or a RunMode push changes it.
        tv_control1.isSelected = true

        // seekBar1 is used as a single-thumb slider, and workModeCtrl reads only its left thumb as
        // WarmTemp.
        seekBar1.rightSeekBar.isVisible = false
        seekBar1.onRangeChangedListener = object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                view?.indicatorText = "${leftValue.toInt()}°C"
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Sends only for the left thumb, the one workModeCtrl reads.
                if (isLeft) {
                    workModeCtrl()
                }
            }
        }

        seekBar2.onRangeChangedListener = object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Copies this slider's wind speed onto seekBar4 so both show the same value, then
                // sends with wSpeed true so WindSpeed is read from this slider.
                seekBar4.setProgress(seekBar2.leftSeekBar.progress)
                workModeCtrl()
            }

        }

        seekBar4.onRangeChangedListener = object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Mirror of seekBar2's handler: it syncs seekBar2 first, then wSpeed false makes
                // workModeCtrl read WindSpeed from seekBar4.
                seekBar2.setProgress(seekBar4.leftSeekBar.progress)
                workModeCtrl(wSpeed = false)
            }
        }

        // Gives seekBar3 a 20 to 70 range and a matching minimum label; both tab click handlers
        // repeat the same setup.
        if (tv_control1.isSelected) {
            seekBar3.indicatorText = "20°C"
            seekBar3.setRange(20f, 70f)
            tvTempmin1.text = "20"
        }

        // Single thumb like seekBar1; its left progress is sent as AntiHum.
        seekBar3.rightSeekBar.isVisible = false
        seekBar3.onRangeChangedListener = object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                view?.indicatorText = "${leftValue.toInt()}%"
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                if (isLeft) {
                    workModeCtrl()
                }
            }
        }
        // Each arrow toggles its panel between visible and gone, and its icon points up while the
        // panel is open and down while it is closed.
        iv_up_down1.singleClick {
            if (qcl1.visibility == View.VISIBLE) {
                qcl1.visibility = View.GONE
                iv_up_down1.setBackgroundResource(R.drawable.vector_drawable_icon_down_gray)
            } else {
                qcl1.visibility = View.VISIBLE
                iv_up_down1.setBackgroundResource(R.drawable.vector_drawable_icon_up_gray)
            }
        }
        iv_up_down2.singleClick {
            if (qcl2.visibility == View.VISIBLE) {
                qcl2.visibility = View.GONE
                iv_up_down2.setBackgroundResource(R.drawable.vector_drawable_icon_down_gray)
            } else {
                qcl2.visibility = View.VISIBLE
                iv_up_down2.setBackgroundResource(R.drawable.vector_drawable_icon_up_gray)
            }
        }
        iv_up_down3.singleClick {
            if (qcl3.visibility == View.VISIBLE) {
                qcl3.visibility = View.GONE
                iv_up_down3.setBackgroundResource(R.drawable.vector_drawable_icon_down_gray)
            } else {
                qcl3.visibility = View.VISIBLE
                iv_up_down3.setBackgroundResource(R.drawable.vector_drawable_icon_up_gray)
            }
        }

        // Selecting tv_control1 shows cl_control3, resets seekBar3's range and redraws from the
        // cached attributes without sending anything; the next command then carries ModeType 2.
        tv_control1.singleClick {
            tv_control1.isSelected = true
            tv_control2.isSelected = false
            cl_control3.visibility = View.VISIBLE
            seekBar3.indicatorText = "20°C"
            seekBar3.setRange(20f, 70f)
            tvTempmin1.text = "20"
            // If the cached RunMode is "1", the device is in the other mode from this tab, and
            // refresh ends in resetStatus.
            refresh(hashMap = mHashMap)
        }

        // Counterpart of tv_control1: it hides cl_control3 and makes the next command carry
        // ModeType 1; with a cached RunMode of "2", refresh resets the controls.
        tv_control2.singleClick {
            tv_control1.isSelected = false
            tv_control2.isSelected = true
            cl_control3.visibility = View.GONE
            seekBar3.indicatorText = "20°C"
            seekBar3.setRange(20f, 70f)
            tvTempmin1.text = "20"
            refresh(hashMap = mHashMap)
        }

        // The air-clean, warm and dehumidify switches pass no arguments, and workModeCtrl reads
        // their checked state together with every other control.
        item_switch.singleClick {
            workModeCtrl()
        }

        item_switch1.singleClick {
            // The exhaust switch sends a fixed 30 when checked and 0 when unchecked; the time
            // chosen on the exhaust slider is not used here.
            if ((it as SwitchCompat).isChecked) {
                workModeCtrl(exhaustTime = 30)
            } else {
                workModeCtrl(exhaustTime = 0)
            }
        }

        item_switch2.singleClick {
            workModeCtrl()
        }

        item_switch3.singleClick {
            workModeCtrl()
        }

        ivTip.singleClick {
            // Opens the dialog only when the last refresh produced fault text.
            if (!TextUtils.isEmpty(faultText)) {
                dialogTip(this, faultText).show()
            }
        }
    }


    /**
     * 照明控制：浴室/卫生间照明开关及亮度
     * */
    fun lightCtrl(
        bathRoomLightSw: Int = 0,
        bathRoomBrightness: Int = 0,
        toiletLightSw: Int = 0,
        toiletBrightness: Int = 0
    ) {
        // All four keys are always sent, so a brightness change for one light also sends switch 0
        // and brightness 0 for the other.
        var map = HashMap<String, Int>()
        map["BathRoomLightSw"] = bathRoomLightSw
        map["ToiletLightSw"] = toiletLightSw
        map["BathRoomBrightness"] = bathRoomBrightness
        map["ToiletBrightness"] = toiletBrightness
        // When viewModel is null, nothing is sent; a non-null value from the returned observable
        // is shown as a snackbar tip.
        viewModel?.invokeService(
            identifier = "LightCtrl",
            args = map.toJson()
        )
            ?.observe(this) {
                it?.let { tip -> SnackbarExtUtils.showTipView(tip) }
            }
    }

    /**
     * @param exhaustTime 排风时长，小于0时不下发
     * @param wSpeed 风速取seekBar2（true）或seekBar4（false）
     * */
    fun workModeCtrl(
        exhaustTime: Int = -1,
        wSpeed: Boolean = true,
    ) {
        // Each call rebuilds the full command from the controls, so one switch or slider change
        // also resends every other setting as it is currently displayed.
        val map = HashMap<String, Int>()
        var ModeType = 0
        var WarmSw = 0
        var AntiHumSw = 0
        var AirCleanSw = 0
        var WarmTemp = 0
        var AntiHum = 0
        // ModeType is 2 for tv_control1 and 1 for tv_control2, and it stays 0 if neither tab is
        // selected; the tv_control2 check runs second, so it wins if both are selected.
        if (tv_control1.isSelected) {
            ModeType = 2
        }

        if (tv_control2.isSelected) {
            ModeType = 1
        }

        if (item_switch2.isChecked) {
            WarmSw = 1
        }

        if (item_switch3.isChecked) {
            AntiHumSw = 1
        }

        if (item_switch.isChecked) {
            AirCleanSw = 1
        }
        // Slider progress is truncated to Int, so 45.8 is sent as 45.
        WarmTemp = seekBar1.leftSeekBar.progress.toInt()
        AntiHum = seekBar3.leftSeekBar.progress.toInt()
        var mProgress = if (wSpeed) {
            seekBar2.leftSeekBar.progress.toInt()
        } else {
            seekBar4.leftSeekBar.progress.toInt()
        }

        map["ModeType"] = ModeType
        map["WarmSw"] = WarmSw
        map["AntiHumSw"] = AntiHumSw
        map["AirCleanSw"] = AirCleanSw
        map["WarmTemp"] = WarmTemp
        map["AntiHum"] = AntiHum
        map["WindSpeed"] = mProgress
        // ModeAction is fixed at 1 on every call.
        map["ModeAction"] = 1
        // The default -1 leaves ExhaustTime out of the command, so changes other than the exhaust
        // ones do not alter it; 0 passes the check and is sent.
        if (exhaustTime > -1) {
            map["ExhaustTime"] = exhaustTime
        }

        viewModel?.invokeService(
            identifier = "WorkModeCtrl",
            args = map.toJson()
        )?.observe(this) {
            it?.let { tip -> SnackbarExtUtils.showTipView(tip) }
        }
    }

    // Applies an attribute map to the UI, handling each key only if present and comparing most
    // flags against "1". statusList gathers running functions in the order air clean, warm,
    // dehumidify, exhaust, and its first entry feeds the status text.
    fun refresh(hashMap: HashMap<String, String>) {
        // The brightness slider shows the toilet value on tv_control1 and the bathroom value on
        // tv_control2, matching the light lightCtrl targets for each tab.
        if (tv_control1.isSelected) {
            hashMap.get("ToiletLightBrightness")?.let {
                sbBrightness.setProgress(it.toFloat())
            }
        }
        if (tv_control2.isSelected) {
            hashMap.get("BathRoomLightBrightness")?.let {
                sbBrightness.setProgress(it.toFloat())
            }
        }
        val statusList = mutableListOf<String>()
        hashMap.get("AirCleanSta")?.let {
            item_switch.isChecked = it == "1"
            when (it) {
                "1" -> statusList.add("净化")
                else -> {

                }
            }
        }
        hashMap.get("WarmSta")?.let {
            when (it) {
                "1" -> statusList.add("暖风")
                else -> {

                }
            }
            // A warm state of "1" gives seekBar1 and seekBar2 the first color and enables them;
            // any other value gives them the second color and disables them, so warm temperature
            // and wind speed can't be dragged while warm is off.
            var progressColor = if (it == "1") {
                Color.parseColor("#1A68D8")
            } else {
                Color.parseColor("#F2F2F2")
            }
            seekBar1.progressDefaultColor = progressColor
            seekBar2.progressDefaultColor = progressColor

            seekBar1.stepsColor = progressColor
            seekBar2.stepsColor = progressColor

            seekBar1.progressColor = progressColor
            seekBar2.progressColor = progressColor
            item_switch2.isChecked = it == "1"
            seekBar1.isEnabled = it == "1"
            seekBar2.isEnabled = it == "1"
        }

        // Clamped into seekBar1's own range before setting, so a pushed value above its maximum
        // displays the maximum.
        hashMap.get("WarmTemp")?.let {
            var p = it.toFloat()
            if (p > seekBar1.maxProgress) {
                p = seekBar1.maxProgress
            }

            if (p < seekBar1.minProgress) {
                p = seekBar1.minProgress
            }
            seekBar1.setProgress(p)
        }

        // Same pattern as the warm block, driven by the dehumidify state and applied to seekBar3
        // and seekBar4.
        hashMap.get("AntiHumSta")?.let {
            when (it) {
                "1" -> statusList.add("除湿")
                else -> {

                }
            }

            var progressColor = if (it == "1") {
                Color.parseColor("#1A68D8")
            } else {
                Color.parseColor("#F2F2F2")
            }
            seekBar3.progressDefaultColor = progressColor
            seekBar4.progressDefaultColor = progressColor

            seekBar3.stepsColor = progressColor
            seekBar4.stepsColor = progressColor

            seekBar3.progressColor = progressColor
            seekBar4.progressColor = progressColor
            item_switch3.isChecked = it == "1"
            seekBar3.isEnabled = it == "1"
            seekBar4.isEnabled = it == "1"
        }

        // Clamped to seekBar3's current range, which the tab handlers set to 20..70, so a pushed
        // 10 shows 20.
        hashMap.get("AntiHum")?.let {
            var p = it.toFloat()
            if (p > seekBar3.maxProgress) {
                p = seekBar3.maxProgress
            }

            if (p < seekBar3.minProgress) {
                p = seekBar3.minProgress
            }
            seekBar3.setProgress(p)
        }

        hashMap.get("ExhaustLeftTime")?.let {
            // Any remaining value above 0 counts as exhausting: it checks the exhaust switch,
            // enables seekBar and colors it, while 0 or less uses the second color; a non-numeric
            // value throws from toInt.
            val openStatus = it.toInt() > 0
            if (openStatus) {
                statusList.add("排风")
            }
            var progressColor = if (openStatus) {
                Color.parseColor("#1A68D8")
            } else {
                Color.parseColor("#F2F2F2")
            }
            item_switch1.isChecked = openStatus
            seekBar.isEnabled = openStatus
            seekBar.stepsColor = progressColor
            seekBar.progressDefaultColor = progressColor
            seekBar.progressColor = progressColor
            // Splits the remaining value by 60 into two parts for the m:s label, e.g. 125 gives 2
            // and 5 before getNumFormat formats each part.
            val m = (it.toInt() / 60).getNumFormat()
            val s = (it.toInt() % 60).getNumFormat()
            tv_time.text = "$m:$s"
        }
        // Wind speed is clamped to 0..2, e.g. "3" becomes 2, and written to both wind sliders so
        // they stay in sync.
        hashMap.get("WindSpeed")?.let {
            var p = it.toFloat()
            if (p > 2) {
                p = 2f
            }

            if (p < 0) {
                p = 0f
            }
            seekBar2.setProgress(p)
            seekBar4.setProgress(p)
        }
        hashMap.get("EnvTemper")?.let {
            tv_temp.text = "$it℃"
        }
        hashMap.get("EnvHum")?.let {
            tv_hum.text = "$it%"
        }
        // RunMode "1" is labeled bathroom and "2" toilet, each followed by the first running
        // function, or by standby when none is running. If the selected tab is the other mode,
        // resetStatus overrides everything applied above.
        hashMap.get("RunMode")?.let {
            when (it) {
                "0" -> {
                    tv_tip_status.text = "待机"
                }

                "1" -> {
                    tv_tip_status.text =
                        "浴室" + if (statusList.size > 0) statusList[0] + "运行中" else "待机"
                    if (tv_control1.isSelected) {
                        resetStatus()
                    }
                }

                "2" -> {
                    tv_tip_status.text =
                        "卫生间" + if (statusList.size > 0) statusList[0] + "运行中" else "待机"

                    if (tv_control2.isSelected) {
                        resetStatus()
                    }
                }

                else -> {

                }
            }

        }
        // Fault text is rebuilt from scratch on each call, one line per key whose value is "1", in
        // the fixed order of the blocks below.
        var faultTips = StringBuilder()
        hashMap.get("AntiHumModeStartFault")?.let {
            when (it) {
                "1" -> {

                }

                else -> {

                }
            }
        }
        hashMap.get("WarmModeStartFault")?.let {
            when (it) {
                "1" -> {

                }

                else -> {

                }
            }
        }
        // Each fault block appends its message when the value is "1" and stores the comparison in
        // its own slot of fault, so a later "0" clears that slot.
        hashMap.get("OutWindValveFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("外风阀故障${"\n"}")
                }
                else -> {

                }
            }
            fault[2] = it == "1"
        }
        hashMap.get("InWindValveFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("内风阀故障${"\n"}")
                }

                else -> {

                }
            }
            fault[3] = it == "1"
        }
        hashMap.get("TpOverHeatingFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("Tp过热故障${"\n"}")
                }

                else -> {

                }
            }
            fault[4] = it == "1"
        }
        hashMap.get("TpOpenCircuitFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("Tp开路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[5] = it == "1"
        }
        hashMap.get("TpShortOutFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("Tp短路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[6] = it == "1"
        }
        hashMap.get("TeOverHeatingFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("Te过热故障${"\n"}")
                }

                else -> {

                }
            }
            fault[7] = it == "1"

        }
        hashMap.get("TeOpenCircuitFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("Te开路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[8] = it == "1"
        }
        hashMap.get("TeShortOutFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("Te短路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[9] = it == "1"
        }
        hashMap.get("T4OverHeatingFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("T4过热故障${"\n"}")
                }

                else -> {

                }
            }
            fault[10] = it == "1"
        }
        hashMap.get("T4OpenCircuitFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("T4开路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[11] = it == "1"
        }
        hashMap.get("T4ShortOutFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("T4短路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[12] = it == "1"
        }
        hashMap.get("TCOverHeatingFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("TC过热故障${"\n"}")
                }

                else -> {

                }
            }
            fault[13] = it == "1"
        }
        hashMap.get("TCOpenCircuitFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("TC开路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[14] = it == "1"
        }
        hashMap.get("TCShortOutFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("TC短路故障${"\n"}")
                }

                else -> {

                }
            }
            fault[15] = it == "1"
        }
        hashMap.get("RJ45CommuFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("网口通信故障${"\n"}")
                }

                else -> {

                }
            }
            fault[16] = it == "1"
        }
        hashMap.get("LCDCommuFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("LCD通信故障${"\n"}")
                }
                else -> {

                }
            }
            fault[17] = it == "1"
        }
        hashMap.get("DraughtStartFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("风机启动故障${"\n"}")
                }
                else -> {

                }
            }
            fault[18] = it == "1"
        }
        hashMap.get("DraughtStopFault")?.let {
            when (it) {
                "1" -> {
                    faultTips.append("风机停下故障${"\n"}")
                }

                else -> {

                }
            }
            fault[19] = it == "1"
        }
        faultText = faultTips.toString()
        // Visibility follows the fault array, so the icon hides once every reported fault key has
        // come back as something other than "1".
        if (fault.contains(true)) {
            ivTip.visibility = View.VISIBLE
        } else {
            ivTip.visibility = View.GONE
        }
    }

    // Gives the controls an idle look when the selected tab is not the running mode. All four
    // switches go off, seekBar1 and seekBar2 are disabled, and all four sliders get the second
    // color. Nothing is sent to the device.
    fun resetStatus() {
        item_switch.isChecked = false
        item_switch1.isChecked = false
        item_switch2.isChecked = false
        item_switch3.isChecked = false
        seekBar1.isEnabled = false
        seekBar2.isEnabled = false
        var progressColor = Color.parseColor("#F2F2F2")
        seekBar1.progressDefaultColor = progressColor
        seekBar1.stepsColor = progressColor
        seekBar1.progressColor = progressColor
        seekBar2.progressDefaultColor = progressColor
        seekBar2.stepsColor = progressColor
        seekBar2.progressColor = progressColor
        seekBar3.progressDefaultColor = progressColor
        seekBar3.stepsColor = progressColor
        seekBar3.progressColor = progressColor
        seekBar4.progressDefaultColor = progressColor
        seekBar4.stepsColor = progressColor
        seekBar4.progressColor = progressColor
        // Defaults: 20 for seekBar1, wind speed 0 on both wind sliders, and seekBar3 at 30 on
        // tv_control1 or 20 on tv_control2.
        seekBar1.setProgress(20f)
        seekBar2.setProgress(0f)
        if (tv_control1.isSelected) {
            seekBar3.setProgress(30f)
        }

        if (tv_control2.isSelected) {
            seekBar3.setProgress(20f)
        }
        seekBar4.setProgress(0f)
    }

    // Handles each attribute push: merges it into mHashMap, switches tabs only when this push
    // itself contains RunMode, then redraws from the merged map.
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        // RunMode is read from the incoming map, not mHashMap, so a tab the user picked stays
        // selected until the device next reports its mode.
        hashMap["RunMode"]?.let {
            when (it) {
                "1" -> {
                    cl_control3.visibility = View.GONE
                    tv_control1.isSelected = false
                    tv_control2.isSelected = true
                }

                "2" -> {
                    cl_control3.visibility = View.VISIBLE
                    tv_control1.isSelected = true
                    tv_control2.isSelected = false
                }
            }
        }
        refresh(hashMap = mHashMap)
    }

    // Builds the dialog from the dialog_center_fault layout, puts tip into tvFault and makes
    // tv_comfirm dismiss it.
    fun dialogTip(context: FragmentActivity, tip: String = ""): MaterialDialog {
        return MaterialDialog(context).show {
            customView(
                R.layout.dialog_center_fault,
                noVerticalPadding = true,
                dialogWrapContent = true
            ).apply {
                getCustomView().run {
                    tip.let {
                        findViewById<TextView>(R.id.tvFault).text = it
                    }
                    findViewById<TextView>(R.id.tv_comfirm).singleClick {
                        this@show.dismiss()
                    }
                }
            }
        }
    }
}
