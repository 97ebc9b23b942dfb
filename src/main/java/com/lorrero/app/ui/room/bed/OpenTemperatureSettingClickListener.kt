/*
 * Opens a bottom sheet for the two water-bed set temperatures, but only when mHashMap holds
 * WaterBedMode "0". Both RangeSeekBars start from the stored A and B values clamped to 10–60, and
 * each bar is kept in a Ref.ObjectRef that its step-button listeners share. The shown plus,
 * B-minus and drag-release listeners step or read a bar and call activity.setTemp with index 0 for
 * A or 1 for B.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.CloseDialogClickListener
import com.lorrero.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

/**
 * 打开温度设置事件监听
 */
class OpenTemperatureSettingClickListener(
    private val clickedView: View,
    private val time: Long,
    private val activity: BedV3Activity,
) : View.OnClickListener {

    override fun onClick(v: View) {
        /**
         * 本次点击时间
         */
        val currentTime = System.currentTimeMillis()

        /**
         * 两次点击事件间隔大于监听设置间隔时间
         */
        val conditionOne = currentTime - clickedView.lastClickTime > time

        /**
         * 是否为 Checkable 控件
         */
        val conditionTwo = Checkable::class.java.isAssignableFrom(clickedView.javaClass)

        if (conditionOne || conditionTwo) {
            clickedView.lastClickTime = currentTime
            with(clickedView) {

                // A missing WaterBedMode key reads as null, which is not "0", so the sheet is also
                // refused when no mode has been stored.
                if (activity.mHashMap["WaterBedMode"] != "0") {
                    // 水温只有在手动模式下才能调节
                    activity.toast("水温只有在手动模式下才能调节")
                    // Leaves onClick after the toast; lastClickTime was already updated, so a
                    // refused tap still starts a new throttle window.
                    return
                }

                var a: String? = activity.mHashMap["WaterBedASetTemp"]
                var b: String? = activity.mHashMap["WaterBedBSetTemp"]
                // A missing set temperature defaults to "10", the bottom of the range, so that bar
                // starts at 10.
                a = a ?: "10"
                b = b ?: "10"

                // Both holders start empty and are filled inside the dialog setup below; the range
                // listeners attached at the end of that block cast their element, so they must
                // stay after both findViewById blocks.
                val rsb = Ref.ObjectRef<View>()
                val rsb1 = Ref.ObjectRef<View>()

                // 以 底部向上滑动方式显示布局
                val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
                dialog.apply {

                        // Dialog 背景设置为透明色
                        dialogBehavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)

                        // 加载自定义布局, 通过 getCustomView 获取去
                        customView(R.layout.dialog_temperature_setting, null, true, true, false, true)
                        // getCustomView returns the layout attached by the customView call just
                        // above, so it must come after it.
                        var customView = this.getCustomView()
                        customView.findViewById<RangeSeekBar>(R.id.rsb).apply {
                            var temp = a!!.toFloat()
                            if (temp < 10) temp = 10F
                            // Example: a stored "75" becomes 75.0 and is lowered to 60; "4.5" is
                            // raised to 10.
                            if (temp > 60) temp = 60F
                            setProgress(temp)
                            // Storing this bar lets the A step listeners, created later with the
                            // same rsb, move it and read its current progress.
                            rsb.element = this
                        }

                        customView.findViewById<RangeSeekBar>(R.id.rsb1).apply {
                            var temp = b!!.toFloat()
                            if (temp < 10) temp = 10F
                            if (temp > 60) temp = 60F
                            setProgress(temp)
                            rsb1.element = this
                        }


                        customView.findViewById<View>(R.id.iv_sub).apply {
                            // The button itself is passed as clickedView, so the 800 ms throttle
                            // is checked against this button's lastClickTime.
                            this.setOnClickListener(DecreaseTempAClickListener(
                                this,
                                800L, rsb, activity

                            ))
                        }

                        customView.findViewById<View>(R.id.iv_add).apply {
                            this.setOnClickListener(
                                IncreaseTempAClickListener(this, 800L, rsb, activity)
                            )
                        }

                        customView.findViewById<View>(R.id.iv_sub2).apply {
                            this.setOnClickListener(
                                DecreaseTempBClickListener(
                                    this,
                                    800L, rsb1, activity
                                )
                            )
                        }
                        // iv_add2 is looked up through com.calterix.library.R.
                        // dialog_temperature_setting must contain it.
                        customView.findViewById<View>(com.calterix.library.R.id.iv_add2).apply {
                            this.setOnClickListener(
                                IncreaseTempBClickListener(this, 800L, rsb1, activity)
                            )
                        }

                        customView.findViewById<View>(R.id.tvTips).apply {
                            this.setOnClickListener(CloseDialogClickListener(
                                this, 800L, dialog
                            ))
                        }

                        (rsb.element as RangeSeekBar).setOnRangeChangedListener(TempARangeChangedListener(activity))
                        (rsb1.element as RangeSeekBar).setOnRangeChangedListener(TempBRangeChangedListener(activity))
                    }

                dialog.show()
            }
        }
    }
}
