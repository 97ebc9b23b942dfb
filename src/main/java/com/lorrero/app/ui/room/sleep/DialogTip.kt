/*
 * Builds the bottom-sheet dialogs used by the room sleep screens: a confirmation prompt, time,
 * temperature and light pickers, a rename field, a two-option wash choice, and single- and
 * multi-choice lists. Each function creates a MaterialDialog on a wrap-content BottomSheet and
 * clears its background. It then inflates a layout with customView, looks up views through
 * getCustomView and wires listeners. Finally it shows the dialog and returns it, so the caller can
 * dismiss it later. Results reach the caller only through the block lambda, which is called from a
 * confirm handler, or on every step for the temperature dialog. Most button handlers share one
 * guard that ignores repeat clicks on the same view within 800 ms.
 */
package com.lorrero.app.ui.room.sleep

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.ext.array
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.etx.getNumFormat
import com.lorrero.app.R
import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zyyoona7.wheel.WheelView

/**
 * Shows a two-button confirmation sheet with a styled Spanned body. onCancel runs only from the
 * cancel button. Closing by outside touch or back, when isOutside or isCelable allow it, dismisses
 * without calling onCancel or block. The colour parameters go straight to setTextColor, so they
 * must be resolved ARGB ints, not resource ids.
 */
fun dialogTip(
    context: Context,
    title: String,
    content: Spanned, // 内容
    cancel: String = "取消",
    cancelColor: Int = 0xff1a68d8.toInt(),
    confirm: String = "确定",
    confirmColor: Int = 0xff1a68d8.toInt(),
    hideConfirm: Boolean = false,
    cancelBold: Boolean = false, // 是否加粗
    confirmBold: Boolean = false, // 是否加粗
    isTextCenter: Boolean = false,
    isOutside: Boolean = true, // 背景是否可以点击
    isCelable: Boolean = true, //是否可以取消点击
    onCancel: () -> Unit = {},
    block: () -> Unit = {}
):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    // Makes the sheet's own background transparent, with no corner radius, so the custom layout
    // draws the visible background.
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.cancelOnTouchOutside(isOutside)
    dialog.cancelable(isCelable)
    // Must run before getCustomView below, which reads back the view this call inflates.
    dialog.customView(
        R.layout.dialog_bottom_confirm,
        null,
        true, true, false, true
    )
    dialog.getCustomView().run {
        val tvTitle = findViewById<TextView>(com.dranovex.ez.R.id.tvTitle)
        tvTitle.text = title
        val tvContent = findViewById<TextView>(R.id.tvContent)
        if (isTextCenter){
            tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }else{
            tvContent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }

        tvContent.text = content

        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        tvCancel.text = cancel
        tvCancel.setTextColor(cancelColor)
        if (cancelBold) {
            tvCancel.typeface = Typeface.DEFAULT_BOLD
        } else {
            tvCancel.typeface = Typeface.DEFAULT
        }
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Click guard: a click is accepted only if more than 800 ms have passed since the
                // last accepted click stored on this same view, or if the view is Checkable.
                // Example: accepted at t=1000, so t=1500 is ignored (500 ≤ 800) and t=1900 is
                // accepted (900 > 800). Each button keeps its own time, so cancel and confirm do
                // not block each other.
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis


                        // onCancel runs before dismiss, so the callback runs while the dialog is
                        // still showing.
                        onCancel()
                        dialog.dismiss()
                }
            }


        })

        val viewMiddle = findViewById<View>(R.id.view_middle)
        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.text = confirm
        tvConfirm.setTextColor(confirmColor)
        if (confirmBold) {
            tvConfirm.typeface = Typeface.DEFAULT_BOLD
        } else {
            tvConfirm.typeface = Typeface.DEFAULT
        }
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    block()
                    dialog.dismiss()
                }
            }
        })
        // With hideConfirm, both the divider and the confirm button are removed, leaving cancel,
        // outside touch or back as the only ways to close.
        if (hideConfirm) {
            viewMiddle.visibility = View.GONE
            tvConfirm.visibility = View.GONE
        } else {
            viewMiddle.visibility = View.VISIBLE
            tvConfirm.visibility = View.VISIBLE
        }
    }
    dialog.show()

    return dialog
}

