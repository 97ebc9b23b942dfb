/*
 * Drives a device screen. onViewCreated fills placeholder readings and wires the fault dialog, an
 * info icon and three cards. onDeviceAttr merges each attribute update into mHashMap, then redraws
 * the readings, card states and fault dialog from the merged map. holidayMode, reviveTime and
 * onKeyRevive send commands through viewModel.doService and toast each reply's msg. mHashMap is
 * the shared state: onDeviceAttr writes it, and the revive-time picker reads revive_time from it
 * to preselect its wheels. faultDialog2 is assigned in onViewCreated, and until then the fault
 * check's safe calls do nothing.
 */
package com.lorrero.app.ui.room.water

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer

import cn.calterix.base.ext.array
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.textString

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.etx.getNumFormat
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.defBackground
import com.lorrero.ui.background
import com.lorrero.ui.ripple
import com.lorrero.ui.shape
import com.zyyoona7.wheel.WheelView

class Water4Activity : DeviceActivity<DeviceModel>() {

    /**
     * Titles for run_sta values 0 to 4. onDeviceAttr indexes this array and ignores values outside
     * that range.
     */
    var status = arrayOf("供水", "反洗", "吸盐慢洗", "补水", "正洗")
    /**
     * Accumulates every attribute ever received, so a partial update still sees earlier values for
     * keys it lacks.
     */
    var mHashMap = HashMap<String, String>()
    override fun onViewCreated() {
        super.onViewCreated()
        // On confirm, opens the fault list for the current device id.
        val dialog = FaultDialog2(this, onConfirm = {

            FaultGeneralActivity.startById(this@Water4Activity, device?.id.toString())
        })
        dialog.attachFaultTipView(findViewById<ConstraintLayout>(R.id.content_root))
        faultDialog2 = dialog

        // Placeholders shown until onDeviceAttr delivers real values. tv_right stays empty until
        // left_revive_time arrives.
        findViewById<TextView>(R.id.tv_title1).text = status[0]
        findViewById<TextView>(R.id.tv_right).text = ""
        findViewById<TextView>(R.id.tv_cont1).text = textString("--", " m³/h")
        findViewById<TextView>(R.id.tv_cont3).text = textString("--", " m³")
        findViewById<TextView>(R.id.tv_cont5).text = textString("--", " m³")
        findViewById<BspCardView>(R.id.itembutton1).defBackground()
        findViewById<BspCardView>(R.id.itembutton2).defBackground()
        // The revive-time card is always drawn as selected, whatever the device reports.
        findViewById<BspCardView>(R.id.itembutton2).isSelected = true
        // Gives the holiday card a grey ripple over a white fill, with a 1dp light-grey border and
        // 12dp rounded corners.
        findViewById<BspCardView>(R.id.itembutton3).background {
            ripple {
                color = ColorStateList.valueOf(0xFF999999.toInt())
                content {
                    shape {
                        stroke {
                            width = 1.getDp()
                            this@shape.solid(0xFFFFFFFF.toInt())
                            color = 0xFFE5E5E5.toInt()
                        }
                        corners(12.0F.getDp())
                    }
                }
            }
        }
        findViewById<BspCardView>(R.id.itembutton3).setOnCardClick {

            // Passes the card's current selection state, which onDeviceAttr sets from
            // holiday_mode_sta. holidayMode sends mode 0 when that state is true and 1 when it is
            // false.
            holidayMode(findViewById<BspCardView>(R.id.itembutton3).isSelected)
        }
        findViewById<BspCardView>(R.id.itembutton1).setOnCardClick {
            // onDeviceAttr sets this card to clickable only when the remaining revive time is
            // zero.
            onKeyRevive()
        }
        val contentTip =
            HtmlCompat.fromHtml("开启度假模式后，将缩短正常模式的运行时间，有效保护设备寿命",
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        val clExplain = findViewById<ImageView>(R.id.cl3_iv_explain)
        // Opens an informational bottom sheet about holiday mode, with a single dismiss button.
        clExplain.singleClick {

            val dialog = MaterialDialog(this,
                BottomSheet(LayoutMode.WRAP_CONTENT))
            // Color 0 (transparent) and radius 0, so the custom layout supplies the sheet's own
            // look.
            dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
            dialog.cancelOnTouchOutside(true)
            dialog.cancelable(true)
            dialog.customView(R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            val custom = dialog.getCustomView()
            custom.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).also {
                it.text = "提示"
            }
            custom.findViewById<TextView>(R.id.tvContent).also {
                it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                it.text = contentTip
            }
            val clTip2 = custom.findViewById<TextView>(R.id.tvcancel)
            clTip2.also {
                it.text = "知道了"
                it.setTextColor(0xFF1A68D8.toInt())
                it.typeface = Typeface.DEFAULT_BOLD
                it.singleClick {
                    dialog.dismiss()
                }
            }
            val view = custom.findViewById<View>(R.id.view_middle)
            val tvconfirm = custom.findViewById<TextView>(R.id.tvconfirm)
            tvconfirm.also {
                it.text = "确定"
                it.setTextColor(0xFF1A68D8.toInt())
                it.typeface = Typeface.DEFAULT
                it.singleClick {
                    dialog.dismiss()
                }
            }

            // Hides the divider and the confirm button, leaving only the dismiss button.
            view.visibility = View.GONE
            tvconfirm.visibility = View.GONE
            dialog.show()
        }
        findViewById<BspCardView>(R.id.itembutton2).setOnCardClick {

            // Strips the colon from the stored "HH:MM" value, or uses "0000" when no revive_time
            // has been received yet.
            val reviveTime = mHashMap["revive_time"]?.replace(":","") ?: "0000"
            val dialog = MaterialDialog(this,
                BottomSheet(LayoutMode.WRAP_CONTENT))
            dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
            dialog.customView(R.layout.dialog_hhmm_settings,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            val format = "hhmm"
            val array = reviveTime.array
            // "hhmm": hour and minute wheels; otherwise minute and second wheels
            val isHhmm = format == "hhmm"
            val custom = dialog.getCustomView()
            custom.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "选择时间"

            val wheelHh = custom.findViewById<WheelView<String>>(R.id.wheel_hh)
            if (isHhmm) {
                val list = ArrayList<String>()
                for (i in 0 until 24) {
                    list.add("${i.getNumFormat()}时")
                }
                wheelHh.setData(list)
                // Preselects the stored hour only if it is a valid wheel index, so a malformed
                // value leaves the wheel at its default.
                array[0].takeIf { it in 0..23 }?.let {
                    wheelHh.selectedItemPosition = it
                }
            } else {
                val list = ArrayList<String>()
                for (i in 0 until 60) {
                    list.add("${i.getNumFormat()}分")
                }
                wheelHh.setData(list)
                array[0].takeIf { it in 0..59 }?.let {
                    wheelHh.selectedItemPosition = it
                }
            }

            val wheelMm = custom.findViewById<WheelView<String>>(R.id.wheel_mm)
            val minutes = ArrayList<String>()
            for (i in 0 until 60) {
                minutes.add("${i.getNumFormat()}${if (isHhmm) "分" else "秒"}")
            }
            wheelMm.setData(minutes)
            // Same range guard for the minute wheel.
            array[1].takeIf { it in 0..59 }?.let {
                wheelMm.selectedItemPosition = it
            }

            custom.findViewById<View>(R.id.tvcancel).singleClick {
                dialog.dismiss()
            }
            custom.findViewById<TextView>(R.id.tvTip).also {
                it.visibility = View.VISIBLE
                it.text = "提示：设备会根据运行情况自动触发再生模式，请设置自动触发时的再生时间"
            }
            val tvSave = custom.findViewById<TextView>(R.id.tvconfirm)
            tvSave.text = "保存"
            // Sends only the chosen start time. The wheel positions double as hour and minute
            // values because each list starts at 0.
            tvSave.singleClick {
                val hIndex = wheelHh.selectedItemPosition
                val mIndex = wheelMm.selectedItemPosition
                // end time: start time plus 30 minutes
                val h: Int
                val m: Int
                if (mIndex >= 30) {
                    h = hIndex + 1
                    m = mIndex - 30
                } else {
                    m = mIndex + 30
                    h = hIndex
                }
                val h2 = if (h > 23) h - 24 else h

                val hh = hIndex.getNumFormat()
                val mm = mIndex.getNumFormat()
                val endHh = h2.getNumFormat()
                val endMm = m.getNumFormat()
                // Joins the two formatted numbers with a colon. This is the format that
                // onDeviceAttr later shows on the revive-time card when the device reports it
                // back.
                val t1 = "$hh:$mm"
                this@Water4Activity.reviveTime(t1)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    fun holidayMode(mode: Boolean) {
        // If viewModel is null, the safe call yields null and the !! throws. A device with no
        // productKey or deviceName is sent empty strings.
        viewModel?.doService(device?.productKey ?: "",
            device?.deviceName ?: "",
            "holiday_mode_set",
            "{\"mode\":${if (mode) 0 else 1}}")!!
            .observe(this, Observer {
                it?.let {
                    toast(it.msg)
                }
            })
    }

    /**
     * Wraps the given time string unescaped in a JSON object under reviveTime.
     */
    fun reviveTime(reviveTime: String) {
        viewModel?.doService(device?.productKey ?: "",
            device?.deviceName ?: "",
            "revive_time_set",
            "{\"reviveTime\":\"${reviveTime}\"}")!!
            .observe(this, Observer {
                it?.let {
                    toast(it.msg)
                }
            })
    }

    fun onKeyRevive() {
        // Sends an empty JSON object, since this command takes no parameters.
        viewModel?.doService(device?.productKey ?: "",
            device?.deviceName ?: "",
            "on_key_revive",
            "{}")!!
            .observe(this, Observer {
                it?.let {
                    toast(it.msg)
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.activity_water4
    }

    override fun offlineId(): Int {
        return R.drawable.img_water4
    }

    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)

        // Merge first, so every lookup below reads the latest value or the last one received.
        mHashMap.putAll(hashMap)

        mHashMap["instant_volume"]?.let {
            findViewById<TextView>(R.id.tv_cont1).text = textString(it, " m³/h")
        }
        mHashMap["revive_left_volume"]?.let {
            findViewById<TextView>(R.id.tv_cont3).text = textString(it, " m³")
        }
        mHashMap["used_volume"]?.let {
            findViewById<TextView>(R.id.tv_cont5).text = textString(it, " m³")
        }

        mHashMap["run_sta"]?.let {
            // Values outside 0 to 4 leave the current title unchanged.
            val idx = it.toInt()
            if (idx >= 0 && idx <= 4) {
                findViewById<TextView>(R.id.tv_title1).text = status[idx]
            }
        }
        mHashMap["holiday_mode_sta"]?.let {
            // Only the string "1" counts as on. On shows the card as selected with blue bottom
            // text; off uses translucent black (alpha 0x59).
            val mode = it == "1"
            findViewById<BspCardView>(R.id.itembutton3).isSelected = mode
            findViewById<BspCardView>(R.id.itembutton3).topViewCenter(!mode)
            findViewById<BspCardView>(R.id.itembutton3).setBottomText(if (mode) "已开启" else "已关闭")
            findViewById<BspCardView>(R.id.itembutton3).setBottomTextColor(if (mode) 0xFF1A68D8.toInt() else 0x59000000)
        }
        mHashMap["revive_time"]?.let {
            findViewById<BspCardView>(R.id.itembutton2).setBottomText(it)
        }
        mHashMap["left_revive_time"]?.let { leftTime ->
            val b = leftTime == "00:00"
                    || leftTime == "0"
            // While time remains, the card shows as selected and ignores taps. At zero, it becomes
            // tappable to start a revive.
            findViewById<BspCardView>(R.id.itembutton1).isSelected = !b
            findViewById<BspCardView>(R.id.itembutton1).isClickable = b

            val str = leftTime.replace(":", "")
            // Index 0 is read as minutes and index 1 as seconds, and a zero part is left out. For
            // example, "02:00" gives only the minutes part.
            val array = str.array
            val timeStr = StringBuilder().also {
                if (array[0] > 0) {
                    it.append("${array[0]}分")
                }
                if (array[1] > 0) {
                    it.append("${array[1]}秒")
                }
            }.toString()

            // When both parts are zero the text is cleared. Otherwise, it shows a bold black 16dp
            // first line and a blue 12dp remaining-time line.
            findViewById<TextView>(R.id.tv_right).text = if (timeStr.isNotEmpty()) {
                SpannedString(SpannableStringBuilder().apply {
                    // Each span covers exactly the text just appended, from the length before the
                    // append to the length after it.
                    val start1 = this.length
                    append("再生进行中\n")
                    setSpan(ForegroundColorSpan(Color.BLACK),
                        start1,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD),
                        start1,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(16, true),
                        start1,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    val start = this.length
                    append("剩余$timeStr")
                    setSpan(ForegroundColorSpan(0xFF1A68D8.toInt()),
                        start,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(12, true),
                        start,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                })
            } else {
                ""
            }
        }


        // The fault dialog is only re-evaluated when this update carries at least one fault key.
        // Updates without fault keys leave it as it is.
        if (hashMap.containsKey("position_signal_lose_fault") ||
            hashMap.containsKey("position_signal_repeat_fault") ||
            hashMap.containsKey("ram_electric_circuit_fault") ||
            hashMap.containsKey("clock_electric_circuit_fault") ||
            hashMap.containsKey("water_lack_fault") ||
            hashMap.containsKey("salt_lack_fault")) {
            // Checks the merged map, so a fault stored earlier still counts. For example, an
            // update with water_lack_fault "0" while salt_lack_fault is stored as "1" keeps the
            // dialog shown. Any "1" while online shows it; otherwise it is dismissed.
            if (arrayOf(mHashMap["position_signal_lose_fault"],
                    mHashMap["position_signal_repeat_fault"],
                    mHashMap["ram_electric_circuit_fault"],
                    mHashMap["clock_electric_circuit_fault"],
                    mHashMap["water_lack_fault"],
                    mHashMap["salt_lack_fault"])
                    .contains("1") && isOnline) {
                faultDialog2?.show(device?.id ?: "")
            } else {
                faultDialog2?.dismiss()
            }
        }
    }
}
