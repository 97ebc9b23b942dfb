/*
 * Shows a full-screen dialog where the user picks an hour and minute on two wheels and switches
 * seven numbered toggles, tv0 to tv6, then reports the choice through a callback. open() stores an
 * optional existing SceneSetRuleVo and shows the dialog. initView then fills the wheels, wires the
 * toggles and, when a rule was given, restores its cycle and trigger time. On confirm, the toggles
 * are joined into a comma list (or "8" when all seven are on) and the time is formatted as
 * zero-padded "HH:mm". onConfirmSubscribe receives both, plus whether a rule was supplied.
 */
package com.lorrero.app.ui.room.smartWardrobe

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.calterix.base.data.model.airControl.SceneSetRuleVo
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import com.zyyoona7.wheel.WheelView
import java.util.Calendar

class WarmSubscribeDialog : BaseFragmentDialog() {

    companion object {
        /**
         * The rule is assigned before show() so that it is already set when the dialog builds its
         * view and chooses between restoring the rule and defaulting to the current time. A null
         * rule means a new entry and makes isModify false in the callback.
         */
        fun open(sceneSetRuleVo: SceneSetRuleVo?, fragmentManager: FragmentManager): WarmSubscribeDialog =
            WarmSubscribeDialog().apply {
                this.sceneSetRuleVo = sceneSetRuleVo
                this.show(fragmentManager, WarmSubscribeDialog::class.java.simpleName)
            }
    }

    override fun getLayoutIds(): Int = R.layout.dialog_warm_subscribe

    /**
     * The window is sized to MATCH_PARENT in both directions after super.onStart(). Nothing
     * changes if either the dialog or its window is null.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.setAttributes(params)
            }
        }
    }

    /**
     * Captured when the instance is created, so a new entry's default wheel position is the time
     * the dialog object was built, not the time confirm is pressed.
     */
    private var curCalendar: Calendar = Calendar.getInstance()
    /**
     * Receives time as "HH:mm" and cycleTime as the joined toggle indices or "8". isModify is true
     * only when a rule was passed to open().
     */
    var onConfirmSubscribe: ((time: String, cycleTime: String, isModify: Boolean) -> Unit)? = null

    private var sceneSetRuleVo: SceneSetRuleVo? = null

    /**
     * initTimeSelector runs first so that both wheels hold their data before any
     * setSelectedItemPosition call below restores a saved time.
     */
    override fun initView(contentView: View) {
        initTimeSelector(contentView)
        // itemEmpty and tvCancle close the dialog without calling onConfirmSubscribe.
        contentView.findViewById<View>(R.id.itemEmpty).onClick { dismiss() }
        contentView.findViewById<TextView>(R.id.tvCancle).onClick { dismiss() }
        contentView.findViewById<TextView>(R.id.tvConfirm).onClick {
            // The cast relies on the wheels having been filled with SubscribeTime items in
            // initTimeSelector.
            val hour = contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvHours).selectedItemData as SubscribeTime
            val mine = contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvMinutes).selectedItemData as SubscribeTime

            // Toggles are checked in index order, so the list is always ascending. For example,
            // tv1, tv3 and tv5 selected give "1,3,5," before trimming.
            val cycleTime = StringBuilder()
            if (contentView.findViewById<TextView>(R.id.tv0).isSelected) {
                cycleTime.append("0")
                cycleTime.append(",")
            }
            if (contentView.findViewById<TextView>(R.id.tv1).isSelected) {
                cycleTime.append("1")
                cycleTime.append(",")
            }
            if (contentView.findViewById<TextView>(R.id.tv2).isSelected) {
                cycleTime.append("2")
                cycleTime.append(",")
            }
            if (contentView.findViewById<TextView>(R.id.tv3).isSelected) {
                cycleTime.append("3")
                cycleTime.append(",")
            }
            if (contentView.findViewById<TextView>(R.id.tv4).isSelected) {
                cycleTime.append("4")
                cycleTime.append(",")
            }
            if (contentView.findViewById<TextView>(R.id.tv5).isSelected) {
                cycleTime.append("5")
                cycleTime.append(",")
            }
            if (contentView.findViewById<TextView>(R.id.tv6).isSelected) {
                cycleTime.append("6")
                cycleTime.append(",")
            }