/**
 * 时间设置 dialog
 *
 * @param start 开始时间
 * @param end 结束时间
 * @param delay 时长
 * @param block 回调：starttime, endtime, delaytime
 */
fun timeSettingDialog(context: Context, start : String, end : String, delay : Int,
                             block : (String, String, Int) -> Unit) : MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_time_setting,
        null,
        true, true, false, true
    )
    // start and end are read as hour = first two characters and minute = the rest, e.g. "2230"
    // gives 22 and 30. A string shorter than two characters throws
    // StringIndexOutOfBoundsException, and non-digits make toInt throw NumberFormatException.
    // Values beyond 23 or 59 are passed on as positions unchecked.
    val startHour = start.substring(0, 2).toInt()
    val endHour = end.substring(0, 2).toInt()
    val startMinute = start.substring(2).toInt()
    val endMinute = end.substring(2).toInt()
    dialog.getCustomView().run {
        val wv1 = findViewById<WheelView<String>>(R.id.wheel1)
        var data1 = mutableListOf<String>()
        // Wheel entries start at 0, so a position equals the hour or minute it shows. That lets
        // the parsed numbers be used directly as positions here and read back as values on
        // confirm.
        for (i in 0 .. 23){
            data1.add("${i.getNumFormat()}时")
        }
        wv1.setData(data1)
        wv1.setSelectedItemPosition(startHour)
        val wv2 = findViewById<WheelView<String>>(R.id.wheel2)
        var data2 = mutableListOf<String>()
        for (i in 0 .. 59){
            data2.add("${i.getNumFormat()}分")
        }
        wv2.setData(data2)
        wv2.setSelectedItemPosition(startMinute)
        val wv3 = findViewById<WheelView<String>>(R.id.wheel3)
        var data3 = mutableListOf<String>()
        for (i in 0 .. 23){
            data3.add("${i.getNumFormat()}时")
        }
        wv3.setData(data3)
        wv3.setSelectedItemPosition(endHour)
        val wv4 = findViewById<WheelView<String>>(R.id.wheel4)
        var data4 = mutableListOf<String>()
        for (i in 0 .. 59){
            data4.add("${i.getNumFormat()}分")
        }
        wv4.setData(data4)
        wv4.setSelectedItemPosition(endMinute)
        val wv5 = findViewById<WheelView<String>>(R.id.wheel5)
        var data5 = mutableListOf<String>()
        // The duration wheel starts at 1, so its positions are one less than the value shown, and
        // both sides of the mapping must apply that offset.
        for (i in 1 .. 30){
            data5.add("${i.getNumFormat()}分")
        }
        wv5.setData(data5)
        // Converts delay to a position clamped into 0..29. For example, delay 10 gives position 9,
        // delay 0 or less gives 0 (showing 1), and delay 45 gives 29 (showing 30).
        wv5.setSelectedItemPosition(if (delay<=29) if (delay-1<0) 0 else delay-1 else 29)
        val tvclose = findViewById<View>(R.id.tv_close)
        // Closing here dismisses without calling block, so the caller keeps its previous times.
        tvclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })
        // In this layout the ivclose view acts as the confirm button and is the only path that
        // reports a result.
        val tvconfirmwww = findViewById<View>(R.id.ivclose)
        tvconfirmwww.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // Each time is the formatted hour joined to the formatted minute. The parse
                    // above reads the first two characters as the hour, so a returned value only
                    // round-trips if its hour part is two characters long.
                    val startTime = "${wv1.getSelectedItemPosition().getNumFormat()}${wv2.getSelectedItemPosition().getNumFormat()}"
                    val endTime = "${wv3.getSelectedItemPosition().getNumFormat()}${wv4.getSelectedItemPosition().getNumFormat()}"
                    // Adding 1 undoes the duration wheel's offset, e.g. position 9 reports 10.
                    block(startTime, endTime, wv5.getSelectedItemPosition() + 1)
                    dialog.dismiss()

                }
            }
        })
    }
    dialog.show()
    return dialog
}

