/*
 * Shows a device's attribute values (TDS, water yield, output count, two filter-life percentages,
 * run state and three fault flags) and exposes two filter cards plus a flush command.
 * DeviceActivity delivers attribute maps to onDeviceAttr and online changes to toggle. Each
 * attribute map is merged into mHashMap and every field is redrawn from the merged values.
 * Filter-life values at or below 10 fill tips, which then decides which low-life prompt
 * filterTipDialog shows. The two filter cards open FilterElementActivity with the last known life
 * values.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.ext.getCacheTime
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.time
import cn.calterix.base.ext.timePut
import cn.calterix.base.ext.visible
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.defBackground
import kotlinx.coroutines.launch

/**
 * WaterOutNum  制水次数
 * WaterYields 制水量
 * TDS 原水TDS
 * RunSta 设备状态
 * ROFilterLife ro使用寿命
 * sh1FilterLife 3in1使用寿命
 * ElecBoardFaultSta 电子板故障标识位
 * WaterLackFaultSta 缺水故障标识位
 * WaterLeakFaultSta 漏水故障标识位
 */
class Water1Activity : DeviceActivity<DeviceModel>() {
    override fun layoutId() = R.layout.activity_water
    /**
     * Built in onViewCreated, so it stays null until then; onDeviceAttr adds or removes one named
     * fault per flag through it.
     */
    var faultDialog: FaultDialog? = null
    /**
     * Index 0 is the ROFilterLife low flag and index 1 is the sh1FilterLife low flag; both are set
     * in onDeviceAttr and read at the end of it.
     */
    var tips = arrayOf(false, false)
    var filterTipDialog: FilterTipDialog? = null
    /**
     * Keeps every attribute ever received, so keys missing from a later partial update keep their
     * earlier values.
     */
    var mHashMap = HashMap<String, String>()


