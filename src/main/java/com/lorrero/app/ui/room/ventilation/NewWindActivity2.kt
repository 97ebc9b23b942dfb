/*
 * Shows and controls a ventilation device: a power switch, a wind-speed card and a fault dialog.
 * Attribute reports arrive through onDeviceAttr, which merges them into mHashMap and refreshes the
 * power label, the speed label and whether the card is enabled. Tapping the card opens a bottom
 * sheet of the three speed levels, highlighting the one in mHashMap. Picking a level, or tapping
 * the power icon, sends a one-key JSON property write through the view model and shows its reply
 * message.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.defBg
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_new_wind2.*

class NewWindActivity2 : DeviceActivity<DeviceModel>() {
    // Holds every attribute reported so far, so the speed picker can read the last known WindSpeed
    // even when the latest report did not include it.
    var mHashMap = hashMapOf<String, String>()
    override fun layoutId(): Int {
        return R.layout.activity_new_wind2
    }

    override fun onViewCreated() {
        super.onViewCreated()
        faultDialog2 = FaultDialog2(this) {
            FaultGeneralActivity.startById(this@NewWindActivity2, device?.id.toString())
        }
        itembutton1.defBg()
        itembutton1.isSelected = true
        // 添加模式选择监听器
        itembutton1.setOnCardClick {
            // Maps the stored speed to a row, for example WindSpeed "3" gives row 2. A missing,
            // "1" or any other value falls to row 0, and text that is not a number makes toInt
            // throw.
            val selIndex = when (mHashMap["WindSpeed"]?.toInt()) {
                2 -> 1
                3 -> 2
                else -> 0
            }
            MaterialDialog(this@NewWindActivity2, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                // Colour 0 is fully transparent, and corner radius 0f is used.
                dialogBehavior.setBackgroundColor(view, 0, 0f)
                customView(
                    R.layout.dialog_select_item,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                var itemAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_select) {
                    override fun convert(holder: BaseViewHolder, item: String) {
                        val tv = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
                        tv.text = item
                        val aiv = holder.getView<AppCompatImageView>(R.id.aiv_select)
                        aiv.backgroundTintList = ColorStateList.valueOf(0xff1a68d8.toInt())
                        // Only the row matching the current speed gets the blue text and the
                        // visible check icon.
                        if (selIndex == holder.adapterPosition) {
                            tv.setTextColor(0xff1a68d8.toInt())
                            aiv.visible
                        } else {
                            tv.setTextColor(Color.BLACK)
                            aiv.gone
                        }
                        // A holder with no adapter position (-1) is shrunk to zero size.
                        val h = holder.adapterPosition == -1
                        if (h) {
                            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                        }
                        holder.itemView.singleClick {
                            // Applies the speed as soon as a row is tapped, which is why the
                            // confirm button below is hidden.
                            setWindSpeed(holder.adapterPosition)
                            dismiss()
                        }
                    }
                }
                itemAdapter.setList(levelModel.toList())
                getCustomView().apply {
                    findViewById<View>(R.id.tvcancel).singleClick {
                        dismiss()
                    }
                    findViewById<View>(R.id.tvconfirm).gone
                    findViewById<TextView>(R.id.tvtitle).text = "风速"
                    findViewById<RecyclerView>(com.lorrero.app.R.id.rvDialog).run {
                        layoutManager = LinearLayoutManager(this@NewWindActivity2)
                        adapter = itemAdapter
                    }
                }
            }.show()
        }
        // Registers the tip shown when the card is tapped while disabled, that is, while the
        // device reports it is off.
        itembutton1.setOnEnableClickListener {
            SnackbarExtUtils.showTipView("设备关机状态下不可控")
        }
        ivRefresh.singleClick {
            setMachineSw()
        }

    }

    // Sends the opposite of the shown power state: a selected (on) icon sends MachineSw 0, an
    // unselected one sends 1. The icon itself only changes when a later report arrives.
    fun setMachineSw() {
        viewModel?.doDeviceProperty(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "{\"MachineSw\":${if (ivRefresh.isSelected) 0 else 1}}"
        )!!.observe(this) {
            // A null result carries no message, so nothing is shown.
            if (it == null) {
                return@observe
            }
            SnackbarExtUtils.showTipView(it.msg)
        }
    }

    // index is the 0-based picker row and is sent as index + 1. For example, row 0 sends WindSpeed
    // 1.
    fun setWindSpeed(index: Int) {
        viewModel?.doDeviceProperty(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "{\"WindSpeed\":${index + 1}}"
        )!!.observe(this) {
            if (it == null) {
                return@observe
            }
            toast(it.msg)
            // Updates the label from the picked row as soon as a non-null reply arrives, before
            // the next attribute report confirms it.
            itembutton1.setBottomText(levelModel[index])
        }
    }

    // Labels for rows 0 to 2, which match WindSpeed values 1 to 3.
    var levelModel = arrayOf("低档", "中档", "高档")
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        // Only the value "1" counts as on. Any other value turns the card off and shows the
        // shut-down text.
        mHashMap["MachineSw"]?.let { value ->
            var isOpen = value == "1"
            ivRefresh.isSelected = isOpen
            tv_title1.text = if (isOpen) "工作中" else "已关机"
            itembutton1.isEnabled = isOpen
        }
        mHashMap["WindSpeed"]?.let { value ->
            val idx = when (value) {
                "1" -> 0
                "2" -> 1
                else -> 2
            }
            // Any value other than "1" or "2" shows the highest level.
            itembutton1.setBottomText(levelModel[idx])
        }

        // Reads only this update, not the merged map; a report without E01 leaves the fault dialog
        // as it is.
        if (hashMap["E01"] == "1") {
            faultDialog2?.show(device?.id ?: "")
        } else if (hashMap.containsKey("E01")) {
            faultDialog2?.dismiss()
        }

    }

    override fun offlineId(): Int {
        return R.drawable.img_out_wind
    }
}

// Ignores repeated clicks within the given interval (checkable views always pass)
private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: () -> Unit) {
    // Installing this replaces any click listener already set on the view.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // lastClickTime only moves on accepted clicks. With time 800, clicks at 1000, 1500 and
        // 1900 ms run, skip and run, because 1900 - 1000 = 900 > 800.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block()
        }
    }
}