// 选择微调温度
fun tempSettingDialog(context: Context, leftTemp : String, rightTemp : String,
                              block: (Int, Int) -> Unit) : MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_temperature_setting,
        null,
        true, true, false, true
    )
    dialog.getCustomView().run {
        val rsb1 = findViewById<RangeSeekBar>(R.id.rsb)

        // toFloat throws NumberFormatException on text that is not a number. Readable values are
        // clamped into 10..60, e.g. "8" gives 10, "72.5" gives 60 and "35" stays 35.
        rsb1.setProgress(if (leftTemp.toFloat() < 10f) 10f else if (leftTemp.toFloat() > 60f) 60f else leftTemp.toFloat())

        val rsb2 = findViewById<RangeSeekBar>(R.id.rsb1)
        rsb2.setProgress(if (rightTemp.toFloat() < 10f) 10f else if (rightTemp.toFloat() > 60f) 60f else rightTemp.toFloat())

        val iv_left = findViewById<View>(R.id.iv_left)
        // The four arrow buttons each step one bar by 1, clamp to 10..60 and report at once. The
        // dialog has no confirm button, so every step is already final for the caller.
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // Example: at progress 10, 10 - 1 = 9 is clamped back to 10, and block(0, 10)
                    // is still called even though nothing changed.
                    var temp = rsb1.getLeftSeekBar().getProgress()-1
                    temp = if (temp < 10f) 10f else if (temp > 60f) 60f else temp
                    rsb1.setProgress(temp)
                    // Side 0 is the first bar (rsb) and side 1 is the second (rsb1). toInt
                    // truncates, so a dragged value of 35.6 is reported as 35.
                    block(0, temp.toInt())
                }

            }
        })
        val iv_right = findViewById<View>(R.id.iv_right)
        iv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    var temp = rsb1.getLeftSeekBar().getProgress()+1
                    temp = if (temp < 10f) 10f else if (temp > 60f) 60f else temp
                    rsb1.setProgress(temp)
                    block(0, temp.toInt())
                }

            }
        })
        val iv_left2 = findViewById<View>(R.id.iv_left2)
        iv_left2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    var temp = rsb2.getLeftSeekBar().getProgress()-1
                    temp = if (temp < 10f) 10f else if (temp > 60f) 60f else temp
                    rsb2.setProgress(temp)
                    block(1, temp.toInt())
                }

            }
        })
        // This button's id comes from the library module's R class rather than the app's.
        val iv_right2 = findViewById<View>(com.calterix.library.R.id.iv_add2)
        iv_right2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    var temp = rsb2.getLeftSeekBar().getProgress()+1
                    temp = if (temp < 10f) 10f else if (temp > 60f) 60f else temp
                    rsb2.setProgress(temp)
                    block(1, temp.toInt())
                }

            }
        })
        // Close only dismisses; any changes were already sent to block as they happened.
        val iv_close = findViewById<View>(R.id.iv_close)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis

                    dialog.dismiss()

                }

            }
        })

        // Drags are reported only when the finger lifts, not from onRangeChanged, so the caller
        // gets one call per gesture rather than one per movement.
        rsb1.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean){
            }
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean){
            }
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean){
                block(0, view.getLeftSeekBar().getProgress().toInt())
            }
        })

        rsb2.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean){
            }
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean){
            }
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean){
                block(1, view.getLeftSeekBar().getProgress().toInt())
            }
        })
    }
    dialog.show()
    return dialog
}

/**
 * 修改设备备注名
 *
 * @param title : String 可以改变的标题
 * @param content : String 初始值
 * @param block (String)->Unit 传给外部的值
 */
