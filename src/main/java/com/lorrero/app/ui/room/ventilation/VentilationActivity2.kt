/*
 * Shows a ventilation device's screen: onChange flattens incoming device attributes into a string
 * map and folds three sensor readings per metric into one value, and onDeviceAttr merges each
 * update into the activity-wide hashMap and pushes it to refresh and to the four dialogs. refresh
 * redraws the temperature, humidity and air-quality drawables, sets the three mode switches and
 * grades air quality by colour. User actions go the other way, through switchDevice for one on/off
 * property or invokeService for a named service with a dialog-built payload. Both calls observe
 * the returned LiveData and show a tip only when the result is non-null.
 */
package com.lorrero.app.ui.room.ventilation

import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.ext.fMax
import cn.calterix.base.ext.visible
import cn.calterix.base.ext.iMax
import cn.calterix.base.ext.toJson
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.TextDrawable
import cn.calterix.base.widget.VentilationItemView

import com.calterix.library.etx.getJson
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel

class VentilationActivity2 : DeviceActivity<DeviceModel>() {
    /**
     * Built lazily, so the dialog is created by its first use: the menu click or the first
     * onDeviceAttr call. Its parameter payload goes to the SetAutoParams service, and its toggles
     * go through switchDevice.
     */
    val autoDialog by lazy {
        AutoDialog(this).apply {
            onClick = {
                invokeService("SetAutoParams", it)
            }
            onCheck = { key, value ->
                switchDevice(key, value)
            }
        }
    }
    /**
     * Holds the latest value of every attribute ever received, because onDeviceAttr merges updates
     * into it. A key missing from a later update keeps its last value.
     */
    var hashMap = HashMap<String, String>()
    val purifyDialog by lazy {
        // Shares the SetManuParams service with airDialog, so the two differ only in the payload
        // they build.
        PurifyDialog(this).apply {
            onClick = { invokeService("SetManuParams", it) }
            onCheck = { key, value ->
                switchDevice(key, value)
            }
        }
    }
    val funcDialog by lazy {
        FuncDialog(this).apply {
            onClick = { invokeService("FuncModuleTempSw", it) }
        }
    }
    val airDialog by lazy {
        AirDialog(this).apply {
            onClick = { invokeService("SetManuParams", it) }
            onCheck = { key, value ->
                switchDevice(key, value)
            }
        }
    }
    /**
     * Throws a NullPointerException if device, its productKey or its deviceName is null. If
     * viewModel is null, nothing is sent and nothing is observed.
     */
    fun invokeService(identifier: String, items: String) {
        viewModel?.invokeService(
            device!!.productKey!!,
            device!!.deviceName!!, identifier, items
        )?.observe(this, Observer {
            SnackbarExtUtils.showTipView(it ?: return@Observer)
        })
    }

    /**
     * Sends a single property as 1 for on and 0 for off, serialized from a Pair with toJson.
     */
    fun switchDevice(identifier: String, open: Boolean) {
        viewModel?.setDeviceProperty(
            device!!.productKey!!,
            device!!.deviceName!!, Pair(identifier, if (open) 1 else 0).toJson()
        )
            ?.observe(this, Observer {
                SnackbarExtUtils.showTipView(it ?: return@Observer)
            })
    }