            // The trailing comma is dropped, so "1,3,5," becomes "1,3,5". With no toggle selected
            // the builder is empty and the result stays "".
            var tempTime = cycleTime.toString()
            if (cycleTime.endsWith(",")) {
                tempTime = cycleTime.substring(0, tempTime.lastIndexOf(","))
            }
            // All seven selected collapses to the single code "8", which the restore branch below
            // expands back to every toggle.
            if (tempTime == "0,1,2,3,4,5,6") {
                tempTime = "8"
            }
            // Each part under 10 gets a leading zero: hour 7 and minute 5 give "07:05", hour 14
            // and minute 5 give "14:05", and hour 7 and minute 30 give "07:30".
            var time = "${hour.value}:${mine.value}"
            if (hour.value < 10 && mine.value < 10) {
                time = "0${hour.value}:0${mine.value}"
            } else if (hour.value < 10) {
                time = "0${hour.value}:${mine.value}"
            } else if (mine.value < 10) {
                time = "${hour.value}:0${mine.value}"
            }
            onConfirmSubscribe?.invoke(time, tempTime, sceneSetRuleVo != null)

            dismiss()
        }

        // A toggle can always be turned on, but it can be turned off only while another toggle is
        // also on. Once any toggle is selected, at least one stays selected.
        contentView.findViewById<TextView>(R.id.tv0).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv0).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv0).isSelected = !contentView.findViewById<TextView>(R.id.tv0).isSelected
            }
        }

        contentView.findViewById<TextView>(R.id.tv1).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv1).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv1).isSelected = !contentView.findViewById<TextView>(R.id.tv1).isSelected
            }
        }

        contentView.findViewById<TextView>(R.id.tv2).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv2).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv2).isSelected = !contentView.findViewById<TextView>(R.id.tv2).isSelected
            }
        }

        contentView.findViewById<TextView>(R.id.tv3).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv3).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv3).isSelected = !contentView.findViewById<TextView>(R.id.tv3).isSelected
            }
        }

        contentView.findViewById<TextView>(R.id.tv4).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv4).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv4).isSelected = !contentView.findViewById<TextView>(R.id.tv4).isSelected
            }
        }

        contentView.findViewById<TextView>(R.id.tv5).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv5).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv5).isSelected = !contentView.findViewById<TextView>(R.id.tv5).isSelected
            }
        }

        contentView.findViewById<TextView>(R.id.tv6).onClick {
            if (!contentView.findViewById<TextView>(R.id.tv6).isSelected || !isOneSelected) {
                contentView.findViewById<TextView>(R.id.tv6).isSelected = !contentView.findViewById<TextView>(R.id.tv6).isSelected
            }
        }

        // Restores an existing rule. Each comma-separated entry of cycleTime selects its toggle,
        // "8" selects all seven, and unknown entries are ignored. Toggles are only set here, never
        // cleared.
        if (sceneSetRuleVo != null) {
            val split = sceneSetRuleVo!!.cycleTime.split(",")
            for (spl in split) {
                when (spl) {
                    "0" -> {
                        contentView.findViewById<TextView>(R.id.tv0).isSelected = true
                    }
                    "1" -> {
                        contentView.findViewById<TextView>(R.id.tv1).isSelected = true
                    }
                    "2" -> {
                        contentView.findViewById<TextView>(R.id.tv2).isSelected = true
                    }
                    "3" -> {
                        contentView.findViewById<TextView>(R.id.tv3).isSelected = true
                    }
                    "4" -> {
                        contentView.findViewById<TextView>(R.id.tv4).isSelected = true
                    }
                    "5" -> {
                        contentView.findViewById<TextView>(R.id.tv5).isSelected = true
                    }
                    "6" -> {
                        contentView.findViewById<TextView>(R.id.tv6).isSelected = true
                    }
                    "8" -> {
                        contentView.findViewById<TextView>(R.id.tv1).isSelected = true
                        contentView.findViewById<TextView>(R.id.tv2).isSelected = true
                        contentView.findViewById<TextView>(R.id.tv3).isSelected = true
                        contentView.findViewById<TextView>(R.id.tv4).isSelected = true
                        contentView.findViewById<TextView>(R.id.tv5).isSelected = true
                        contentView.findViewById<TextView>(R.id.tv6).isSelected = true
                        contentView.findViewById<TextView>(R.id.tv0).isSelected = true
                    }
                    else -> Unit
                }
            }
            var hour = 0
            var minute = 0
            // Two triggerTime shapes are read. With 时 and 分, the hour is the text before 时 and the
            // minute lies between ":" and 分, so "08时:30分" gives 8 and 30. Otherwise the text is
            // split at ":", so "08:30" gives 8 and 30. Text that is not a whole number makes toInt
            // throw.
            if (sceneSetRuleVo!!.triggerTime.contains("时") && sceneSetRuleVo!!.triggerTime.contains("分")) {
                hour = sceneSetRuleVo!!.triggerTime.substring(0, sceneSetRuleVo!!.triggerTime.indexOf("时")).toInt()
                minute = sceneSetRuleVo!!.triggerTime.substring(sceneSetRuleVo!!.triggerTime.indexOf(":") + 1, sceneSetRuleVo!!.triggerTime.indexOf("分")).toInt()
            } else {
                hour = sceneSetRuleVo!!.triggerTime.substring(0, sceneSetRuleVo!!.triggerTime.indexOf(":")).toInt()
                minute = sceneSetRuleVo!!.triggerTime.substring(sceneSetRuleVo!!.triggerTime.indexOf(":") + 1, sceneSetRuleVo!!.triggerTime.length).toInt()
            }
            // Wheel positions equal the values because both lists start at 0 and rise in steps of
            // one, so position 8 is the 08时 item.
            contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvHours).setSelectedItemPosition(hour, true)
            contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvMinutes).setSelectedItemPosition(minute, true)
        }
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimeSelector(contentView: View) {

        contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvHours).setTextSize(16f,true)
        contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvMinutes).setTextSize(16f,true)

        // ids holds hours 0 to 23 and idm holds minutes 0 to 59. Each item keeps the numeric value
        // used on confirm and a zero-padded label ending in 时 or 分, for example SubscribeTime(5,
        // "05分").
        val ids: MutableList<SubscribeTime> = ArrayList()
        val idm: MutableList<SubscribeTime> = ArrayList()

        for (i in 0..23) {
            if (i < 10) {
                val j: SubscribeTime = SubscribeTime(i, "0${i}时");
                ids.add(j)
            } else {
                val j: SubscribeTime = SubscribeTime(i, "${i}时");
                ids.add(j)
            }
        }

        for (i in 0..59) {
            if (i < 10) {
                val j: SubscribeTime = SubscribeTime(i, "0${i}分");
                idm.add(j)
            } else {
                val j: SubscribeTime = SubscribeTime(i, "${i}分");
                idm.add(j)
            }
        }
        contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvHours).run {
            setLineSpacing(18f,true)
        }
        contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvMinutes).run {
            setLineSpacing(18f,true)
        }
        contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvHours).setData(ids)
        contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvMinutes).setData(idm)
        // Only a new entry defaults to curCalendar's hour and minute here. An existing rule's time
        // is set later in initView, after its cycle is restored.
        if (sceneSetRuleVo == null) {//新增的预约
            val hour = curCalendar[Calendar.HOUR_OF_DAY]
            val minute = curCalendar[Calendar.MINUTE]
            contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvHours).setSelectedItemPosition(hour, true)
            contentView.findViewById<WheelView<SubscribeTime>>(R.id.wvMinutes).setSelectedItemPosition(minute, true)
        }
    }

    // 是否只选中了一天
    val isOneSelected: Boolean
        get() {
            // Counts how many of tv0 to tv6 are selected. The toggle handlers use a count of
            // exactly one to refuse deselecting the last selected toggle.
            var selectedCount = 0
            if (contentView.findViewById<TextView>(R.id.tv0).isSelected) selectedCount++
            if (contentView.findViewById<TextView>(R.id.tv1).isSelected) selectedCount++
            if (contentView.findViewById<TextView>(R.id.tv2).isSelected) selectedCount++
            if (contentView.findViewById<TextView>(R.id.tv3).isSelected) selectedCount++
            if (contentView.findViewById<TextView>(R.id.tv4).isSelected) selectedCount++
            if (contentView.findViewById<TextView>(R.id.tv5).isSelected) selectedCount++
            if (contentView.findViewById<TextView>(R.id.tv6).isSelected) selectedCount++
            return selectedCount == 1
        }
}
