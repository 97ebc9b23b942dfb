/*
 * Shows a form for adding or editing one timed scene. Two wheels pick the hour and minute, a row
 * of day views picks the repeat days, and a pair of options picks on or off. A TimingItem passed
 * under "data" switches the screen to edit mode: it fills the form and shows the delete action.
 * Confirm turns the form into a trigger time, a cycle code and a type, and calls add or edit on
 * VirtualDeviceViewModel. Each request's result is observed on the view lifecycle, and success
 * shows a tip and navigates up.
 */
package com.lorrero.app.ui.room.bed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.view.forEachIndexed
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils

import com.calterix.library.etx.getNumFormat
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toFormatStr
import com.lorrero.app.R
import com.zyyoona7.wheel.WheelView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AddTimingFragment : Fragment() {

    /**
     * Null means add mode, otherwise edit mode. It is read from the arguments in onViewCreated and
     * checked again by the confirm and delete paths.
     */
    var item: TimingItem? = null
    /**
     * Assigned in onCreateView before any listener exists. Every later call goes through ?., so a
     * null model turns save, edit and delete into no-ops.
     */
    var virtualViewModel: VirtualDeviceViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        virtualViewModel = Vm(VirtualDeviceViewModel::class.java)

        return inflater.inflate(R.layout.fragment_timing_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        item = arguments?.getParcelable<TimingItem>("data")

        var wheel1 = view.findViewById<WheelView<String>>(R.id.wheel1)

        // 时创建数据集合
        val dataSet = mutableListOf<String>()

        // Holds 24 entries, so a wheel position equals the hour. Both the initial selection and
        // the confirm handler depend on that.
        for (i in 0..23) {
            dataSet.add("${i.getNumFormat()}时")
        }
        wheel1.setData(dataSet)

        var wheel2 = view.findViewById<WheelView<String>>(R.id.wheel2)

        val dataSets = mutableListOf<String>()

        // Holds 60 entries, so a wheel position equals the minute.
        for (i in 0..59) {
            dataSets.add("${i.getNumFormat()}分")
        }
        wheel2.setData(dataSets)

        // 选择星期
        view.findViewById<LinearLayout>(R.id.ll_week).let {

            for (child in it.children) {

                // Clicks within 800 ms of the last accepted one are ignored, unless the child is
                // Checkable.
                child.setOnClickListener { v: View? ->
                    if ((System.currentTimeMillis() - child.lastClickTime) > 800 || child is Checkable) {
                        child.lastClickTime = System.currentTimeMillis()

                        // With more than one day selected, a click toggles the day. With one or
                        // none selected, a click can only select. So clicking never leaves the row
                        // empty, and clicking the last selected day does nothing.
                        if (getSelectors(it) > 1) {
                            child.isSelected = !child.isSelected
                        } else {
                            if (!child.isSelected) {
                                child.isSelected = !child.isSelected
                            }
                        }
                    }
                }

            }

        }

        var tvDelete = view.findViewById<TextView>(R.id.tv_delete)
        var tv3 = view.findViewById<TextView>(R.id.tv_3)
        var tv4 = view.findViewById<TextView>(R.id.tv_4)

        // Defaults to the on option. Edit mode may override this below.
        tv3.isSelected = true
        tv4.isSelected = false
        // 初始化 赋值
        if (item != null) {
            var calendar: Calendar = Calendar.getInstance().apply {
                // The title must match HH:mm, or parse throws ParseException. For example, "21:05"
                // gives hour 21 and minute 5, which become wheel positions 21 and 5.
                time = SimpleDateFormat("HH:mm").parse(item!!.title)
            }

            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]

            wheel1.setSelectedItemPosition(hour)
            wheel2.setSelectedItemPosition(minute)

            // The off option is chosen only when the subtitle contains that text. Any other
            // subtitle counts as on.
            if (item!!.subtitle.contains("关闭床垫加热")) {
                tv4.isSelected = true
                tv3.isSelected = false
            } else {
                tv3.isSelected = true
                tv4.isSelected = false
            }

            val bumbers = item?.cycleTime

            if (bumbers != null) {

                // "8" is the all-days code written by the confirm handler when all 7 days are
                // selected. The check is a substring match.
                if (bumbers.contains("8")) {
                    // 显示每天
                    view.findViewById<LinearLayout>(R.id.ll_week).forEach {
                        it.isSelected = true
                    }

                } else {

                    // A child is selected when its index appears as a digit in cycleTime. For
                    // example, a cycleTime containing "2" selects the third child.
                    view.findViewById<LinearLayout>(R.id.ll_week).forEachIndexed { index, view ->
                        if (bumbers.contains(index.toString())) {
                            view.isSelected = true
                        } else {
                            view.isSelected = false
                        }
                    }

                }

            }

            // Delete is offered only in edit mode.
            tvDelete.visible

        } else {
            // A new timing defaults to five minutes from now, and add rolls over the hour and day.
            // For example, 23:57 becomes 00:02, giving wheel positions 0 and 2.
            var calendar = Calendar.getInstance().apply {
                time = Date()
                add(Calendar.MINUTE, 5)
            }

            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]

            wheel1.setSelectedItemPosition(hour)
            wheel2.setSelectedItemPosition(minute)

            // A new timing repeats on every day by default.
            view.findViewById<LinearLayout>(R.id.ll_week).forEach {
                it.isSelected = true
            }

            tvDelete.gone

        }


        tvDelete.setOnClickListener {
                if ((System.currentTimeMillis() - tvDelete.lastClickTime) > 800 || tvDelete is Checkable) {
                    tvDelete.lastClickTime = System.currentTimeMillis()
                    deleteScene()
                }
        }

        // tv3 and tv4 act as a two-way exclusive choice, and only tv4's state decides the type on
        // confirm.
        tv3.setOnClickListener {
                if ((System.currentTimeMillis() - tv3.lastClickTime) > 800 || tv3 is Checkable) {
                    tv3.lastClickTime = System.currentTimeMillis()
                    tv3.isSelected = true
                    tv4.isSelected = false
                }
        }

        tv4.setOnClickListener {
                if ((System.currentTimeMillis() - tv4.lastClickTime) > 800 || tv4 is Checkable) {
                    tv4.lastClickTime = System.currentTimeMillis()
                    tv4.isSelected = true
                    tv3.isSelected = false
                }
        }

        view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        view.findViewById<View>(R.id.btn_enter).setOnClickListener {
                if ((System.currentTimeMillis() - it.lastClickTime) > 800 || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    // The type is 1 unless the off option (tv4) is selected.
                    val type = if (!tv4.isSelected) {
                        1 // 打开
                    } else {
                        0 // 关闭
                    }

                    val selects = mutableListOf<Int>()

                    // Collects the positions of the selected day children in child order.
                    view.findViewById<LinearLayout>(R.id.ll_week).forEachIndexed { index, view ->

                        if (view.isSelected) {
                            selects.add(index)
                        }
                    }

                    // Maps the day count to the cycle code. No days gives "7", 1 to 6 days give
                    // the selected indices formatted by toFormatStr, and all 7 give "8". For
                    // example, selecting children 1 and 3 sends toFormatStr of [1, 3].
                    val cycle = when (selects.size) {
                        0 -> "7" //永不

                        1, 2, 3, 4, 5, 6 -> {
                            selects.toFormatStr()
                        }

                        7 -> "8" //每天

                        else -> ""
                    }

                    // Built from the wheel positions, which equal the hour and minute values.
                    val triggerTime =
                        "${wheel1!!.selectedItemPosition.getNumFormat()}:${wheel2!!.selectedItemPosition.getNumFormat()}"

                    // Edit mode sends the existing item's id, so the scene is updated rather than
                    // added again.
                    if (item != null) {
                        editScene(triggerTime, cycle, item!!.id, type)
                    } else {
                        saveScene(triggerTime, cycle, type)
                    }

                }
        }
    }

    /**
     * Observing with viewLifecycleOwner drops the observer when the view is destroyed. A null or
     * not-ok result leaves the screen open without a message.
     */
    fun saveScene(triggerTime: String, cycleTime: String, type: Int) {
        virtualViewModel?.addScene(triggerTime, cycleTime, type)
            ?.observe(viewLifecycleOwner) {
                if (it != null && it.ok()) {
                    SnackbarExtUtils.showTipViewWithIcon(R.drawable.icon_success, "床垫加热定时添加成功")
                    findNavController().navigateUp()
                }
            }
    }

    /**
     * Same flow as saveScene, but targets an existing scene by sceneId.
     */
    fun editScene(triggerTime: String, cycleTime: String, sceneId: String, type: Int) {
        virtualViewModel?.editScene(triggerTime, cycleTime, sceneId, type)
            ?.observe(viewLifecycleOwner) {
                if (it != null && it.ok()) {
                    SnackbarExtUtils.showTipViewWithIcon(R.drawable.icon_success, "保存成功")
                    findNavController().navigateUp()
                }
            }
    }

    /**
     * Does nothing in add mode. Success is judged by isOk here, unlike the ok() call used by save
     * and edit.
     */
    fun deleteScene() {
        if (item != null) {
            virtualViewModel?.deleteScene(item!!.id)?.observe(viewLifecycleOwner) {
                if (it != null && it.isOk) {
                    SnackbarExtUtils.showTipViewWithIcon(R.drawable.icon_success, "删除成功")
                    findNavController().navigateUp()
                }
            }
        }
    }

    /**
     * Counts only direct children whose selected flag is set. The day listeners use it to keep at
     * least one day selected.
     */
    fun getSelectors(viewGroup: ViewGroup): Int {
        var count = 0

        viewGroup.children.forEach {
            if (it.isSelected) {
                count++
            }
        }

        return count
    }

}
