/*
 * Drives the control screen of a table device: a row of switch items (item1 to item6) for
 * turntable, three heating zones, a correction switch and child lock, plus a two-column grid of
 * induction cookers. onViewCreated sets item labels and icons by product name, builds 4 or 8
 * cooker entries and wires each control to send a JSON property or service call through viewModel.
 * Device reports arrive in onDeviceAttr, which merges them into mHashMap and redraws switches,
 * turntable text, cooker entries, child-lock enabling and sensor-fault entries from the merged
 * map. Tapping a cooker opens a warning, an info dialog or a bottom sheet whose buttons send
 * cooker commands by grid position.
 */
package com.lorrero.app.ui.room.device.table

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.invisible
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.setPeekHeight
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_table.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TableActivity : DeviceActivity<DeviceModel>() {

    /**
     * Assigned in onViewCreated; onDeviceAttr uses it whenever the child lock is off, so
     * onViewCreated has to run first.
     */
    lateinit var faultDialog: FaultDialog
    /**
     * Holds every attribute reported so far: a later report overwrites the keys it carries, and
     * keys it omits keep their last value. The UI is then redrawn from this merged state rather
     * than from a single report.
     */
    var mHashMap: MutableMap<String, String> = mutableMapOf()

    val mAdapter: TableAdapter by lazy {
        TableAdapter()
    }

    /**
     * Indexed by heating item: 0 is shown for item2, 1 for item3, 2 for item4.
     */
    var faultString = arrayOf(
        "温菜区温度传感器故障，请联系售后处理！",
        "前暖手区温度传感器故障，请联系售后处理！",
        "后暖手区温度传感器故障，请联系售后处理！"
    )

    override fun layoutId() = R.layout.activity_table

    /**
     * Any other product name, or a null device, falls back to icon_table1.
     */
    override fun offlineId(): Int {
        return if (device?.productName == "ZZZA-2801B"){
            R.drawable.icon_table2
        }else{
            R.drawable.icon_table1
        }

    }

    override fun onViewCreated() {
        super.onViewCreated()
        faultDialog =
            FaultDialog(this) {
                if (it.size > 0) {
                    // The callback starts FaultActivity only when the collected list is non-empty;
                    // the index is 1 for the product name checked here, otherwise 0.
                    var index = if (device?.productName == "CZYX-1601B") 1 else 0
                    FaultActivity.start(
                        this,
                        index, it.toTypedArray()
                    )
                }
            }


        iv_bg.setBackgroundResource(
            if (device?.productName == "ZZZA-2801B") R.drawable.icon_table2 else R.drawable.icon_table1
        )

        iv_table.setImageResource(
            if (device?.productName != "ZZZA-2801B") R.drawable.icon_table1 else R.drawable.icon_table2
        )

        // The screen opens with the first tab selected and only cl_content1 visible.
        tv_control1.isSelected = true
        tv_control2.isSelected = false
        cl_content1.visible
        cl_content2.invisible

        // For this product item4 is hidden, and onDeviceAttr also skips its back-zone fault check.
        if (device?.productName == "CZYX-1601B") {
            tv_control1.text = "餐桌控制"
            item2.itemTextView.text = "转盘加热"
            item2.itemIconView.setImageResource(R.drawable.icon_table_item7)
            item3.itemTextView.text = "台面加热"
            item3.itemIconView.setImageResource(R.drawable.icon_table_item6)
            item4.gone
        } else {
            tv_control1.text = "中岛控制"
            item2.itemTextView.text = "暖菜加热"
            item2.itemIconView.setImageResource(R.drawable.icon_table_item2)
            item3.itemTextView.text = "前中岛暖手"
            item3.itemIconView.setImageResource(R.drawable.icon_table_item3)
            item4.visible
        }

        // Both tab handlers leave exactly one tab selected. From the initial state, tapping
        // tv_control1 sets it to false and tv_control2 to true, so cl_content2 shows: tapping the
        // selected tab switches to the other one.
        tv_control1.singleClick {
            tv_control1.isSelected = !tv_control1.isSelected
            tv_control2.isSelected = !tv_control1.isSelected
            if (tv_control1.isSelected) {
                cl_content1.visible
            } else cl_content1.invisible
            if (tv_control2.isSelected) {
                cl_content2.visible
            } else {
                cl_content2.invisible
            }
        }


        tv_control2.singleClick {
            tv_control2.isSelected = !tv_control2.isSelected
            tv_control1.isSelected = !tv_control2.isSelected
            if (tv_control1.isSelected) {
                cl_content1.visible
            } else cl_content1.invisible
            if (tv_control2.isSelected) {
                cl_content2.visible
            } else {
                cl_content2.invisible
            }
        }

        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter

        // Cleared first so a repeated onViewCreated does not append a second set of cookers.
        tableList.clear()

        // Builds 8 cookers for the product name checked here and 4 for others. onDeviceAttr
        // matches entry i with the keys ending in i, from 0 to 7 or 0 to 3.
        tableList.addAll(
            buildItem(
                if (device?.productName == "CZYX-1601B") 8 else 4
            )
        )


        mAdapter.setList(tableList)


        // This lambda shows the child-lock toast only when item6 is checked; otherwise it does
        // nothing.
        item1.onEnabledClick = {
            if (item6.itemSwitch.isChecked) {
                toast("已开启童锁，其余功能无法操作")
            }
        }


        // Sends the switch's state after the tap as 1 or 0, for example {"TurnplateSw":1}.
        item1.itemSwitch.singleClick {
            viewModel?.setDeviceProperty(
                items = "{\"TurnplateSw\":${if (it.isChecked) 1 else 0}}"
            )?.observe(this) {

            }
        }

        // With the child lock off this shows faultString[0], the same zone whose fault entry E0
        // disables item2 in onDeviceAttr.
        item2.onEnabledClick = {
            if (!item6.itemSwitch.isChecked) {
                alertDialog("故障提示", faultString[0])

            } else {
                toast("已开启童锁，其余功能无法操作")
            }
        }

        // Zone numbers are not in item order: item2 sends WarmZone 2, item3 sends 0 and item4
        // sends 1.
        item2.itemSwitch.singleClick {
            viewModel?.invokeService(
                identifier = "HeatCtr",
                args = "{\"WarmZone\":2,\"Action\":${if (it.isChecked) 1 else 0}}",
            )?.observe(this) {
            }
        }


        item3.onEnabledClick = {
            if (!item6.itemSwitch.isChecked) {
                alertDialog("故障提示", faultString[1])
            } else {
                toast("已开启童锁，其余功能无法操作")
            }
        }

        item3.itemSwitch.singleClick {
            viewModel?.invokeService(
                identifier = "HeatCtr",
                args = "{\"WarmZone\":0,\"Action\":${
                    if (it.isChecked) 1 else 0
                }}",
            )?.observe(this) {

            }
        }

        item4.onEnabledClick = {
            if (!item6.itemSwitch.isChecked) {
                alertDialog("故障提示", faultString[2])
            } else {
                toast("已开启童锁，其余功能无法操作")
            }
        }
        item4.itemSwitch.singleClick {
            viewModel?.invokeService(
                identifier = "HeatCtr",
                args = "{\"WarmZone\":1,\"Action\":${
                    if (it.isChecked) 1 else 0
                }}",
            )?.observe(this) {

            }
        }

        item5.onEnabledClick = {
            if (item6.itemSwitch.isChecked) {
                toast("已开启童锁，其余功能无法操作")
            }
        }

        item5.itemSwitch.singleClick {
            viewModel?.setDeviceProperty(
                items = "{\"SignCorrectSw\":${
                    if (it.isChecked) 1 else 0
                }}"
            )?.observe(this) {

            }
        }

        item6.itemTipView.singleClick {
            tipDialog()
        }


        // Items 1 to 5 are enabled or disabled locally before the property is sent. onDeviceAttr
        // applies the same rule again from the reported ChildLockSw.
        item6.itemSwitch.singleClick {
            if (it.isChecked) {
                item1.isEnabled = false
                item2.isEnabled = false
                item3.isEnabled = false
                item4.isEnabled = false
                item5.isEnabled = false
            } else {
                item1.isEnabled = true
                item2.isEnabled = true
                item3.isEnabled = true
                item4.isEnabled = true
                item5.isEnabled = true
            }

            viewModel?.setDeviceProperty(
                items = "{\"ChildLockSw\":${if (it.isChecked) 1 else 0}}"
            )?.observe(this) {

            }
        }

        // Starts empty; only a MotorSta report fills it.
        tv_tip.text = ""


        // The checks run in order: a cooker alert blocks everything, an on cooker opens the power
        // sheet, and an off cooker gets the default alertDialog text.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TableItem


            if (item.cookerAlertSta == "1") {
                alertDialog("警告提示", "检查到您的电磁炉离锅，检查电磁炉是否放好，未解决可联系售后！")
                return@setOnItemClickListener
            }

            if (item.cookerOnOffSta == "1") {
                controlDialog(item, position)
            } else {
                alertDialog()
            }
        }
    }

    fun tipDialog() {
        MaterialDialog(this).apply {
            dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 12f.getDp())
            customView(
                R.layout.dialog_tong_tip,
                noVerticalPadding = true,
                dialogWrapContent = false
            )

            getCustomView().findViewById<TextView>(R.id.iv_close).singleClick {
                this.dismiss()
            }
        }.show()
    }

    /**
     * With no arguments, the default title and the cooker-off message are used.
     */
    fun alertDialog(
        alertTitle: String = "温馨提示",
        content: String = "当前电磁炉为关闭状态，为保障安全，APP暂不支持开启电磁炉。"
    ) {
        MaterialDialog(this).apply {
            // Black background with 12 dp corners; the width is capped by the dp_200 dimension.
            dialogBehavior.setBackgroundColor(view, Color.BLACK, 12f.getDp())
            maxWidth(R.dimen.dp_200)


            customView(
                R.layout.dialog_black_alert,
                noVerticalPadding = true,
                dialogWrapContent = false
            )

            getCustomView().findViewById<TextView>(R.id.tv_alert_tip).apply {
                text = alertTitle
            }

            getCustomView().findViewById<TextView>(R.id.tv_alert_content).apply {
                text = content
            }

        }.show {

            // Auto-dismiss after 3 seconds unless the dialog is closed earlier
            val job = GlobalScope.launch(Dispatchers.Default) {
                delay(3000)
                // dismiss is switched back to the main thread because the delay runs on
                // Dispatchers.Default.
                withContext(Dispatchers.Main.immediate) {
                    this@show.dismiss()
                }
            }
            onDismiss {
                job.cancel()
            }
        }
    }


    fun controlDialog(item: TableItem, position: Int) {
        // The Int.MAX_VALUE peek height asks the sheet to show its whole content at once.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            .setPeekHeight(Int.MAX_VALUE)
            .apply {
                customView(
                    R.layout.dialog_table_power_level,
                    noVerticalPadding = true,
                    dialogWrapContent = true
                )

                getCustomView().apply {
                    val ivAdd = findViewById<AppCompatImageView>(R.id.ivAdd)
                    val ivSubtract = findViewById<AppCompatImageView>(R.id.ivSubtract)
                    val rbPowerLevel = findViewById<AppCompatRatingBar>(R.id.rbPowerLevel)
                    val tvCloseTable = findViewById<TextView>(R.id.tv_close_table)
                    val tvTitle = findViewById<TextView>(com.dranovex.ez.R.id.tvTitle)
                    val ivClose = findViewById<AppCompatImageView>(com.dranovex.ez.R.id.ivClose)


                    tvCloseTable.text = "关机"

                    tvTitle.text = item.title

                    // A gear that is not a number, for example an empty string, leaves the bar at
                    // 0 instead of crashing. Unlike the grid adapter, values above 5 are not
                    // clamped here.
                    try {
                        var cookerGearInt = item.cookerGear.toInt()
                        rbPowerLevel.rating = cookerGearInt.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        rbPowerLevel.rating = 0F
                    }


                    // The bar moves one step locally, and then a gear-up command is sent. Example:
                    // at rating 3 it becomes 4 and sends {"Index":position,"Action":1}. At rating
                    // 5 only the tip is shown.
                    ivAdd.setOnClickListener {
                        if (rbPowerLevel.rating == 5F) {
                            SnackbarExtUtils.showTipView("目前电磁炉已经是最高档")
                        } else {
                            rbPowerLevel.rating += 1
                            cookctrol(position, true)
                        }
                    }

                    // Mirrors ivAdd: at rating 1 only the tip is shown; otherwise the bar drops
                    // one step and Action 0 is sent.
                    ivSubtract.setOnClickListener {
                        if (rbPowerLevel.rating == 1F) {
                            SnackbarExtUtils.showTipView("目前电磁炉已经是最低档")
                        } else {
                            rbPowerLevel.rating -= 1
                            cookctrol(position, false)
                        }
                    }

                    ivClose.setOnClickListener {
                        dismiss()
                    }

                    // closeCtl with isClose false sends Action 0 for this cooker, then the sheet
                    // closes.
                    tvCloseTable.setOnClickListener {
                        closeCtl(position, false)
                        dismiss()

                    }
                }


            }.show {}
    }


    /**
     * index is the 0-based grid position, so the third cooker sends {"Index":2,"Action":0} when
     * stepping down.
     */
    fun cookctrol(index: Int, isAdd: Boolean) {

        viewModel?.invokeService(
            identifier = "CookerGearCtr",
            args = "{\"Index\":$index,\"Action\":${
                if (isAdd) 1 else 0
            }}",
        )?.observe(this) {

        }
    }


    /**
     * Builds {"Index":index,"Action":1} when isClose is true and Action 0 otherwise, for the
     * CookerOnOffCtr service.
     */
    fun closeCtl(index: Int, isClose: Boolean) {

        viewModel?.invokeService(
            identifier = "CookerOnOffCtr",
            args = "{\"Index\":$index,\"Action\":${
                if (isClose) 1 else 0
            }}",
        )?.observe(this) {

        }
    }


    /**
     * Everything below reads mHashMap, not hashMap, so fields missing from this report keep their
     * earlier values.
     */
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)


        mHashMap.putAll(hashMap)

        var signCorrectSw = mHashMap["SignCorrectSw"]
        var BackHandWarmSta = mHashMap["BackHandWarmSta"]
        var FrontHandWarmSta = mHashMap["FrontHandWarmSta"]
        var FoodAreaHeatSta = mHashMap["FoodAreaHeatSta"]
        var TurnplateSw = mHashMap["TurnplateSw"]

        // A key that was never reported reads as null, which is not "1", so its switch shows
        // unchecked.
        item5.itemSwitch.isChecked = signCorrectSw == "1"

        item4.itemSwitch.isChecked = BackHandWarmSta == "1"

        item3.itemSwitch.isChecked = FrontHandWarmSta == "1"

        item2.itemSwitch.isChecked = FoodAreaHeatSta == "1"

        item1.itemSwitch.isChecked = TurnplateSw == "1"

        // Only "0", "1" and "2" change tv_tip; other values, or no MotorSta yet, leave the current
        // text unchanged.
        var motorSta = mHashMap["MotorSta"]
        motorSta?.let {

            var table = "餐桌"

            when (it) {
                "0" -> {
                    // For other products a stopped turntable clears the text.
                    tv_tip.text =
                        if (device?.productName == "CZYX-1601B") "餐桌转盘停止"
                        else ""
                }

                "1" -> {

                    tv_tip.text ="${if (device?.productName != "CZYX-1601B") "中岛台" else table}转盘上升"
                }

                "2" -> {

                    tv_tip.text ="${if (device?.productName != "CZYX-1601B") "中岛台" else table}转盘下降"
                }
            }
        }

        // Key suffixes use the 0-based list index, while titles count from 1: the entry titled
        // with 1 reads CookerGear0. Missing keys leave the entry's field as it was.
        tableList.forEachIndexed { index, tableItem ->
            mHashMap["CookerAlertSta$index"]?.let {
                tableItem.cookerAlertSta = it
            }

            mHashMap["CookerGear$index"]?.let {
                tableItem.cookerGear = it
            }

            mHashMap["CookerOnOffSta$index"]?.let {
                tableItem.cookerOnOffSta = it
            }

        }


        var childLockSw = mHashMap["ChildLockSw"]
        // While locked, the fault checks are skipped entirely, so fault entries are neither added
        // nor removed until the lock is released.
        if (childLockSw == "1") {
            item1.isEnabled = false
            item2.isEnabled = false
            item3.isEnabled = false
            item4.isEnabled = false
            item5.isEnabled = false
            toast("已开启童锁，其余功能无法操作")
        } else {
            // Everything is re-enabled first; the fault checks below can then disable item2, item3
            // or item4 again.
            item1.isEnabled = true
            item2.isEnabled = true
            item3.isEnabled = true
            item4.isEnabled = true
            item5.isEnabled = true

            val backHandTCFaultSta = mHashMap["BackHandTCFaultSta"]
            // Only products with a visible item4 check the back-zone sensor.
            if (device?.productName != "CZYX-1601B") {
                if (backHandTCFaultSta == "1") {
                    faultDialog.add("E2", "后暖手区温度传感器故障;")
                    faultDialog.show()
                    item4.isEnabled = false
                } else {
                    item4.isEnabled = true
                    faultDialog.remove("E2")
                }
            }


            // Each fault flag maps to a fixed code: E1 front zone and item3, E0 food zone and
            // item2, E2 back zone and item4.
            if (mHashMap["FrontHandTCFaultSta"] == "1") {
                faultDialog.add("E1", "前暖手区温度传感器故障;")
                faultDialog.show()
                item3.isEnabled = false
            } else {
                item3.isEnabled = true
                faultDialog.remove("E1")
            }

            if (mHashMap["FoodAreaTCFaultSta"] == "1") {
                faultDialog.add("E0", "温菜区温度传感器故障;")
                faultDialog.show()
                item2.isEnabled = false
            } else {
                item2.isEnabled = true
                faultDialog.remove("E0")
            }
        }

        // Synced after the enabling logic, so item6 always reflects the merged ChildLockSw.
        item6.itemSwitch.isChecked = (childLockSw == "1")


        // A full refresh is needed because tableList entries were changed in place above.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Produces entries titled with 1 to cunt; a cunt of 0 gives an empty list.
     */
    fun buildItem(cunt: Int): List<TableItem> = mutableListOf<TableItem>().apply {
        for (i in 1..cunt) {
            add(TableItem("电磁炉$i"))
        }
    }


    /**
     * Status fields keep the raw reported strings; "1" means on, alert or active wherever they are
     * compared.
     */
    data class TableItem(
        var title: String = "",
        var cookerAlertSta: String = "0",
        var cookerGear: String = "0",
        var cookerOnOffSta: String = "0",
    )

    class TableAdapter : BaseQuickAdapter<TableItem, BaseViewHolder>(
        R.layout.table_item_pannel
    ) {
        /**
         * Binds one cooker cell: on/off text and colour from cookerOnOffSta, the alert row from
         * cookerAlertSta, and stars from cookerGear.
         */
        override fun convert(holder: BaseViewHolder, item: TableItem) {
            val tvTitle = holder.getView<AppCompatTextView>(com.dranovex.ez.R.id.tvTitle)
            val tvStatus = holder.getView<AppCompatTextView>(R.id.tvStatus)
            val tvStatusName = holder.getView<View>(R.id.tvStatusName)
            val view_line = holder.getView<View>(R.id.view_line)
            val rbPowerLevel = holder.getView<AppCompatRatingBar>(R.id.rbPowerLevel)
            tvTitle.text = item.title
            val onStatus = item.cookerOnOffSta == "1"

            if (onStatus) {
                tvStatus.text = "开启"
                tvStatus.setTextColor(Color.BLACK)
            } else {
                tvStatus.text = "关闭"
                tvStatus.setTextColor(Color.parseColor("#9EA1B2"))
            }

            var checksta = item.cookerAlertSta == "1"

            if (checksta) {
                tvStatusName.visible
                view_line.visible
            } else {
                tvStatusName.gone
                view_line.gone
            }


            // Only gears 1 to 5 are drawn. Example: "3" gives 3 stars, while "0", "7" or a
            // non-numeric string gives 0.
            try {
                var cookerGearInt = item.cookerGear.toInt()
                if (cookerGearInt > 0 && cookerGearInt < 6) {
                    rbPowerLevel.rating = cookerGearInt.toFloat()
                } else {
                    rbPowerLevel.rating = 0F
                }
            } catch (e: Exception) {
                e.printStackTrace()
                rbPowerLevel.rating = 0F
            }


        }

    }


    /**
     * The adapter received this list in onViewCreated; onDeviceAttr updates its entries and then
     * notifies mAdapter.
     */
    var tableList = mutableListOf<TableItem>()
}

// Ignores clicks within [time] ms of the previous one; checkable views are never throttled
private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With the default 800 ms, a second tap 500 ms after the first is dropped; one after 900
        // ms runs and resets the timestamp.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