    override fun onDeviceAttr(deviceMap: HashMap<String, String>) {
        super.onDeviceAttr(deviceMap)
        LogUtils.d("VentilationActivity2","onChange: "+deviceMap.getJson())
        // Merges the update instead of replacing the map, so refresh and the dialogs always get
        // the full known state and not just the changed keys.
        hashMap.putAll(deviceMap)
        refresh(hashMap)
        autoDialog.refresh(hashMap)
        purifyDialog.refresh(hashMap)
        funcDialog.refresh(hashMap)
        airDialog.refresh(hashMap)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // The first two tiles show fixed text until the first refresh rebuilds each drawable from
        // reported values.
        val text1 = findViewById<ImageView>(R.id.text1)
        val shelfIconDrawable1 = TextDrawable()
        shelfIconDrawable1.textArray = arrayOf("26℃", "温度")
        shelfIconDrawable1.textColor = arrayOf(
            Color.parseColor("#1D202F"),
            Color.parseColor("#9EA1B2")
        )
        shelfIconDrawable1.textSize = arrayOf(24f, 12f)
        text1.background = shelfIconDrawable1

        val text2 = findViewById<ImageView>(R.id.text2)
        val shelfIconDrawable2 = TextDrawable()
        shelfIconDrawable2.textArray = arrayOf("55%", "湿度")
        shelfIconDrawable2.textColor = arrayOf(
            Color.parseColor("#1D202F"),
            Color.parseColor("#9EA1B2")
        )
        shelfIconDrawable2.textSize = arrayOf(24f, 12f)
        text2.background = shelfIconDrawable2

        val text3 = findViewById<ImageView>(R.id.text3)
        // The left-aligned label drawable and the right-aligned value drawable in text4 line up
        // row by row. refresh must keep its data and colour arrays in this same order: PM2.5,
        // TVOC, formaldehyde, CO2.
        val shelfIconDrawable3 = TextDrawable(Paint.Align.LEFT)
        shelfIconDrawable3.textArray = arrayOf("PM2.5", "TVOC", "甲醛", "CO2")
        shelfIconDrawable3.color = Color.parseColor("#9EA1B2")
        shelfIconDrawable3.textSize = arrayOf(14f)
        text3.background = shelfIconDrawable3

        val text4 = findViewById<ImageView>(R.id.text4)
        val shelfIconDrawable4 = TextDrawable(Paint.Align.RIGHT)
        shelfIconDrawable4.textArray = arrayOf("-- μg/m³", "-- μg/m³", "-- μg/m³", "-- ppm")
        shelfIconDrawable4.color = Color.parseColor("#1D202F")
        shelfIconDrawable4.textSize = arrayOf(14f)
        text4.background = shelfIconDrawable4

        val item1 = findViewById<VentilationItemView>(R.id.item1)
        // Click listeners, not checked-change listeners, are used. refresh sets isChecked in code,
        // and that does not fire a click, so redrawing from device state never sends a command
        // back. The value sent is the switch state after the user's tap.
        item1.iv_menu.setOnClickListener {
            autoDialog.show()
        }
        item1.item_switch.setOnClickListener {
            switchDevice("XfAutoModeSw", item1.item_switch.isChecked)
        }
        val item2 = findViewById<VentilationItemView>(R.id.item2)
        item2.iv_menu.setOnClickListener {
            purifyDialog.show()
        }
        item2.item_switch.setOnClickListener {
            switchDevice("XfManuInModeSw", item2.item_switch.isChecked)
        }
        val item3 = findViewById<VentilationItemView>(R.id.item3)
        item3.iv_menu.setOnClickListener {
            airDialog.show()
        }
        item3.item_switch.setOnClickListener {
            switchDevice("XfManuOutModeSw", item3.item_switch.isChecked)
        }

        findViewById<AppCompatImageView>(R.id.item_function).setOnClickListener {
            funcDialog.show()
        }
    }

    override fun offlineId(): Int = R.drawable.devicepage_pic_freshair_online
    override fun layoutId(): Int = R.layout.activity_ventilation2
    /**
     * Persist across onChange calls. A sensor absent from one batch keeps its previous reading,
     * and one never reported counts as 0 in the maximum.
     */
    var t1 = arrayOf(0f, 0f, 0f)
    var t2 = arrayOf(0f, 0f, 0f)
    var t3 = arrayOf(0, 0, 0)
    var t4 = arrayOf(0, 0, 0)
    var t5 = arrayOf(0, 0, 0)
    var t6 = arrayOf(0, 0, 0)