fun resetNameDialog(
    context: Context,
    title: String = "修改设备备注名",
    content: String = "",
    limit: Int = 6,
    block: (String) -> Unit
):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_reset_name,
        null,
        true, true, false, true
    )
    dialog.getCustomView().run {
        val tvTitle = findViewById<TextView>(com.dranovex.ez.R.id.tvTitle)
        tvTitle.text = title
        // The name field uses the et_password id from the layout.
        val etName = findViewById<EditText>(R.id.et_password)
        // The initial text is set before the filters are attached, so content longer than limit is
        // shown in full; the filters only apply to later edits.
        etName.setText(content)
        // Assigning this array replaces every filter already on the field, including any maxLength
        // from the layout. The length cap runs first, then the space filter, then the emoji
        // filter.
        val filters = arrayOfNulls<InputFilter>(3)
        // Caps the text at limit characters, 6 by default. Typing past the cap is refused rather
        // than cut from the front.
        filters[0] = InputFilter.LengthFilter(limit)
        filters[1] = getInputFilterSpace()
        filters[2] = emojiFilter
        etName.filters = filters

        val tvCancel = findViewById<View>(R.id.tvCancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })
        val tvConfirm = findViewById<View>(R.id.tvConfirm)
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // The text is passed exactly as it stands, with no trimming or empty check, so
                    // an empty string can reach block.
                    block(etName.text.toString())
                    dialog.dismiss()
                }

            }
        })
    }
    dialog.show()
    return dialog
}

/**
 * 灯光设置
 */
fun lightSettingDialog(
    context: Context,
    title: String = "左床头灯",
    light: Int = 0,
    temp: Int = 2700,
    block: (Int, Int) -> Unit
):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_light_settings,
        null,
        true, true, false, true
    )
    dialog.getCustomView().run {
        val tvclose = findViewById<View>(R.id.tv_close)
        tvclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })
        val tv_title = findViewById<TextView>(com.dranovex.ez.R.id.tv_title)
        tv_title.text = title
        val rsb1 = findViewById<RangeSeekBar>(R.id.rsb_progress1)
        val rsb2 = findViewById<RangeSeekBar>(R.id.rsb_progress2)
        // Brightness maps one-to-one onto the first bar's progress.
        rsb1.setProgress(light.toFloat())
        // The colour temperature is shown in hundreds using integer division, so 2700 gives 27 and
        // 2750 also gives 27. The indicator keeps showing the exact value, e.g. "2750K", until a
        // drag ends.
        rsb2.setProgress((temp/100).toFloat())
        rsb2.setIndicatorText("${temp}K")

        rsb1.setOnRangeChangedListener(object : OnRangeChangedListener {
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

            }
        })
        rsb2.setOnRangeChangedListener(object : OnRangeChangedListener {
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
                // After a drag, the label is rebuilt from the bar value times 100, e.g. 45 gives
                // "4500K".
                view.setIndicatorText("${(view.leftSeekBar.progress.toInt()*100)}K")
            }
        })
        // In this layout the ivclose view is the confirm button.
        val tvcancel = findViewById<View>(R.id.ivclose)
        tvcancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // Both values are truncated to Int and the temperature is scaled back up, e.g.
                    // brightness 80.4 and temperature bar 27 give block(80, 2700). The returned
                    // temperature is therefore always a multiple of 100.
                    block(rsb1.leftSeekBar.progress.toInt(), rsb2.leftSeekBar.progress.toInt()*100)
                    dialog.dismiss()
                }

            }
        })
    }
    dialog.show()
    return dialog
}

/**
 * Picks a two-part time with two wheels. When format is "hhmm" it picks hours and minutes;
 * otherwise it picks minutes and seconds. Only indexes 0 and 1 of the array form of hhmm are read.
 */
