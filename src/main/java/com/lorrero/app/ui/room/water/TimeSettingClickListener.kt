/*
 * Opens a bottom-sheet dialog for picking a time when a ConstraintLayout is tapped (the tap is
 * debounced). Two wheel pickers are filled with hour and minute labels, and they are preselected
 * from the first two entries of activity.time.array when those values are in range. Cancel is
 * wired to CloseDialogClickListener. Confirm is wired to ConfirmTimeClickListener, which receives
 * the wheels through Ref holders along with this dialog, so it reads the selections at the moment
 * of confirmation.
 */
package com.lorrero.app.ui.room.water

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.ext.array
import cn.calterix.base.ext.lastClickTime

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.etx.getNumFormat
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.CloseDialogClickListener
import com.zyyoona7.wheel.WheelView

import kotlin.jvm.internal.Ref

/** 点击设置自动冲洗时间*/
class TimeSettingClickListener(
    private val singleClickView: View,
    private val clickTime: Long,
    private val activity: AutoSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val thisTime = System.currentTimeMillis()
        // Repeat taps within clickTime ms are dropped unless the view is Checkable.
        if (thisTime - singleClickView.lastClickTime > clickTime || singleClickView is Checkable) {
            singleClickView.lastClickTime = thisTime
            (singleClickView as ConstraintLayout).let {
                val time = activity.time
                MaterialDialog(
                    activity,
                    BottomSheet(LayoutMode.WRAP_CONTENT)
                ).apply {
                    // Color 0 is fully transparent in Android's ARGB format, and the corner radius
                    // is set to 0f.
                    dialogBehavior.setBackgroundColor(this.view, 0, 0f)
                    // The layout must be inflated here first, because getCustomView and every
                    // findViewById below rely on it.
                    customView(
                        R.layout.dialog_hhmm_settings,
                        noVerticalPadding = true,
                        scrollable = true,
                        dialogWrapContent = true,
                    )
                    // Indices 0 and 1 are read below, so time.array must return at least two
                    // elements.
                    val hhmm = time.array
                    val hh = "hhmm" == "hhmm"
                    val customView = getCustomView()
                    customView.run {
                        // The title view is looked up through another module's R class.
                        findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "选择时间"
                    }
                    // The holder keeps the hour wheel so the confirm listener can read its
                    // position when confirm is tapped.
                    val hhRef = Ref.ObjectRef<View>()
                    customView.findViewById<WheelView<String>>(R.id.wheel_hh).let {
                        if (hh) {
                            val dataCode = mutableListOf<String>()
                            // Building 24 labels from 0 makes each position equal to its hour, so
                            // position 7 is hour 7.
                            for (i in 0 until 24) {
                                dataCode.add(i.getNumFormat() + "时")
                            }
                            it.setData(dataCode)
                            // A stored hour outside 0..23 leaves the wheel at its default
                            // position.
                            hhmm[0].takeIf { it in 0..23 }?.let { index ->
                                it.selectedItemPosition = index
                            }
                        } else {
                            val dataCode = mutableListOf<String>()
                            for (i in 0 until 60) {
                                dataCode.add(i.getNumFormat() + "分")
                            }
                            it.setData(dataCode)
                            hhmm[0].takeIf { it in 0..59 }?.let { index ->
                                it.selectedItemPosition = index
                            }

                        }
                        hhRef.element = it
                    }
                    val mmRef = Ref.ObjectRef<View>()
                    customView.findViewById<WheelView<String>>(R.id.wheel_mm).let {
                        val dataCode = mutableListOf<String>()
                        // Minutes use 60 labels starting at 0, so the position equals the minute.
                        for (i in 0 until 60) {
                            dataCode.add(i.getNumFormat() + if (hh) "分" else "秒")
                        }
                        it.setData(dataCode)
                        // The second array entry preselects the minute only when it falls in
                        // 0..59.
                        hhmm[1].takeIf { it in 0..59 }?.let { index -> it.selectedItemPosition = index }
                        mmRef.element = it
                    }
                    customView.findViewById<View>(R.id.tvcancel).let {
                        // Cancel shares the 800 ms debounce and closes this dialog.
                        it.setOnClickListener(
                            CloseDialogClickListener(it, 800, this)
                        )
                    }
                    customView.findViewById<TextView>(R.id.tvsure).let {
                        // The extra button is hidden and has its text cleared, which leaves only
                        // cancel and confirm visible.
                        it.visibility = View.GONE
                        it.text = ""
                    }
                    customView.findViewById<TextView>(R.id.tvconfirm).let { tvconfirm ->
                        tvconfirm.text = "确定"
                        // The confirm listener receives this dialog so it can dismiss it after
                        // sending the times.
                        tvconfirm.setOnClickListener(
                            ConfirmTimeClickListener(
                                tvconfirm,
                                800,
                                hhRef,
                                mmRef,
                                this,
                                activity
                            )
                        )
                    }
                    // The dialog is shown only after all views and listeners have been set up.
                    show()
                }
            }
        }
    }
}