    // Each reading comes from three sensors; the highest value is shown.
    override fun onChange(deviceAttr: DeviceAttrBean): HashMap<String, String> {
        // A fresh local map that shadows the field. It holds only this batch's raw attributes plus
        // the six combined keys.
        val hashMap = HashMap<String, String>()
        deviceAttr.forEach {
            hashMap[it.deviceAttrKey] = it.deviceAttrValue
            // toFloat and toInt throw NumberFormatException on a non-numeric value, which aborts
            // the whole batch partway through.
            when (it.deviceAttrKey) {
                "XfAirInTemp1" -> t1[0] = it.deviceAttrValue.toFloat()
                "XfAirInTemp2" -> t1[1] = it.deviceAttrValue.toFloat()
                "XfAirInTemp3" -> t1[2] = it.deviceAttrValue.toFloat()
                "XfAirInHum1" -> t2[0] = it.deviceAttrValue.toFloat()
                "XfAirInHum2" -> t2[1] = it.deviceAttrValue.toFloat()
                "XfAirInHum3" -> t2[2] = it.deviceAttrValue.toFloat()
                "XfAirInPM251" -> t3[0] = it.deviceAttrValue.toInt()
                "XfAirInPM252" -> t3[1] = it.deviceAttrValue.toInt()
                "XfAirInPM253" -> t3[2] = it.deviceAttrValue.toInt()
                "XfAirInCH2O1" -> t4[0] = it.deviceAttrValue.toInt()
                "XfAirInCH2O2" -> t4[1] = it.deviceAttrValue.toInt()
                "XfAirInCH2O3" -> t4[2] = it.deviceAttrValue.toInt()
                "XfAirInTVOC1" -> t5[0] = it.deviceAttrValue.toInt()
                "XfAirInTVOC2" -> t5[1] = it.deviceAttrValue.toInt()
                "XfAirInTVOC3" -> t5[2] = it.deviceAttrValue.toInt()
                "XfAirInCO21" -> t6[0] = it.deviceAttrValue.toInt()
                "XfAirInCO22" -> t6[1] = it.deviceAttrValue.toInt()
                "XfAirInCO23" -> t6[2] = it.deviceAttrValue.toInt()
            }
        }
        // The six combined keys are always written, even when no sensor for that metric appeared
        // in this batch, so downstream code always finds them.
        hashMap["XfAirInTemp"] = t1.fMax()
        hashMap["XfAirInHum"] = t2.fMax()
        hashMap["XfAirInPM25"] = t3.iMax()
        hashMap["XfAirInCH2O"] = t4.iMax()
        hashMap["XfAirInTVOC"] = t5.iMax()
        hashMap["XfAirInCO2"] = t6.iMax()
        return hashMap
    }