fun hhmmSetting(context: Context, hhmm : String = "0000", isTextTip : Boolean = false,
                         textTip : String = "", confirm : String = "确定", title : String = "选择时间",
                         format : String = "hhmm", isMin : Boolean = false,
                         block: (String?, String?, String?, Int) -> Unit
):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_hhmm_settings,
        null,
        true, true, false, true
    )

    val timeArray = hhmm.array
    // Only the exact string "hhmm" selects hours; any other value, such as "HHMM" or "mmss",
    // switches to minutes and seconds.
    val isHHmm = format == "hhmm"
    dialog.getCustomView().run {
        val tvTitle = findViewById<TextView>(com.dranovex.ez.R.id.tvTitle)
        tvTitle.text = title

        val wheel_hh = findViewById<WheelView<String>>(R.id.wheel_hh)
        if (isHHmm) {
            var data1 = mutableListOf<String>()
            for (i in 0 .. 23){
                data1.add("${i.getNumFormat()}时")
            }
            wheel_hh.setData(data1)
            // A null or out-of-range entry leaves the wheel at its default position instead of
            // failing.
            timeArray[0]?.let {
                if (it in 0..23) {
                    wheel_hh.setSelectedItemPosition(it)
                }
            }
        } else {
            var data1 = mutableListOf<String>()
            for (i in 0 .. 59){
                data1.add("${i.getNumFormat()}分")
            }
            wheel_hh.setData(data1)
            timeArray[0]?.let {
                if (it in 0..59) {
                    wheel_hh.setSelectedItemPosition(it)
                }
            }
        }

        val wheel_mm = findViewById<WheelView<String>>(R.id.wheel_mm)
        var data2 = mutableListOf<String>()
        for (i in 0 .. 59){
            // The second wheel always has 0..59; only its suffix depends on the mode.
            data2.add("${i.getNumFormat()}${if (isHHmm) "分" else "秒"}")
        }
        wheel_mm.setData(data2)
        timeArray[1]?.let {
            if (it in 0..59) {
                wheel_mm.setSelectedItemPosition(it)
            }
        }

        // The rule only runs when a wheel moves. An initial selection of 0 and 59 therefore leaves
        // confirm enabled until the user scrolls. The confirm view is looked up again from the
        // dialog on every change.
        if (isMin) {
            // Re-checks the confirm button whenever the first wheel moves, by the same rule as the
            // second wheel's listener below.
            wheel_hh.setOnItemSelectedListener { _, _, position ->
                val tvconfirm = dialog.getCustomView().findViewById<TextView>(R.id.tvconfirm)
                // Only the single pair 0 and 59 disables confirm and dims it to half opacity; for
                // example, 0 and 58 or 1 and 59 re-enable it.
                if (position == 0 && wheel_mm.getSelectedItemPosition() == 59) {
                    tvconfirm.isClickable = false
                    tvconfirm.alpha = 0.5f
                } else {
                    tvconfirm.isClickable = true
                    tvconfirm.alpha = 1f
                }
            }

            wheel_mm.setOnItemSelectedListener { _, _, position ->
                val tvconfirm = dialog.getCustomView().findViewById<TextView>(R.id.tvconfirm)
                if (wheel_hh.getSelectedItemPosition() == 0 && position == 59) {
                    tvconfirm.isClickable = false
                    tvconfirm.alpha = 0.5f
                } else {
                    tvconfirm.isClickable = true
                    tvconfirm.alpha = 1f
                }
            }
        }

        val tvex = findViewById<View>(R.id.tvcancel)
        tvex.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })

        val tip = findViewById<TextView>(R.id.tvtip)
        // The tip text is always assigned, but it is shown only when isTextTip is true.
        tip.visibility = if (isTextTip) View.VISIBLE else View.GONE
        tip.text = textTip


        val tvconfirm = findViewById<TextView>(R.id.tvconfirm)
        tvconfirm.text = confirm

        tvconfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // The first two values are the formatted wheel positions, which equal the
                    // values shown. The third argument is always "00" and the fourth is always 0.
                    block("${wheel_hh.getSelectedItemPosition().getNumFormat()}", "${wheel_mm.getSelectedItemPosition().getNumFormat()}", "00", 0)
                    dialog.dismiss()
                }
            }
        })
    }
    dialog.show()
    return dialog
}

// 冲刷设置
fun washSettings(context: Context, index : Int = 0, block: (Int) -> Unit):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_wash_settings,
        null,
        true, true, false, true
    )
    dialog.getCustomView().run {
        val iv_select1 = findViewById<ImageView>(R.id.iv_select1)
        val iv_select2 = findViewById<ImageView>(R.id.iv_select2)
        // Any index other than 0 selects the second option, including negative values.
        if (index == 0) {
            iv_select1.isSelected = true
            iv_select2.isSelected = false
        } else {
            iv_select1.isSelected = false
            iv_select2.isSelected = true
        }

        val cl_select1 = findViewById<View>(R.id.cl_select1)
        // The current choice lives only in the icons' selected state. Tapping a row flips that
        // state and reports nothing until confirm.
        cl_select1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    iv_select1.isSelected = true
                    iv_select2.isSelected = false
                }

            }
        })

        val cl_select2 = findViewById<View>(R.id.cl_select2)
        cl_select2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    iv_select1.isSelected = false
                    iv_select2.isSelected = true
                }

            }
        })

        val tcancel = findViewById<View>(R.id.tcancel)
        tcancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })
        val tconfirm = findViewById<View>(R.id.tconfirm)
        tconfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // The result is read back from the first icon's selected state: 0 if it is
                    // selected, otherwise 1.
                    block(if (iv_select1.isSelected) 0 else 1)
                    dialog.dismiss()
                }


            }
        })
    }
    dialog.show()
    return dialog
}

