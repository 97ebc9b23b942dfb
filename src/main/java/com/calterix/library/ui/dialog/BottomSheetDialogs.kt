/*
 * Builds every bottom sheet of the scene screens from one pattern. sheet inflates a layout into a
 * MaterialDialog at wrap-content height, find looks up views inside it, and title and cancel fill
 * in the shared header and cancel button. Views and values that listeners read later are passed in
 * Ref holders made by ref, so a listener sees whatever the holder contains when it fires. Week
 * rows go through selectWeek. Delay rows go through delayRow, which opens delayTimeDialog as a
 * second sheet on top.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEachIndexed
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.calterix.library.R
import com.calterix.library.etx.getNumFormat
import com.calterix.library.etx.getToDelay
import com.calterix.library.model.DataSpec
import com.calterix.library.model.DataSpecs
import com.calterix.library.model.IfItem
import com.calterix.library.model.InputParam
import com.calterix.library.model.ItemData
import com.calterix.library.model.Level
import com.calterix.library.model.Room
import com.calterix.library.model.Track
import com.zyyoona7.wheel.IWheelEntity
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The bottom sheets of the scene screens. Each one inflates its own layout and wires the click
 * listener classes of this package; a confirm dismisses the sheet and then reports through block.
 */
object BottomSheetDialogs {