    fun refresh(hashMap: HashMap<String, String>) {
        // Each key is applied only when present, so a partial map leaves the other widgets as they
        // are. A switch is on only for the exact string "1".
        hashMap["XfManuInModeSw"]?.let { it ->
            findViewById<VentilationItemView>(R.id.item2).item_switch.isChecked = it == "1"
        }
        hashMap["XfManuOutModeSw"]?.let { it ->
            findViewById<VentilationItemView>(R.id.item3).item_switch.isChecked = it == "1"
        }
        hashMap["XfAutoModeSw"]?.let { it ->
            findViewById<VentilationItemView>(R.id.item1).item_switch.isChecked = it == "1"
            when (it) {
                "1" -> findViewById<VentilationItemView>(R.id.item1).item_icon.setImageResource(R.drawable.icon_ac_auto_select)//选中
                else -> findViewById<VentilationItemView>(R.id.item1).item_icon.setImageResource(R.drawable.icon_ac_auto)
            }
        }
        hashMap["XfAirInTemp"]?.let { it ->
            val text1 = findViewById<ImageView>(R.id.text1)
            val shelfIconDrawable1 = TextDrawable()
            shelfIconDrawable1.textArray = arrayOf("$it℃", "温度")
            shelfIconDrawable1.textColor = arrayOf(
                Color.parseColor("#1D202F"),
                Color.parseColor("#9EA1B2")
            )
            shelfIconDrawable1.textSize = arrayOf(24f, 12f)
            text1.background = shelfIconDrawable1
        }
        hashMap["XfAirInHum"]?.let { it ->
            val data = "$it%"
            val text2 = findViewById<ImageView>(R.id.text2)
            val shelfIconDrawable2 = TextDrawable()
            shelfIconDrawable2.textArray = arrayOf(data, "湿度")
            shelfIconDrawable2.textColor = arrayOf(
                Color.parseColor("#1D202F"),
                Color.parseColor("#9EA1B2")
            )
            shelfIconDrawable2.textSize = arrayOf(24f, 12f)
            text2.background = shelfIconDrawable2
        }
        // Defaults to the dark text colour for all four rows. A metric missing from the map keeps
        // that colour and the "--" value.
        var colorInt = arrayOf(
            Color.parseColor("#1D202F"),
            Color.parseColor("#1D202F"),
            Color.parseColor("#1D202F"),
            Color.parseColor("#1D202F")
        )
        val data = arrayOf("--","--","--","--")
        // Green below 35, blue from 35 up to 74, red from 75. For example, a PM2.5 of 50 gives
        // blue and "50 μg/m³".
        hashMap["XfAirInPM25"]?.let { it ->
            val pm = it.toInt()
            colorInt[0] = when {
                pm < 35 -> {
                    Color.parseColor("#6DCF69")
                }
                pm  >= 35 && pm < 75 -> {
                    Color.parseColor("#1A68D8")
                }
                else -> {
                    Color.parseColor("#FF4444")
                }
            }
            data[0] = "$pm μg/m³"
        }
        hashMap["XfAirInTVOC"]?.let { it ->
            val pm = it.toInt()
            // Same three-band scheme with limits of 300 and 600. A reading of 600 already counts
            // as red.
            colorInt[1] = when {
                pm < 300 -> {
                    Color.parseColor("#6DCF69")
                }
                pm  >= 300 && pm < 600 -> {
                    Color.parseColor("#1A68D8")
                }
                else -> {
                    Color.parseColor("#FF4444")
                }
            }
            data[1] = "$pm μg/m³"
        }
        hashMap["XfAirInCH2O"]?.let { it ->
            val pm = it.toInt()
            // Formaldehyde uses limits of 70 and 100, written to the third row.
            colorInt[2] = when {
                pm < 70 -> {
                    Color.parseColor("#6DCF69")
                }
                pm  >= 70 && pm < 100 -> {
                    Color.parseColor("#1A68D8")
                }
                else -> {
                    Color.parseColor("#FF4444")
                }
            }
            data[2] = "$pm μg/m³"
        }
        hashMap["XfAirInCO2"]?.let { it ->
            val pm = it.toInt()
            // CO2 uses limits of 1200 and 2500 with a ppm unit. A reading of 1200 is blue, and
            // 2500 is red.
            colorInt[3] = when {
                pm < 1200 -> {
                    Color.parseColor("#6DCF69")
                }
                pm >= 1200 && pm < 2500 -> {
                    Color.parseColor("#1A68D8")
                }
                else -> {
                    Color.parseColor("#FF4444")
                }
            }
            data[3] = "$pm ppm"
        }

        // Either filter counter at zero or below reveals tv_tip. The two checks are independent,
        // so one is enough.
        hashMap["XfRollerFilterTotalLayer"]?.let { it ->
            if (it.toInt() <= 0) {
                findViewById<TextView>(R.id.tv_tip).visible
            }

        }
        hashMap["XfSquareFilterLeftLayer"]?.let { it ->
            if (it.toInt() <= 0) {
                findViewById<TextView>(R.id.tv_tip).visible
            }
        }

        // Rebuilt on every refresh, so the rows always reflect this map. Rows whose key was absent
        // show "--" in the default colour.
        val text4 = findViewById<ImageView>(R.id.text4)
        val shelfIconDrawable4 = TextDrawable(Paint.Align.RIGHT)
        shelfIconDrawable4.textArray = data
        shelfIconDrawable4.textColor = colorInt
        shelfIconDrawable4.textSize = arrayOf(14f)
        text4.background = shelfIconDrawable4

        // The worst colour wins: any red row makes the grade red, otherwise any blue row makes it
        // blue, otherwise any green row makes it green. For example, PM2.5 40 (blue) with CO2 3000
        // (red) grades red. If no metric key was present, no branch matches and tv_airlevel keeps
        // its previous text and colour.
        when {
            colorInt.toList().contains(Color.parseColor("#FF4444")) -> {
                val airLevel = findViewById<TextView>(R.id.tv_airlevel)
                airLevel.setTextColor(Color.parseColor("#FF4444"))
                airLevel.text = "差"
            }
             colorInt.toList().contains(Color.parseColor("#1A68D8")) -> {
                val airLevel = findViewById<TextView>(R.id.tv_airlevel)
                airLevel.setTextColor(Color.parseColor("#1A68D8"))
                airLevel.text = "良"
            }
            colorInt.toList().contains(Color.parseColor("#6DCF69")) -> {
                val airLevel = findViewById<TextView>(R.id.tv_airlevel)
                airLevel.setTextColor(Color.parseColor("#6DCF69"))
                airLevel.text = "优"
            }
        }
    }
}