/**
 * 选取一项
 */
fun selectItemDialog(
    context: Context,
    title: String,
    items: Array<String>,
    index: Int = 0,
    hideIndex: Int = -1,
    block: (Int) -> Unit
):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_select_item,
        null, true, true, false, true
    )
    // convert runs on every bind, so the selection, visibility and row click listener are set
    // again each time a row is shown.
    val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // The list is filled once from items in order, so the layout position is the index
            // into items.
            val position = holder.layoutPosition
            holder.setText(R.id.tvItem, item)
            // 隐藏指定项，标记当前选中项
            holder.itemView.visibility = if (position == hideIndex) View.GONE else View.VISIBLE
            // A hidden row keeps its adapter position, so indexes passed to block still match
            // items. The default hideIndex of -1 matches no row.
            holder.itemView.isSelected = position == index
            // Row taps have no click guard: one tap calls block with the row index and closes the
            // dialog.
            holder.itemView.setOnClickListener {
                block(position)
                dialog.dismiss()
            }
        }
    }
    adapter.setList(items.toList())
    dialog.getCustomView().run {
        val tvcancel = findViewById<View>(R.id.tvcancel)
        tvcancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })
        val tconfirm = findViewById<TextView>(R.id.tvconfirm)
        // The confirm view gets no listener here, so a row tap is the only way to return a choice.
        tconfirm.gone
        val tvtitle = findViewById<TextView>(R.id.tvtitle)
        tvtitle.text = title
        val rvDialog = findViewById<RecyclerView>(R.id.rvDialog)
        rvDialog.setLayoutManager(LinearLayoutManager(context))
        rvDialog.setAdapter(adapter)
    }
    dialog.show()
    return dialog
}

/**
 * Multi-choice list: indexs both supplies the starting checked flags, one per item, and holds the
 * toggled result.
 */
fun multSelectItemDialog(
    context: Context,
    title: String,
    confirm: String,
    items: Array<String>,
    indexs: Array<Boolean>,
    block: (Array<Boolean>) -> Unit
):MaterialDialog{
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
    dialog.customView(
        R.layout.dialog_select_item,
        null, true, true, false, true
    )
    val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val position = holder.layoutPosition
            holder.setText(R.id.tvItem, item)
            // indexs must have at least items.size entries; a shorter array throws
            // ArrayIndexOutOfBoundsException when the missing rows are bound.
            holder.itemView.isSelected = indexs[position]
            // 点击切换该项的选中状态
            holder.itemView.setOnClickListener {
                // Toggling writes into the caller's own array, so cancelling does not undo taps
                // already made. notifyItemChanged rebinds the row so its selected look follows the
                // new flag.
                indexs[position] = !indexs[position]
                notifyItemChanged(position)
            }
        }
    }
    adapter.setList(items.toList())
    dialog.getCustomView().run {
        val tvcancel = findViewById<View>(R.id.tvcancel)
        tvcancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    dialog.dismiss()
                }

            }
        })
        val tconfirm = findViewById<TextView>(R.id.tvconfirm)
        tconfirm.text = confirm
        tconfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - v.lastClickTime) > 800L || v is Checkable) {
                    v.lastClickTime = currentTimeMillis
                    // block receives the same array object that the row taps changed, not a copy.
                    block(indexs)
                    dialog.dismiss()
                }

            }
        })

        val tvtitle = findViewById<TextView>(R.id.tvtitle)
        tvtitle.text = title
        val rvDialog = findViewById<RecyclerView>(R.id.rvDialog)
        rvDialog.setLayoutManager(LinearLayoutManager(context))
        rvDialog.setAdapter(adapter)
    }
    dialog.show()
    return dialog
}
