/*
 * Shows a water filter device: filter life, replacement period and run state come from device
 * attributes, and the user can pick a flush direction and start or stop a manual flush.
 * onDeviceAttr merges each attribute update into mHashMap, and that map sets mIndex, mSwitch, the
 * labels and which buttons can be clicked. setWashMode builds its service command from mIndex and
 * mSwitch, and it flips mSwitch only when the response is ok. toggle switches between an offline
 * view with a refresh icon and the full set of controls.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.Response
import cn.calterix.base.ext.getCacheTime
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.mmss
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.time
import cn.calterix.base.ext.timePut
import cn.calterix.base.ext.toJson
import cn.calterix.base.ext.visible

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.room.sleep.SelectFirstOptionClickListener
import com.lorrero.app.ui.room.sleep.SelectSecondOptionClickListener
import com.lorrero.app.ui.room.sleep.CloseDialogClickListener
import com.lorrero.app.ui.widget.defBackground
import com.lorrero.ui.State
import com.lorrero.ui.colorSelector

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_water2.*
import kotlinx.coroutines.launch

class Water2Activity : DeviceActivity<DeviceModel>() {

    /**
     * Built in onViewCreated. Its callback opens the fault list only when the list passed to it is
     * not empty. onDeviceAttr adds or removes the RunStaSwitchFaultSta entry.
     */
    var faultDialog: FaultDialog? = null

    var filterTipDialog: FilterTipDialog? = null

    /**
     * Set from FilterLife on each attribute update. It turns the percentage red and allows the
     * filter tip dialog to show.
     */
    var isTip = false

    /**
     * 0: 顺冲
     * 1: 反冲
     */
    var mIndex = 0

    /**
     * 开关  false 关  true 开
     */
    var mSwitch = false

    /**
     * Gathers attributes across updates through putAll. A key that is missing from a later update
     * keeps its last value, so every check below reads the merged state, not only the newest
     * batch.
     */
    var mHashMap = HashMap<String, String>()

    override fun onViewCreated() {
        super.onViewCreated()

        filterTipDialog = FilterTipDialog(this)

        faultDialog = FaultDialog(this) {
            if (it.size > 0) {
                FaultGeneralActivity.startById(this, device?.id.toString())
            }
        }

        // Placeholders stay on screen until the first onDeviceAttr call fills in real values.
        tv_cont1.text = "-- %"

        tv_cont3.text = "-- 天"

        itembutton1.defBackground()

        itembutton2.defBackground()

        itembutton1.isSubClick(true)
        // Passes the raw swash parameter strings to the auto-setting screen. They are null if no
        // attribute update has arrived yet.
        itembutton1.setOnSubscriptClick {
            val intent = Intent(this, AutoSettingActivity::class.java)
            intent.putExtra("productKey", device?.productKey)
            intent.putExtra("deviceName", device?.deviceName)
            intent.putExtra("autoReverseSwashParam", mHashMap["AutoReverseSwashParam"])
            intent.putExtra("autoDirectSwashParam", mHashMap["AutoDirectSwashParam"])
            startActivity(intent)
        }

        itembutton2.setOnCardClick {
            // Starting a flush first asks for confirmation in a bottom sheet. Stopping a running
            // flush (mSwitch true) sends the command at once.
            if (!mSwitch) {
                val desc = HtmlCompat.fromHtml(
                    "打开手动冲洗后，冲洗期间会缺水，请避开用水高峰期进行，请确认是否打开手动冲洗",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                    dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                    cancelOnTouchOutside(true)
                    cancelable(true)
                    customView(
                        R.layout.dialog_bottom_confirm,
                        scrollable = true,
                        noVerticalPadding = true,
                        horizontalPadding = false,
                        dialogWrapContent = true
                    )
                    getCustomView().apply {
                        findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "开启手动冲洗"
                        findViewById<TextView>(R.id.tvContent).apply {
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            text = desc
                        }
                        // The right button is labelled cancel and only closes the sheet. The left
                        // button confirms, calls setWashMode and then closes the sheet.
                        findViewById<TextView>(R.id.btnRight).apply {
                            text = "取消"
                            setTextColor(0xFF1A68D8.toInt())
                            typeface = Typeface.DEFAULT
                            singleClick(800) {
                                this@show.dismiss()
                            }
                        }
                        val viewMiddle = findViewById<View>(R.id.view_middle)
                        val confirm = findViewById<TextView>(R.id.btnLeft).apply {
                            text = "确定"
                            setTextColor(0xFF1A68D8.toInt())
                            typeface = Typeface.DEFAULT_BOLD
                            singleClick(800) {
                                setWashMode()
                                this@show.dismiss()
                            }
                        }
                        // The divider and the confirm button are made visible here, so the sheet
                        // always shows both buttons.
                        viewMiddle.visibility = View.VISIBLE
                        confirm.visibility = View.VISIBLE
                    }
                }

            } else {
                setWashMode()
            }
        }

        itembutton2.isSubClick(true)
        itembutton2.setOnSubscriptClick {
            // mIndex is copied when the sheet opens. Picking an option in the sheet changes mIndex
            // only after tconfirm is pressed.
            val tIndex = mIndex
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                customView(
                    R.layout.dialog_wash_settings,
                    scrollable = true,
                    noVerticalPadding = true,
                    horizontalPadding = false,
                    dialogWrapContent = true
                )
                val customView = getCustomView()
                // Ref.ObjectRef holders let the two option listeners and the confirm handler share
                // the same pair of image views. The selection state lives only in their isSelected
                // flags.
                val select1 = Ref.ObjectRef<ImageView>()
                select1.element = customView.findViewById(R.id.iv_select1)
                val select2 = Ref.ObjectRef<ImageView>()
                select2.element = customView.findViewById(R.id.iv_select2)

                if (tIndex == 0) {
                    select1.element.isSelected = true
                    select2.element.isSelected = false
                } else {
                    select1.element.isSelected = false
                    select2.element.isSelected = true
                }
                customView.findViewById<View>(R.id.cl_select1)
                    .setOnClickListener(SelectFirstOptionClickListener(customView.findViewById(R.id.cl_select1), 800, select1, select2))
                customView.findViewById<View>(R.id.cl_select2)
                    .setOnClickListener(SelectSecondOptionClickListener(customView.findViewById(R.id.cl_select2), 800, select1, select2))
                customView.findViewById<View>(R.id.tcancel)
                    .setOnClickListener(CloseDialogClickListener(customView.findViewById(R.id.tcancel), 800, this))
                customView.findViewById<View>(R.id.tconfirm).singleClick(800) {
                    if (select1.element.isSelected) {
                        mIndex = 0
                        this@Water2Activity.itembutton2.setBottomText("顺冲")
                    }
                    // Both checks run one after the other. If both images were selected, the
                    // second check wins and mIndex ends as 1.
                    if (select2.element.isSelected) {
                        mIndex = 1
                        this@Water2Activity.itembutton2.setBottomText("反冲")
                    }
                    dismiss()
                }
            }
        }

        ivRefresh.setOnClickListener {
            onReload()
        }

        itembutton1.setBottomTextColor(colorSelector {
            addState(State.SELECTED, 0xFF1A68D8.toInt())
            defState(0x59000000)
        })

        itembutton2.setBottomTextColor(colorSelector {
            addState(State.SELECTED, 0xFF1A68D8.toInt())
            defState(0x59000000)
        })

        // itembutton1 stays selected and cannot be clicked. Only its subscript click (the
        // auto-setting screen) does anything.
        itembutton1.isSelected = true
        itembutton1.isClickable = false
    }

    /**
     * Sends FilterSwashCtr with Type = mIndex and Action 1 to start (mSwitch false) or 0 to stop.
     * For example, mIndex 1 with mSwitch false sends Type 1 and Action 1.
     */
    fun setWashMode() {
        viewModel?.doService(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "FilterSwashCtr",
            HashMap<String, Int>().apply {
                put("Type", mIndex)
                put("Action", if (mSwitch) 0 else 1)
            }.toJson()
        )?.observe(this) { response: Response<*>? ->
            if (response != null) {
                // The message is shown for every non-null response. The local switch state changes
                // only on success, and the next attribute update can overwrite it from
                // SwashRunSta.
                toast(response.msg)
                if (response.ok()) {
                    mSwitch = !mSwitch
                    itembutton2.isSelected = mSwitch
                }
            }
        }
    }

    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)

        mHashMap["FilterLife"]?.let {
            // toFloat throws on a non-numeric value. For example, "1.5" sets isTip true and shows
            // red text, while "50" sets it false and shows grey text.
            if (it.toFloat() <= 2) {
                isTip = true
            } else {
                isTip = false
            }
            tv_cont1.text = "${it}%"
            tv_cont1.setTextColor(if (isTip) 0xFFFF0000.toInt() else 0x8C000000.toInt())
        }

        mHashMap["FilterReplacePeriod"]?.let {// 单位 天
            tv_cont3.text = "${it}天"
        }

        mHashMap["SwashRunSta"]?.let {
            // The card is clickable only while SwashRunSta is "1". When RunSta is "0" and the
            // device is online, the block below sets it clickable again, so the order of these
            // blocks matters.
            itembutton2.isClickable = it == "1"
        }

        mHashMap["RunSta"]?.let {
            // Each branch runs only while the device is online. A RunSta value other than 0, 1 or
            // 2 leaves the state unchanged.
            when (it) {
                "1" -> {
                    // 顺冲
                    if (isOnline) {
                        mIndex = 0
                        // Direction comes from RunSta, and whether the flush is on comes from
                        // SwashRunSta, so mSwitch and the selected look follow what the device
                        // reports.
                        mSwitch = mHashMap["SwashRunSta"] == "1"
                        itembutton2.isSelected = mSwitch
                        itembutton2.setBottomText("顺冲")
                        tv_title1.text = "顺冲中"
                    }
                }
                "2" -> {
                    // 反冲
                    if (isOnline) {
                        mIndex = 1
                        mSwitch = mHashMap["SwashRunSta"] == "1"
                        itembutton2.isSelected = mSwitch
                        itembutton2.setBottomText("反冲")
                        tv_title1.text = "反冲中"
                    }
                }

                "0" -> {
                    // 制水中
                    if (isOnline) {
                        mSwitch = false
                        itembutton2.isSelected = mSwitch
                        itembutton2.isClickable = true
                        tv_title1.text = " 制水中"
                    }
                }
            }
        }

        mHashMap["SwashLeftTime"]?.let {
            // The countdown goes on the button that matches the running mode. SwashRunSta "1" puts
            // it on itembutton2 and "2" on itembutton1. Any other value restores the default
            // labels, with the direction taken from mIndex.
            when (mHashMap["SwashRunSta"]) {
                "1" -> {
                    itembutton2.setBottomText("${it.mmss}后结束")
                }

                "2" -> {
                    itembutton1.setBottomText("${it.mmss}后结束")
                }
                else -> {
                    itembutton1.setBottomText("已开启")
                    itembutton2.setBottomText(if (mIndex == 0) "顺冲" else "反冲")
                }
            }
        }

        mHashMap["RunStaSwitchFaultSta"]?.let {
            // Only "1" adds the fault. Any other value removes it, so the fault is cleared as soon
            // as the device reports a different state.
            if (it == "1") {
                faultDialog?.addFault(device?.productName ?: "", "RunStaSwitchFaultSta")
            } else {
                faultDialog?.removeFault("RunStaSwitchFaultSta")
            }
        }

        // The tip needs isTip, and time must differ from the value getCacheTime returns for
        // FilterLife. timePut is called with the same key right after the dialog shows, so
        // repeated updates do not reopen it until the two differ again.
        if (isTip && time != getCacheTime("FilterLife")) {
            filterTipDialog?.show("滤芯寿命剩余不足20天，请及时更换滤芯后进行滤芯复位")
            timePut("FilterLife")
        }
    }

    override fun toggle(isOnline: Boolean) {
        // The visibility changes run in a coroutine tied to the activity's lifecycle. When
        // offline, only the refresh icon and the "不在线" title are left, and the status area and
        // both buttons are hidden.
        lifecycleScope.launch {
            if (!isOnline) {
                tv_title1.text = "不在线"
                ivRefresh.visible
                cl_status.gone
                itembutton1.gone
                itembutton2.gone
            } else {
                ivRefresh.gone
                cl_status.visible
                itembutton1.visible
                itembutton2.visible
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_water2
    }

    override fun onMore() {
        device?.let {
            // The footer fragment is passed as a fully qualified class name string. Nothing
            // happens if no device is attached.
            DevMoreLauch.lauch(this, it, footer = "com.lorrero.app.ui.more.Water2FooterFragment")
        }
    }

    override fun onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish()
    }

    // Ignores repeated clicks that come within [time] ms of the last handled one
    private inline fun <T : View> T.singleClick(time: Long, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than time ms have passed since lastClickTime. Views that
            // implement Checkable skip this check and pass every click. With time 800 and a last
            // click at 1000 ms, a click at 1500 is dropped and a click at 1900 is handled.
            if (currentTimeMillis - lastClickTime > time || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }
}