    /**
     * The dialog is already shown when this returns, so each method below fills in a visible
     * sheet. noVerticalPadding drops the default padding around the custom view.
     */
    private fun sheet(context: FragmentActivity, layout: Int): MaterialDialog =
        MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            customView(layout, noVerticalPadding = true)
        }

    /**
     * Looks only inside the inflated custom view. T comes from the call site, so the caller must
     * ask for a type that matches the id.
     */
    private fun <T : View> MaterialDialog.find(id: Int): T = getCustomView().findViewById(id)

    private fun MaterialDialog.title(text: CharSequence) {
        find<TextView>(R.id.tv_dialog_title).text = text
    }

    private fun MaterialDialog.cancel() {
        val cancel = find<View>(R.id.tv_cancel)
        // Most buttons here use the same 800 ms debounce.
        cancel.setOnClickListener(SheetCancelListener(cancel, 800, this))
    }

    /**
     * Wraps a value in one mutable slot, which a listener object and this code can both read.
     */
    private fun <T> ref(value: T) = Ref.ObjectRef<T>().apply { element = value }

    /**
     * Gives count labels, for 0 to count-1, formatted by getNumFormat. A wheel's position
     * therefore equals its number; for example, 24 gives hour positions 0 to 23.
     */
    private fun numbers(count: Int) = (0 until count).map { getNumFormat(it) }

    /** Marks the week days held in cycleTime; day maps a stored value to its child index. */
    private fun selectWeek(week: ViewGroup, cycleTime: String, day: (Int) -> Int) {
        // "8" marks all seven children, and "7" or "" marks none. Any other value is split on
        // commas, entries that are not numbers are dropped, and day maps each number to a child
        // index; with an identity day, "1,3,5" marks children 1, 3 and 5.
        val days = when (cycleTime) {
            "8" -> (0..6).toList()
            "7", "" -> emptyList()
            else -> cycleTime.split(",").mapNotNull { it.trim().toIntOrNull() }.map(day)
        }
        // Children whose index is not in days are deselected, so old selection state does not
        // carry over.
        week.forEachIndexed { index, view ->
            view.isSelected = index in days
            // Each child gets a SingleClickToggleListener with time 0, so there is no debounce on
            // day taps.
            view.setOnClickListener(SingleClickToggleListener(view, 0))
        }
    }

    /**
     * A question with a cancel and a confirm button; block runs on confirm.
     */
    fun dialogBottomTip(
        context: FragmentActivity,
        title: String,
        content: String,
        confirm: String,
        block: () -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_tip).apply {
            title(title)
            find<TextView>(R.id.tv_dialog_content).text = content
            cancel()
            find<TextView>(R.id.tv_confirm).let {
                it.text = confirm
                // block is handed to the listener and runs only from the confirm button.
                it.setOnClickListener(DialogBottomTipConfirmListener(it, 800, this, block))
            }
        }
    }

    /**
     * A time of day and the week days it repeats on. cycleTime "7" is once only, "8" every day,
     * otherwise the indices of tringgerWeek joined by commas.
     */
    fun timingDialog(
        context: FragmentActivity,
        cycleTime: String,
        time: String,
        block: (String, List<Int>) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_timing).apply {
            title("定时")
            val hour = find<WheelView<String>>(R.id.wl_hour)
            val min = find<WheelView<String>>(R.id.wl_min)
            hour.data = numbers(24)
            min.data = numbers(60)
            time.split(":").let {
                // Positions equal values, so "07:30" selects hour 7 and minute 30. A missing or
                // non-numeric hour falls back to 8, and a missing or non-numeric minute to 0.
                hour.selectedItemPosition = it.getOrNull(0)?.toIntOrNull() ?: 8
                min.selectedItemPosition = it.getOrNull(1)?.toIntOrNull() ?: 0
            }
            val week = find<ViewGroup>(R.id.ll_week)
            // The identity mapping means each stored number is the child index itself.
            selectWeek(week, cycleTime) { it }
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            // The week and the wheels go in holders, so the listener reads their state at confirm
            // time, not when the sheet is built.
            confirm.setOnClickListener(
                TimingConfirmListener(confirm, 800, this, ref(week), block, ref(hour), ref(min))
            )
        }
    }

    /**
     * The time window of a condition: type 0 all day, 1 daytime, 2 night, 3 a chosen window; the
     * week days use conditionWeek (1 Monday to 7 Sunday).
     */
    fun timeSlot(
        context: FragmentActivity,
        cycleTime: String,
        timeStart: String,
        timeEnd: String,
        type: Int,
        block: (Int, String, String, List<Int>) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_time_slot).apply {
            title("生效时间段")
            // The layouts and time labels are held as Ref<Any?> for the four radio listeners.
            // typeInt records which type the last one chose.
            val clType = ref<Any?>(find<ConstraintLayout>(R.id.cl_type))
            val clTime = ref<Any?>(find<ConstraintLayout>(R.id.cl_time))
            val clTimeTemp = ref<Any?>(find<ConstraintLayout>(R.id.cl_time_temp))
            val tvSTime = ref<Any?>(find<TextView>(R.id.tv_s_time))
            val tvETime = ref<Any?>(find<TextView>(R.id.tv_e_time))
            val tvSTimeBottom = ref<Any?>(find<TextView>(R.id.tv_s_time_bottom))
            val tvETimeBottom = ref<Any?>(find<TextView>(R.id.tv_e_time_bottom))
            val typeInt = Ref.IntRef()
            val wheels = listOf(R.id.wl_hour_start, R.id.wl_min_start, R.id.wl_hour_end, R.id.wl_min_end)
                .map { find<WheelView<String>>(it) }
            // The wheels are start hour, start minute, end hour and end minute. "08:00" and
            // "06:00" split into [08, 00, 06, 00], so wheel i takes values[i]; even positions get
            // 24 entries and odd ones 60. A missing part selects 0.
            val values = listOf(timeStart, timeEnd).flatMap { it.split(":") }
            wheels.forEachIndexed { i, wheel ->
                wheel.data = numbers(if (i % 2 == 0) 24 else 60)
                wheel.selectedItemPosition = values.getOrNull(i)?.toIntOrNull() ?: 0
            }
            val all = find<RadioButton>(R.id.rb_all)
            val day = find<RadioButton>(R.id.rb_day)
            val night = find<RadioButton>(R.id.rb_night)
            val custom = find<RadioButton>(R.id.rb_custom)
            all.setOnClickListener(TimeSlotAllDayListener(all, 0, clType, clTime, clTimeTemp, tvSTimeBottom, tvETimeBottom, tvSTime, tvETime, typeInt))
            day.setOnClickListener(TimeSlotDaytimeListener(day, 0, clType, clTime, clTimeTemp, tvSTime, tvSTimeBottom, tvETimeBottom, tvETime, typeInt))
            night.setOnClickListener(TimeSlotNightListener(night, 0, clType, clTime, clTimeTemp, tvSTime, tvETime, tvSTimeBottom, tvETimeBottom, typeInt))
            custom.setOnClickListener(TimeSlotCustomListener(custom, 0, clType, clTime, clTimeTemp, typeInt))
            // Clicking the radio for type runs its listener, so the layout and typeInt start in
            // that state. A type outside 0..3 falls back to all day.
            listOf(all, day, night, custom).getOrElse(type) { all }.performClick()
            // The day mapping sends a stored 7 to child 0 and leaves 1 to 6 unchanged, so child 0
            // is Sunday. For example, "1,7" marks children 1 and 0.
            val week = find<ViewGroup>(R.id.ll_week)
            // Here "7" is Sunday, not once only, so it goes through the list branch.
            selectWeek(week, if (cycleTime == "7") "7," else cycleTime) { if (it == 7) 0 else it }
            // status copies the selection that selectWeek left. The TimeSlotWeekDayListener set
            // next replaces the listener selectWeek installed on each child and gets this array
            // and the child's index.
            val status = ref<Any?>(Array(7) { week.getChildAt(it).isSelected })
            week.forEachIndexed { index, view ->
                view.setOnClickListener(TimeSlotWeekDayListener(view, 0, status, index))
            }
            val cancel = find<TextView>(R.id.tv_cancel)
            // This sheet wires its own cancel listener instead of the shared cancel().
            cancel.setOnClickListener(TimeSlotCancelListener(cancel, 800, this))
            val confirm = find<TextView>(R.id.tv_confirm)
            // The confirm listener gets the week, typeInt and all four wheels, so it can build the
            // type, the start, the end and the days from their state at confirm time.
            confirm.setOnClickListener(
                TimeSlotConfirmListener(
                    confirm, 800, ref(week), typeInt, ref(wheels[0]), ref(wheels[1]),
                    ref(wheels[2]), ref(wheels[3]), this, block
                )
            )
        }
    }

    /**
     * One wheel over list, starting at pos; block gets the chosen entry and its index.
     */
    fun deviceAttrEnum(
        context: FragmentActivity,
        title: String,
        list: List<Any?>?,
        pos: Int,
        block: (IWheelEntity, Int) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_wheel).apply {
            title(title)
            val wheel = find<WheelView<Any?>>(R.id.wheel)
            // A null list gives an empty wheel.
            wheel.data = list ?: emptyList()
            // pos is applied only when it is a valid index, so -1 leaves the wheel at its default
            // position.
            if (pos in 0 until (list?.size ?: 0)) wheel.selectedItemPosition = pos
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            // Entries that are not IWheelEntity never reach block.
            confirm.setOnClickListener(WheelSelectConfirmListener(confirm, 800, this, { data, index ->
                if (data is IWheelEntity) block(data, index)
            }, ref(wheel)))
        }
    }

    /**
     * A wheel of plain values, such as the steps between a minimum and a maximum.
     */
    fun deviceAttrList(
        context: FragmentActivity,
        title: String,
        list: List<String>,
        block: (String) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_wheel).apply {
            title(title)
            val wheel = find<WheelView<String>>(R.id.wheel)
            wheel.data = list
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            confirm.setOnClickListener(
                DeviceAttrListConfirmListener(confirm, 800, this, { block(it.toString()) }, ref(wheel))
            )
        }
    }

    /**
     * A comparison (Level.first is the operator, Level.second its label) and a value between
     * dataSpecs.min and dataSpecs.max in steps of dataSpecs.step.
     */
    fun compareDialog(
        context: FragmentActivity,
        dataSpecs: DataSpecs,
        name: String,
        type: String,
        block: (Level, String) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_compare).apply {
            title(name)
            val compare = find<WheelView<Level>>(R.id.wl_compare)
            // The operator wheel always holds these three entries, in this order.
            compare.data = listOf(Level(">", "大于"), Level("==", "等于"), Level("<", "小于"))
            val value = find<WheelView<String>>(R.id.wl_value)
            val min = dataSpecs.min.toDouble()
            // A missing, non-numeric, zero or negative step becomes 1.
            val step = dataSpecs.step.toDoubleOrNull()?.takeIf { it > 0 } ?: 1.0
            // count is truncated. For min 10, max 30 and step 5 it is 4, giving 10, 15, 20, 25,
            // 30. For min 0, max 1 and step 0.3 it is 3, so the wheel stops at 0.9.
            val count = ((dataSpecs.max.toDouble() - min) / step).toInt()
            value.data = (0..count).map {
                // An "int" type shows whole numbers, and any other type goes through format2.
                if (type == "int") (min + it * step).toInt().toString() else format2(min + it * step)
            }
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            confirm.setOnClickListener(
                CompareConfirmListener(confirm, 800, this, { level, v ->
                    block(level as Level, v.toString())
                }, ref(compare), ref(value))
            )
        }
    }

    private fun format2(value: Double) = com.calterix.library.etx.format2Num(value)

    /**
     * Minutes, seconds and tenths of a second; block gets the label and the delay in seconds.
     */
    fun delayTimeDialog(
        context: FragmentActivity,
        delayTime: Float,
        block: (String, Float) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_delay).apply {
            title("延时")
            val minute = find<WheelView<String>>(R.id.wl_minute)
            val second = find<WheelView<String>>(R.id.wl_second)
            val ms = find<WheelView<String>>(R.id.wl_ms)
            minute.data = (0..59).map { "${it}分" }
            second.data = (0..59).map { "${it}秒" }
            ms.data = (0..9).map { "0.$it" }
            // Minutes are capped at 59. For delayTime 90.5 the minute is 1.
            minute.selectedItemPosition = (delayTime / 60).toInt().coerceIn(0, 59)
            // The seconds wrap within a minute: 90.5 gives 90 % 60 = 30.
            second.selectedItemPosition = delayTime.toInt() % 60
            // The tenths come from the first decimal: 90.5 gives 905 % 10 = 5.
            ms.selectedItemPosition = (delayTime * 10).toInt() % 10
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            confirm.setOnClickListener(
                TimeWheelConfirmListener(confirm, 800, this, ref(minute), ref(second), ref(ms), block)
            )
        }
    }

    /**
     * Seeds time with delayTime and labels the row "N秒", or "不延时" for zero or less.
     */
    private fun MaterialDialog.delayRow(context: FragmentActivity, delayTime: Float, time: Ref.FloatRef): Ref.ObjectRef<TextView> {
        time.element = delayTime
        find<TextView>(R.id.tv_delay_title).text = "延时"
        val tv = ref(find<TextView>(R.id.tv_delay))
        tv.element.text = if (delayTime > 0) "${delayTime}秒" else "不延时"
        val row = find<View>(R.id.cl_delay)
        row.setOnClickListener {
            // The nested dialog starts from the current time.element. DelayTimeCallback gets the
            // label holder and time, so the confirm of the outer sheet reads time.element.
            delayTimeDialog(context, time.element, DelayTimeCallback(tv, time))
        }
        return tv
    }

    /**
     * The attributes, events and services of one device; block gets the tapped row and this sheet.
     */
    fun deviceAttrsDialog(
        context: FragmentActivity,
        list: List<ItemData>,
        title: String,
        deviceName: String,
        roomName: String,
        block: (ItemData, MaterialDialog) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_list).apply {
            title(title)
            find<TextView>(R.id.tv_dialog_subtitle).text = "$deviceName | $roomName"
            // This sheet has no delay row and no confirm button. A tapped row goes through the
            // adapter to block, together with the sheet, so the caller decides whether to dismiss
            // it.
            find<View>(R.id.cl_delay).visibility = View.GONE
            find<View>(R.id.tv_confirm).visibility = View.GONE
            cancel()
            val dialog = this
            find<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = DeviceAttrsQuickAdapter(block, ref(dialog), R.layout.ifttt_item_dialog_attr).apply {
                    setList(list)
                }
            }
        }
    }

    /**
     * The value of one attribute plus a delay; block gets the chosen DataSpec and the delay.
     */
    fun dialogAttrDetail(
        context: FragmentActivity,
        title: String,
        deviceName: String,
        roomName: String,
        attrName: String,
        list: List<DataSpec>,
        valueStr: String = "",
        defaultValue: Int = 0,
        delayTime: Float = 0f,
        block: (IWheelEntity, String) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_attr_detail).apply {
            title(title)
            find<TextView>(R.id.tv_dialog_subtitle).text = "$deviceName | $roomName"
            find<TextView>(R.id.tv_item_title).text = attrName
            // With no valueStr, the row whose value equals defaultValue is preselected; otherwise
            // it is the row whose name matches. No match gives -1, which is raised to 0, so the
            // first entry is used.
            val index = list.indexOfFirst { if (valueStr.isEmpty()) it.value == defaultValue else it.name == valueStr }
                .coerceAtLeast(0)
            // An empty list leaves itemData null, and then the subtitle stays empty.
            val itemData = Ref.ObjectRef<IWheelEntity?>().apply { element = list.getOrNull(index) }
            val subtitle = ref(find<TextView>(R.id.tv_item_subtitle))
            subtitle.element.text = itemData.element?.wheelText ?: ""
            val attr = find<View>(R.id.cl_attr)
            attr.setOnClickListener {
                // indexOf reopens the wheel at the current entry. DialogAttrDetailItemSelect gets
                // itemData and the subtitle holder.
                deviceAttrEnum(context, attrName, list, list.indexOf(itemData.element), DialogAttrDetailItemSelect(itemData, subtitle))
            }
            val time = Ref.FloatRef()
            delayRow(context, delayTime, time)
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            // Confirm does nothing while itemData is null. Otherwise the sheet is dismissed before
            // block gets the entry and the delay as a string such as "1.5".
            confirm.setOnClickListener {
                itemData.element?.let {
                    dismiss()
                    block(it, time.element.toString())
                }
            }
        }
    }

    /**
     * The input parameters of a device service plus a delay; block gets them as JSON and the delay.
     */
    fun dialogService(
        context: FragmentActivity,
        list: List<InputParam>,
        title: String,
        deviceName: String,
        roomName: String,
        delayTime: Float = 0f,
        devId: String = "",
        block: (String, Float) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_list).apply {
            title(title)
            find<TextView>(R.id.tv_dialog_subtitle).text = "$deviceName | $roomName"
            // The adapter writes row values into hashMap, and the confirm listener reads that same
            // map.
            val hashMap = HashMap<String, String>()
            find<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = DialogServiceQuickAdapter(hashMap, context, devId, R.layout.ifttt_item_dialog_attr).apply {
                    // Rows whose visible flag is false are not shown.
                    setList(list.filter { it.visible })
                }
            }
            val time = Ref.FloatRef()
            delayRow(context, delayTime, time)
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            // The cast changes only the declared type, so the listener and the adapter share the
            // one map.
            @Suppress("UNCHECKED_CAST")
            confirm.setOnClickListener(
                DialogServiceConfirmListener(confirm, 800, this, { json, delay ->
                    block(json.toString(), delay)
                }, ref<HashMap<String, Any>?>(hashMap as HashMap<String, Any>), time)
            )
        }
    }

    /**
     * The service of a remote control ("remoteCodeCtrl"): the same rows as dialogService, each
     * row's value kept in one map.
     */
    fun dialogService2(
        context: FragmentActivity,
        list: List<InputParam>,
        title: String,
        deviceName: String,
        roomName: String,
        delayTime: Float = 0f,
        devId: String = "",
        block: (String, Float) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_list).apply {
            title(title)
            find<TextView>(R.id.tv_dialog_subtitle).text = "$deviceName | $roomName"
            // Here the map is passed inside a holder, to DialogService1QuickAdapter.
            val hashMap = ref(HashMap<String, String>())
            find<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = DialogService1QuickAdapter(hashMap, context, R.layout.ifttt_item_dialog_attr).apply {
                    setList(list.filter { it.visible })
                }
            }
            val time = Ref.FloatRef()
            delayRow(context, delayTime, time)
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            @Suppress("UNCHECKED_CAST")
            confirm.setOnClickListener(
                DialogService2ConfirmListener(confirm, 800, this, block, hashMap as Ref.ObjectRef<HashMap<String, out Any>>, time)
            )
        }
    }

    /**
     * A line of text.
     */
    fun dialogText(
        context: FragmentActivity,
        title: String,
        content: String,
        block: (String) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_text).apply {
            title(title)
            // The EditText is held as a TextView, and the listener reads its text when confirm is
            // tapped.
            val editText = ref<TextView>(find<EditText>(R.id.et_text))
            editText.element.text = content
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            confirm.setOnClickListener(DialogTextConfirmListener(confirm, 800, this, block, editText))
        }
    }

    /**
     * The tracks of a player, loaded from the device's attribute key, in a wheel.
     */
    fun totalTrackList(
        context: FragmentActivity,
        key: String,
        devId: String,
        index: Int,
        block: (Track) -> Unit
    ) {
        val loading = Ref.ObjectRef<LoadingDialog?>().apply { element = LoadingDialog(context) }
        // The loading dialog is shown at once and passed in its holder to TotalTrackListLoader.
        loading.element?.show()
        // The load runs in the activity's lifecycleScope, so it is cancelled if the activity is
        // destroyed.
        context.lifecycleScope.launch {
            TotalTrackListLoader(devId, loading, key, context, index, block).load()
        }
    }

    /**
     * Name, description and, when rooms are given, the room of a new scene.
     */
    fun saveAndCreate(
        context: FragmentActivity,
        title: String = "",
        detail: String = "",
        roomList: List<Room>? = null,
        index: Int = 0,
        isDefault: Boolean = false,
        block: (String, String, Room?) -> Unit?
    ) {
        sheet(context, R.layout.ifttt_dialog_save).apply {
            title("保存场景")
            val name = ref<EditText>(find(R.id.et_name))
            val desc = ref<EditText>(find(R.id.et_desc))
            name.element.setText(title)
            desc.element.setText(detail)
            val room = find<WheelView<Room>>(R.id.wl_room)
            // A scene made for one room keeps it; "-1" (any room) lets the user pick one.
            room.visibility = if (isDefault && !roomList.isNullOrEmpty()) View.VISIBLE else View.GONE
            room.data = roomList ?: emptyList()
            // index applies only when it is a valid position in roomList.
            if (index in 0 until (roomList?.size ?: 0)) room.selectedItemPosition = index
            cancel()
            val confirm = find<TextView>(R.id.tv_confirm)
            confirm.setOnClickListener(
                SaveAndCreateConfirmListener(confirm, 800, this, roomList, { n, d, r -> block(n, d, r as Room?) }, name, desc, ref(room))
            )
        }
    }

    /**
     * Two choices described by item; block gets 0 for the first and 1 for the second.
     */
    fun twoItemDialog(
        context: FragmentActivity,
        item: IfItem = IfItem(),
        block: (Int) -> Unit
    ) {
        sheet(context, R.layout.ifttt_dialog_two_item).apply {
            title(item.title)
            find<TextView>(R.id.tv_item1_title).text = item.item1Title
            find<TextView>(R.id.tv_item1_subtitle).text = item.item1SubTitle
            find<TextView>(R.id.tv_item2_title).text = item.item2Title
            find<TextView>(R.id.tv_item2_subtitle).text = item.item2SubTitle
            // Both subtitles are shown or hidden together by the one subVisible flag.
            find<View>(R.id.tv_item1_subtitle).visibility = if (item.subVisible) View.VISIBLE else View.GONE
            find<View>(R.id.tv_item2_subtitle).visibility = if (item.subVisible) View.VISIBLE else View.GONE
            val one = find<ConstraintLayout>(R.id.cl_item1)
            val two = find<ConstraintLayout>(R.id.cl_item2)
            // Each choice can be hidden on its own.
            one.visibility = if (item.itemVisible1) View.VISIBLE else View.GONE
            two.visibility = if (item.itemVisible2) View.VISIBLE else View.GONE
            // Both choices use an 800 ms debounce and get the sheet and block.
            one.setOnClickListener(DismissInvokeZeroListener(one, 800, this, block))
            two.setOnClickListener(DismissInvokeOneListener(two, 800, this, block))
            val cancel = find<TextView>(R.id.tv_cancel)
            cancel.setOnClickListener(DismissTextListener(cancel, 800, this))
        }
    }
}