    override fun onViewCreated() {
        super.onViewCreated()
        filterTipDialog = FilterTipDialog(this@Water1Activity)
        // The callback receives the fault list and opens FaultGeneralActivity for this device only
        // when that list is non-empty.
        faultDialog = FaultDialog(this) {
            if (it.size > 0) {
                FaultGeneralActivity.startById(this@Water1Activity, device?.id.toString())
            }
        }

        // Placeholders stay until onDeviceAttr receives TDS, WaterYields or WaterOutNum.
        findViewById<TextView>(R.id.tv_cont1).text =
            HtmlCompat.fromHtml("<font color='#000000'>--</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<TextView>(R.id.tv_cont3).text =
            HtmlCompat.fromHtml("<font color='#000000'>--</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<TextView>(R.id.tv_cont5).text =
            HtmlCompat.fromHtml("<font color='#000000'>--</font> 次", HtmlCompat.FROM_HTML_MODE_LEGACY)
        val item1 = findViewById<BspCardView>(R.id.itembutton1)
        item1.defBackground()
        val item2 = findViewById<BspCardView>(R.id.itembutton2)
        item2.defBackground()
        val item3 = findViewById<BspCardView>(R.id.itembutton3)
        item3.defBackground()
        // ignore repeated taps within 800 ms
        val click1: View = item1
        click1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view passes regardless of timing; otherwise a second tap 500 ms after
            // the first is dropped and one at 900 ms goes through.
            if (currentTimeMillis - click1.lastClickTime > 800L || click1 is Checkable) {
                click1.lastClickTime = currentTimeMillis
                startFilterElement(0)
            }
        }
        val click2: View = item2
        click2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - click2.lastClickTime > 800L || click2 is Checkable) {
                click2.lastClickTime = currentTimeMillis
                startFilterElement(1)
            }
        }
        item1?.setBottomText("--")
        item2.setBottomText("--")
        item3.setOnCardClick {
            // isSelected is true only while RunSta is "2", so no flush request is sent during a
            // flush; a non-null result's msg is shown as a toast.
            if (!item3.isSelected) {
                viewModel?.doService(device?.productKey?:"",device?.deviceName?:"","FilterSwash","{}")?.observe(this, Observer {
                    if (it != null) {
                        toast(it.msg)
                    }
                })
            }
        }
        findViewById<ImageView>(R.id.ivRefresh).setOnClickListener { onReload() }
    }

    /**
     * index is 0 for the RO card and 1 for the sh1 card; the life extras come from mHashMap, so
     * they are null if the attribute has not arrived yet.
     */
    fun startFilterElement(index:Int) {
        val intent = Intent(this@Water1Activity, FilterElementActivity::class.java)
        intent.putExtra("productKey", device?.productKey)
        intent.putExtra("deviceName", device?.deviceName)
        intent.putExtra("ROFilterLife", mHashMap["ROFilterLife"])
        intent.putExtra("sh1FilterLife", mHashMap["sh1FilterLife"])
        intent.putExtra("index", index)
        startActivity(intent)
    }

    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        // Merging first means the branches below run on the accumulated values, not just the keys
        // in this update.
        mHashMap.putAll(hashMap)
        mHashMap["WaterOutNum"]?.let {
            findViewById<TextView>(R.id.tv_cont5).text =
                HtmlCompat.fromHtml(
                    "<font color='#000000'>$it</font> 次",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
        }
        mHashMap["WaterYields"]?.let {
            findViewById<TextView>(R.id.tv_cont3).text =
                HtmlCompat.fromHtml("<font color='#000000'>$it</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        mHashMap["TDS"]?.run {
            findViewById<TextView>(R.id.tv_cont1).text =
                HtmlCompat.fromHtml("<font color='#000000'>$this</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        mHashMap["ROFilterLife"]?.let {
            // The threshold is inclusive: 10 sets the flag and the red colour, 11 clears it; both
            // cards use the same rule with the condition written in opposite directions.
            val integer = it.toInt()
            tips[0] = integer <= 10
            findViewById<BspCardView>(R.id.itembutton1).setBottomTextColor(if(integer <= 10) Color.RED else 0x59000000)
            findViewById<BspCardView>(R.id.itembutton1).setBottomText("$it%")
        }
        mHashMap["sh1FilterLife"]?.let {
            val integer = it.toInt()
            tips[1] = integer <= 10
            findViewById<BspCardView>(R.id.itembutton2).setBottomTextColor(if(integer > 10) 0x59000000 else Color.RED)
            findViewById<BspCardView>(R.id.itembutton2).setBottomText("$it%")
        }
        mHashMap["RunSta"]?.let {
            // States "0" and "1" leave the flush card selectable, "2" locks it as selected and
            // unclickable, and any other value changes nothing.
            when (it) {
                "0" -> {
                    // The title is only written while online, so the offline title set by toggle
                    // is not replaced by a run-state label.
                    if (isOnline) {
                        findViewById<TextView>(R.id.tv_title1).text = "待机"
                    }
                    findViewById<BspCardView>(R.id.itembutton3).let {
                        it.isSelected = false
                        it.isClickable = true
                        it.setBottomText("已关闭")
                        it.setBottomTextColor(0x59000000)
                    }
                }
                "1" -> {
                    if (isOnline) {
                        findViewById<TextView>(R.id.tv_title1).text = "制水中"
                    }
                    findViewById<BspCardView>(R.id.itembutton3).let {
                        it.isSelected = false
                        it.isClickable = true
                        it.setBottomText("已关闭")
                        it.setBottomTextColor(0x59000000)
                    }
                }
                "2" -> {
                    if (isOnline) {
                        findViewById<TextView>(R.id.tv_title1).text = "冲洗中"
                    }
                    findViewById<BspCardView>(R.id.itembutton3).let {
                        it.isSelected = true
                        it.isClickable = false
                        it.setBottomText("已开启")
                        it.setBottomTextColor(0xff1a68d8.toInt())
                    }
                }
                else -> {}
            }

        }
        //电子板故障标识位
        mHashMap["ElecBoardFaultSta"]?.let {
            // Each flag adds its fault only for "1"; any other value removes it, so a cleared flag
            // drops that fault from the dialog.
            when (it) {
                // 1标识有故障，其余标识没有故障
                "1" -> {
                    faultDialog?.addFault(device?.productName ?: "", "ElecBoardFaultSta")
                }
                else -> {
                    faultDialog?.removeFault("ElecBoardFaultSta")
                }
            }
        }
        //漏水故障标识位
        mHashMap["WaterLeakFaultSta"]?.let {
            when (it) {
                // 1标识有故障，其余标识没有故障
                "1" -> {
                    faultDialog?.addFault(device?.productName ?: "", "WaterLeakFaultSta")
                }
                else -> {
                    faultDialog?.removeFault("WaterLeakFaultSta")
                }
            }
        }
        //缺水故障标识位
        mHashMap["WaterLackFaultSta"]?.let {
            when (it) {
                // 1标识有故障，其余标识没有故障
                "1" -> {
                    faultDialog?.addFault(device?.productName ?: "", "WaterLackFaultSta")
                }
                else -> {
                    faultDialog?.removeFault("WaterLackFaultSta")
                }
            }
        }

        // When both filters are low, one combined prompt is shown under the key ROsh1Life instead
        // of two separate prompts. Each prompt is shown only when time differs from getCacheTime
        // for its own key, and timePut is then called with that key.
        if (tips[0] && tips[1]) {
            if (time != getCacheTime("ROsh1Life")) {
                filterTipDialog?.show("RO滤芯、3in1滤芯寿命均剩余不足10%，请及时更换滤芯")
                timePut("ROsh1Life")
            }
        } else {
            // When the RO prompt is shown, this return skips the sh1 check, so at most one
            // single-filter prompt appears per update.
            if (tips[0] && time != getCacheTime("ROFilterLife")) {
                filterTipDialog?.show("RO滤芯寿命剩余不足10%，请及时更换RO滤芯")
                timePut("ROFilterLife")
                return
            }

            if (tips[1] && time != getCacheTime("sh1FilterLife")) {
                filterTipDialog?.show("3in1滤芯寿命剩余不足10%，请及时更换3in1滤芯")
                timePut("sh1FilterLife")
            }
        }
    }

    override fun toggle(isOnline: Boolean) {
        // Views are changed inside lifecycleScope.launch; offline shows the refresh icon and hides
        // the status area and all three cards, and online does the reverse.
        lifecycleScope.launch {
            if (!isOnline) {
                findViewById<TextView>(R.id.tv_title1).text = "不在线"
                findViewById<ImageView>(R.id.ivRefresh).visible
                findViewById<ConstraintLayout>(R.id.cl_status).gone

                // 隐藏三个按钮
                findViewById<BspCardView>(R.id.itembutton1).gone
                findViewById<BspCardView>(R.id.itembutton2).gone
                findViewById<BspCardView>(R.id.itembutton3).gone
                return@launch
            }
            findViewById<ImageView>(R.id.ivRefresh).gone
            findViewById<ConstraintLayout>(R.id.cl_status).visible

            // 显示三个按钮
            findViewById<BspCardView>(R.id.itembutton1).visible
            findViewById<BspCardView>(R.id.itembutton2).visible
            findViewById<BspCardView>(R.id.itembutton3).visible
        }
    }

    /**
     * Does nothing while device is null; otherwise it passes Water1FooterFragment's class name as
     * the footer to DevMoreLauch.lauch.
     */
    override fun onMore() {
        device?.let {
            DevMoreLauch.lauch(this,
                it,
                footer = "com.lorrero.app.ui.more.Water1FooterFragment"
            )
        }
    }
}
