/*
 * Shows a device screen for a water unit that has four filter cards, a flush card, heating and
 * cooling cards and four readouts. onViewCreated sets placeholder text, wires each card's tap, and
 * attaches a fault dialog to the root layout. Each attribute update from the base class goes into
 * onDeviceAttr, which merges it into mHashMap and redraws the whole screen from that merged state.
 * Filter cards open FilterListActivity with the four filter-life values in a fixed order. The
 * fault dialog is shown or hidden at the end of every update, so onViewCreated must have run first
 * or the dialog calls are skipped.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.textString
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
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.defBackground
import com.lorrero.app.ui.widget.defBg

class Water3Activity : DeviceActivity<DeviceModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_water3
    }

    override fun offlineId(): Int {
        return R.drawable.img_water3
    }

    /**
     * Two ARGB colors for card bottom text: index 0 is used for the off or idle state of cards 5
     * to 7, and index 1 for the on state.
     */
    private val colors = arrayOf(0x8c000000.toInt(), 0xff1a68d8.toInt())

    /**
     * Labels indexed by the integer value of run_sta, so only values 0 to 3 have a label.
     */
    var status =
        arrayOf<String>("待机", "制水中", "冲洗中", "水已满")

    override fun onViewCreated() {
        super.onViewCreated()
        // The dialog's callback opens the general fault screen for this device; with no device the
        // id becomes the string "null".
        val faultDialog2 = FaultDialog2(this) {
            FaultGeneralActivity.startById(this, device?.id.toString())
        }
        val constraintLayout: ConstraintLayout = findViewById(R.id.content_root)
        faultDialog2.attachFaultTipView(constraintLayout)
        // Stores the dialog in the inherited field that onDeviceAttr later shows or dismisses;
        // before this assignment those calls do nothing because of the safe-call.
        this.faultDialog2 = faultDialog2
        // Until run_sta arrives, the title shows the label at index 0.
        findViewById<TextView>(R.id.tv_title1).text = status[0]

        // Readouts start as "--" with their units, so the screen is filled before the first
        // attribute update.
        findViewById<TextView>(R.id.tv_unit1).text = textString("--", "ppm")
        findViewById<TextView>(R.id.tv_unit2).text = textString("--", "ppm")
        findViewById<TextView>(R.id.tv_unit3).text = textString("--", "℃")
        findViewById<TextView>(R.id.tv_unit4).text = textString("--", "")

        // Cards 1 to 5 get defBackground and cards 6 and 7 get defBg.
        findViewById<BspCardView>(R.id.itembutton1).apply {
            defBackground()
        }
        findViewById<BspCardView>(R.id.itembutton2).apply {
            defBackground()
        }
        findViewById<BspCardView>(R.id.itembutton3).apply {
            defBackground()
        }
        findViewById<BspCardView>(R.id.itembutton4).apply {
            defBackground()
        }
        findViewById<BspCardView>(R.id.itembutton5).apply {
            defBackground()
        }
        findViewById<BspCardView>(R.id.itembutton6).apply {
            defBg()
        }
        findViewById<BspCardView>(R.id.itembutton7).apply {
            defBg()
        }
        // Sends the filter_swash_ctr service with an empty JSON object as its parameters, using
        // empty strings when the device is null; the reply message, if any, is shown as a toast.
        findViewById<BspCardView>(R.id.itembutton5).setOnCardClick {
            viewModel.doService(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                "filter_swash_ctr",
                "{}"
            ).observe(this, Observer {
                if (it != null) {
                    toast(it.msg)
                }
            })
        }

        // This card sends no command; it only shows a one-button bottom sheet with a text prompt.
        findViewById<BspCardView>(R.id.itembutton6).setOnCardClick {
            val spanned = HtmlCompat.fromHtml("请在设备上开启加热模式", HtmlCompat.FROM_HTML_MODE_LEGACY)
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                // Color 0 is fully transparent and the corner radius is 0, so the custom layout
                // supplies its own background.
                dialogBehavior.setBackgroundColor(view, 0, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                // The sheet reuses a two-button confirm layout; the second button and the divider
                // are hidden further down.
                customView(
                    R.layout.dialog_bottom_confirm,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                val customView = getCustomView()
                // The title view id comes from another module's R class, so the shared dialog
                // layout must contain that id.
                customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示"
                var content = customView.findViewById<TextView>(R.id.tvContent)
                content.textAlignment = View.TEXT_ALIGNMENT_CENTER
                content.text = spanned
                val btnKnow = customView.findViewById<TextView>(R.id.btn1)
                btnKnow.text = "我知道了"
                btnKnow.setTextColor(0xff1a68d8.toInt())
                btnKnow.typeface = Typeface.DEFAULT_BOLD
                btnKnow.setOnClickListener {
                    // Ignore repeated clicks within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    // A tap counts only if more than 800 ms have passed since the time stored in
                    // lastClickTime, or if the view implements Checkable. For example, taps at
                    // 1000 and 1500 ms dismiss once; a third tap at 2400 ms would count again.
                    if (currentTimeMillis - btnKnow.lastClickTime > 800L || btnKnow is Checkable) {
                        btnKnow.lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
                // With the divider and btn2 hidden, btn1 is the only way to dismiss apart from
                // tapping outside or going back.
                val view_middle = customView.findViewById<View>(R.id.view_middle)
                val btnConfirm = customView.findViewById<TextView>(R.id.btn2)
                btnConfirm.text = "确定"
                btnConfirm.setTextColor(0xff1a68d8.toInt())
                btnConfirm.typeface = Typeface.DEFAULT
                btnConfirm.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - btnConfirm.lastClickTime > 800L || btnConfirm is Checkable) {
                        btnConfirm.lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
                view_middle.visibility = View.GONE
                btnConfirm.visibility = View.GONE
            }
        }
        // Same prompt as card 6 with a different message; the block is copied, so layout or button
        // changes must be made in both places.
        findViewById<BspCardView>(R.id.itembutton7).setOnCardClick {
            val spanned = HtmlCompat.fromHtml("请在设备上开启制冷模式", HtmlCompat.FROM_HTML_MODE_LEGACY)
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                dialogBehavior.setBackgroundColor(view, 0, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                customView(
                    R.layout.dialog_bottom_confirm,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                val customView = getCustomView()
                customView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "提示"
                var content = customView.findViewById<TextView>(R.id.tvContent)
                content.textAlignment = View.TEXT_ALIGNMENT_CENTER
                content.text = spanned
                val btnKnow = customView.findViewById<TextView>(R.id.btn1)
                btnKnow.text = "我知道了"
                btnKnow.setTextColor(0xff1a68d8.toInt())
                btnKnow.typeface = Typeface.DEFAULT_BOLD
                btnKnow.setOnClickListener {
                    // Ignore repeated clicks within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - btnKnow.lastClickTime > 800L || btnKnow is Checkable) {
                        btnKnow.lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
                val view_middle = customView.findViewById<View>(R.id.view_middle)
                val btnConfirm = customView.findViewById<TextView>(R.id.btn2)
                btnConfirm.text = "确定"
                btnConfirm.setTextColor(0xff1a68d8.toInt())
                btnConfirm.typeface = Typeface.DEFAULT
                btnConfirm.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - btnConfirm.lastClickTime > 800L || btnConfirm is Checkable) {
                        btnConfirm.lastClickTime = currentTimeMillis
                        dismiss()
                    }
                }
                view_middle.visibility = View.GONE
                btnConfirm.visibility = View.GONE
            }
        }
        // Cards 1 to 4 pass indexes 0 to 3, which match the order of filterArray built in
        // startFilterList.
        findViewById<BspCardView>(R.id.itembutton1).setOnCardClick { startFilterList(0) }
        findViewById<BspCardView>(R.id.itembutton2).setOnCardClick { startFilterList(1) }
        findViewById<BspCardView>(R.id.itembutton3).setOnCardClick { startFilterList(2) }
        findViewById<BspCardView>(R.id.itembutton4).setOnCardClick { startFilterList(3) }

    }

    /**
     * Builds the four filter-life values from the latest merged state in the fixed order pp, c1,
     * ro, c2, and uses "0" for any key not yet received. The index tells FilterListActivity which
     * entry was tapped.
     */
    private fun startFilterList(index: Int) {
        val array = arrayOf<String>(
            mHashMap["pp_filter_life"] ?: "0",
            mHashMap["c1_filter_life"] ?: "0",
            mHashMap["ro_filter_life"] ?: "0",
            mHashMap["c2_filter_life"] ?: "0"
        )
        val intent = Intent(this, FilterListActivity::class.java)
        intent.putExtra("productKey", device?.productKey)
        intent.putExtra("deviceName", device?.deviceName)
        intent.putExtra("filterArray", array)
        intent.putExtra("index", index)
        startActivity(intent)
    }

    /**
     * Holds every attribute received so far. Later updates overwrite only the keys they carry, so
     * one partial update still redraws all cards from the full merged state.
     */
    var mHashMap = HashMap<String, String>()
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        // Merging before reading means every branch below sees both the old values and the new
        // ones.
        mHashMap.putAll(hashMap)
        mHashMap["run_sta"]?.let {
            // run_sta must parse as an Int; a value outside 0 to 3 leaves the title unchanged but
            // still sets card 5 below.
            val index = it.toInt()
            if (index in 0..3) {
                findViewById<TextView>(R.id.tv_title1).text = status[index]
            }
            // "2" is the state shown as status[2]. While it holds, card 5 is selected and
            // non-clickable. Any other value makes it clickable again and shows the off label.
            if (it == "2") {
                findViewById<BspCardView>(R.id.itembutton5).setSelected(true)
                findViewById<BspCardView>(R.id.itembutton5).setClickable(false)
                findViewById<BspCardView>(R.id.itembutton5).setBottomText("已开启")
                findViewById<BspCardView>(R.id.itembutton5).topViewCenter(false)
                findViewById<BspCardView>(R.id.itembutton5).setBottomTextColor(colors[1])
            } else {
                findViewById<BspCardView>(R.id.itembutton5).setSelected(false)
                findViewById<BspCardView>(R.id.itembutton5).setClickable(true)
                findViewById<BspCardView>(R.id.itembutton5).setBottomText("已关闭")
                findViewById<BspCardView>(R.id.itembutton5).topViewCenter(true)
                findViewById<BspCardView>(R.id.itembutton5).setBottomTextColor(colors[0])
            }
        }
        // Only the value "1" gives the first label; any other value, including unknown ones, gives
        // the second.
        mHashMap["uv_sta"]?.let {
            findViewById<TextView>(R.id.tv_unit4).text =
                if (it == "1") {
                    textString("杀菌", "")
                } else {
                    textString("待机", "")
                }
        }
        mHashMap["hot_temp"]?.let {
            findViewById<TextView>(R.id.tv_unit3).text = textString(it, "℃")
        }
        mHashMap["pure_water_tds"]?.let {
            findViewById<TextView>(R.id.tv_unit2).text = textString(it, "ppm")
        }
        mHashMap["raw_water_tds"]?.let {
            findViewById<TextView>(R.id.tv_unit1).text = textString(it, "ppm")
        }
        // "0" means off. "1" shows one on-label, and any other non-zero value shows the other, so
        // an unexpected value such as "3" still counts as on.
        mHashMap["heat_sta"]?.let {
            if (it != "0") {
                findViewById<BspCardView>(R.id.itembutton6).setSelected(true)
                findViewById<BspCardView>(R.id.itembutton6).topViewCenter(false)
                findViewById<BspCardView>(R.id.itembutton6).setBottomText(
                    when (it) {
                        "1" -> "加热中"
                        else -> "保温中"
                    }
                )
                findViewById<BspCardView>(R.id.itembutton6).setBottomTextColor(colors[1])
            } else {
                findViewById<BspCardView>(R.id.itembutton6).setSelected(false)
                findViewById<BspCardView>(R.id.itembutton6).topViewCenter(true)
                findViewById<BspCardView>(R.id.itembutton6).setBottomText("已关闭")
                findViewById<BspCardView>(R.id.itembutton6).setBottomTextColor(colors[0])
            }
        }
        // Any value other than "0" shows the card as on.
        mHashMap["cool_sta"]?.let {
            if (it != "0") {
                findViewById<BspCardView>(R.id.itembutton7).setSelected(true)
                findViewById<BspCardView>(R.id.itembutton7).setBottomText("已开启")
                findViewById<BspCardView>(R.id.itembutton7).topViewCenter(false)
                findViewById<BspCardView>(R.id.itembutton7).setBottomTextColor(colors[1])
            } else {
                findViewById<BspCardView>(R.id.itembutton7).setSelected(false)
                findViewById<BspCardView>(R.id.itembutton7).setBottomText("已关闭")
                findViewById<BspCardView>(R.id.itembutton7).topViewCenter(true)
                findViewById<BspCardView>(R.id.itembutton7).setBottomTextColor(colors[0])
            }
        }
        // Rebuilt on every update, so a warning clears as soon as a filter value rises above 10 or
        // goes out of range.
        var warnings = arrayOf<Boolean>(
            false, false, false, false
        )
        // The text is set before the range check, so a value such as "150" still shows "150%" but
        // keeps its previous color and raises no warning.
        mHashMap["pp_filter_life"]?.let {
            findViewById<BspCardView>(R.id.itembutton1).setBottomText("${it}%")
            val index = it.toInt()
            if (index in 0..100) {
                // A life of 10 or less sets the warning. For example, "10" gives warning true and
                // the low-life color, and "11" gives false and the normal color.
                warnings[0] = index <= 10
                findViewById<BspCardView>(R.id.itembutton1).setBottomTextColor(
                    if (index <= 10) {
                        0xffff0000.toInt()
                    } else {
                        0x59000000.toInt()
                    }
                )
            }
        }
        mHashMap["c1_filter_life"]?.let {
            findViewById<BspCardView>(R.id.itembutton2).setBottomText("${it}%")
            val index = it.toInt()
            if (index in 0..100) {
                warnings[1] = index <= 10
                findViewById<BspCardView>(R.id.itembutton2).setBottomTextColor(
                    if (index <= 10) {
                        0xffff0000.toInt()
                    } else {
                        0x59000000.toInt()
                    }
                )
            }
        }
        mHashMap["ro_filter_life"]?.let {
            findViewById<BspCardView>(R.id.itembutton3).setBottomText("${it}%")
            val index = it.toInt()
            if (index in 0..100) {
                warnings[2] = index <= 10
                findViewById<BspCardView>(R.id.itembutton3).setBottomTextColor(
                    if (index <= 10) {
                        0xffff0000.toInt()
                    } else {
                        0x59000000.toInt()
                    }
                )
            }
        }
        // The condition is written as index > 10 with the branches swapped, which picks the same
        // colors as the other three filters.
        mHashMap["c2_filter_life"]?.let {
            findViewById<BspCardView>(R.id.itembutton4).setBottomText("${it}%")
            val index = it.toInt()
            if (index in 0..100) {
                warnings[3] = index <= 10
                findViewById<BspCardView>(R.id.itembutton4).setBottomTextColor(
                    if (index > 10) {
                        0x59000000.toInt()
                    } else {
                        0xffff0000.toInt()
                    }
                )
            }
        }
        // The dialog shows if any of the three fault flags equals "1", or if any filter warning is
        // set while the device is online. A low filter on an offline device alone does not show
        // it.
        if (mHashMap["electronic_control_fault"] == "1" ||
            mHashMap["water_leakage_fault"] == "1" ||
            mHashMap["long_time_water_fault"] == "1" ||
            (warnings.contains(true) && isOnline)
        ) {
            // Passes the device id, or an empty string when there is no device.
            faultDialog2?.show(device?.id ?: "")
        } else {
            // Dismissing on every update that has no fault hides the dialog once the faults and
            // low-filter warnings clear.
            faultDialog2?.dismiss()
        }
    }
}
