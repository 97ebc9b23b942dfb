/*
 * Shows one device's indoor air readings: temperature, humidity, PM2.5, formaldehyde, TVOC and
 * CO₂. onViewCreated sets placeholder text, arrow icons and click handlers; each handler opens
 * SensorTableActivity for one attribute. onDeviceAttr merges each attribute update into mHashMap,
 * repaints each reading with a graded label and color, and writes one grade per sensor into
 * levels. levelStatus then derives the overall label from those four grades, and a FaultList entry
 * in the same update shows or hides the fault dialog.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.textString
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.sensor.SensorTableActivity
import com.lorrero.app.ui.widget.defBackground
import org.json.JSONObject

class HuiFengActivity : DeviceActivity<DeviceModel>() {
    /**
     * Three text colors indexed by grade, from the best grade to the worst; grades above 2 reuse
     * the last entry.
     */
    val colors = arrayOf(
        -0xf951a9,
        -0xe59728,
        -0xbbfc0
    )
    /**
     * One grade per sensor: index 0 PM25, 1 CH2O, 2 TVOC, 3 CO2. Every slot starts at 2, so until
     * a sensor reports, levelStatus treats it as the worst three-step grade.
     */
    val levels = arrayOf(2, 2, 2, 2)
    /**
     * Three labels, used for TVOC, CO2 and the overall status.
     */
    val levelChars1 = arrayOf("优", "良", "差")
    /**
     * Six labels, indexed by the PM25 grade (0..5) and the CH2O grade (0..4).
     */
    val levelChars2 = arrayOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
    /**
     * Holds every attribute received so far, so a reading absent from a later update is repainted
     * from its last value.
     */
    val mHashMap = HashMap<String, String>()

    override fun onViewCreated() {
        super.onViewCreated()

        // The dialog's callback opens the fault list for the current device; the dialog attaches
        // its tip view to the content root.
        faultDialog2 = FaultDialog2(this) { _ ->
            FaultGeneralActivity.startById(this, device?.id.toString())
        }.apply {
            attachFaultTipView(this@HuiFengActivity.findViewById<ConstraintLayout>(R.id.content_root))
        }

        findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(R.drawable.img_huifengmoduan)
        findViewById<ConstraintLayout>(R.id.itembutton2).defBackground()
        findViewById<ConstraintLayout>(R.id.itembutton3).defBackground()
        findViewById<ConstraintLayout>(R.id.itembutton4).defBackground()
        findViewById<ConstraintLayout>(R.id.itembutton5).defBackground()
        // Placeholders stay until the first Temperature or Humidity value arrives.
        findViewById<TextView>(R.id.tv_cont1).setText(textString("--", "℃"))
        findViewById<TextView>(R.id.tv_cont3).setText(textString("--", "%"))
        findViewById<TextView>(R.id.tv_cont2).setText("温度")
        findViewById<TextView>(R.id.tv_cont4).setText("湿度")

        //控制温湿度右侧箭头指示
        val drArrow =
            resources.getDrawable(R.drawable.ic_arrow_right_gray, theme)
                .apply { setBounds(0, 0, 7.getDp(), 11.getDp()) }
        findViewById<TextView>(R.id.tv_cont2).setCompoundDrawables(null, null, drArrow, null)
        findViewById<TextView>(R.id.tv_cont2).compoundDrawablePadding = 4.getDp()
        findViewById<TextView>(R.id.tv_cont4).setCompoundDrawables(null, null, drArrow, null)
        findViewById<TextView>(R.id.tv_cont4).compoundDrawablePadding = 4.getDp()

        //控制传感器右侧箭头指示
        findViewById<TextView>(R.id.tv_right2).setCompoundDrawables(null, null, drArrow, null)
        findViewById<TextView>(R.id.tv_right2).compoundDrawablePadding = 16.getDp()
        findViewById<TextView>(R.id.tv_right3).setCompoundDrawables(null, null, drArrow, null)
        findViewById<TextView>(R.id.tv_right3).compoundDrawablePadding = 16.getDp()
        findViewById<TextView>(R.id.tv_right4).setCompoundDrawables(null, null, drArrow, null)
        findViewById<TextView>(R.id.tv_right4).compoundDrawablePadding = 16.getDp()
        findViewById<TextView>(R.id.tv_right5).setCompoundDrawables(null, null, drArrow, null)
        findViewById<TextView>(R.id.tv_right5).compoundDrawablePadding = 16.getDp()

        // Each tile passes a display title, the attribute key used in onDeviceAttr, and a unit.
        // Both the temperature value and its caption open the same table, and likewise for
        // humidity.
        findViewById<ConstraintLayout>(R.id.itembutton2).singleClick { startSensorTableActivity("PM2.5","PM25","μg/m³") }
        findViewById<ConstraintLayout>(R.id.itembutton3).singleClick { startSensorTableActivity("甲醛","CH2O","μg/m³") }
        findViewById<ConstraintLayout>(R.id.itembutton4).singleClick { startSensorTableActivity("TVOC","TVOC","μg/m³") }
        findViewById<ConstraintLayout>(R.id.itembutton5).singleClick { startSensorTableActivity("CO₂","CO2","ppm") }
        findViewById<TextView>(R.id.tv_cont1).singleClick { startSensorTableActivity("温度","Temperature","℃") }
        findViewById<TextView>(R.id.tv_cont2).singleClick { startSensorTableActivity("温度","Temperature","℃") }
        findViewById<TextView>(R.id.tv_cont3).singleClick { startSensorTableActivity("湿度","Humidity","%") }
        findViewById<TextView>(R.id.tv_cont4).singleClick { startSensorTableActivity("湿度","Humidity","%") }
    }

    // Ignores repeated clicks within the given interval (checkable views always pass)
    private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
        // With the default 800 ms, a tap 500 ms after an accepted tap is dropped; a tap 900 ms
        // after it passes and resets lastClickTime.
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > time || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }

    /**
     * Passes the device's product key, device name and product name with the attribute. If device
     * is null, those three extras are put as null.
     */
    fun startSensorTableActivity(title:String="", identifier:String, unit:String) {
        val intent= Intent(this, SensorTableActivity::class.java)
        intent.putExtra("title",title)
         intent.putExtra("productKey",device?.productKey)
         intent.putExtra("deviceName",device?.deviceName)
         intent.putExtra("productName",device?.productName)
     intent.putExtra("identifier",identifier)
     intent.putExtra("unit",unit)
        startActivity(intent)
    }

    public override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        // Merging before reading means each block below runs for any key ever received, not only
        // keys in this update.
        mHashMap.putAll(hashMap)
        mHashMap["Temperature"]?.run {
            findViewById<TextView>(R.id.tv_cont1).setText(
                textString(this,
                    "℃"
                )
            )
        }
        mHashMap["Humidity"]?.run {
            findViewById<TextView>(R.id.tv_cont3).setText(
                textString(this,
                    "%"
                )
            )
        }
        mHashMap["PM25"]?.let {
            findViewById<TextView>(R.id.tv_right2).text = textString(it, " μg/m³")
            // A value that does not parse as a number makes toFloat throw, before the grade and
            // label are set.
            val v = it.toFloat()
            // Example: "80" is above 75 and at most 115, so the grade is 2, the text color is
            // colors[2] and the label is levelChars2[2]. Values above 250 fall to grade 5.
            levels[0] = if (v in 0.0f..35.0f) {
                0
            } else if (v > 35.0 && v <= 75.0) {
                1
            } else if (v > 75.0 && v <= 115.0) {
                2
            } else if (v > 115.0 && v <= 150.0) {
                3
            } else if (v > 150.0 && v <= 250.0) {
                4
            } else {
                5
            }
            // Grades 3 to 5 share colors[2] with grade 2; only the label distinguishes them.
            findViewById<TextView>(R.id.tv_middle2).setTextColor(
                when (levels[0]) {
                    0 -> {
                        colors[0]
                    }
                    1 -> {
                        colors[1]
                    }
                    2 -> {
                        colors[2]
                    }
                    else -> {
                        colors[2]
                    }
                }
            )
            findViewById<TextView>(R.id.tv_middle2).text = levelChars2[levels[0]]
        }
        mHashMap["CH2O"]?.let {
            findViewById<TextView>(R.id.tv_right3).text = textString(it, " μg/m³")
            val v = it.toFloat()
            // Five grades with cut points 60, 100, 200 and 400; above 400 gives grade 4, which
            // levelChars2 still covers.
            levels[1] = if (v in 0.0f..60.0f) {
                0
            } else if (v > 60.0 && v <= 100.0) {
                1
            } else if (v > 100.0 && v <= 200.0) {
                2
            } else if (v > 200.0 && v <= 400.0) {
                3
            } else {
                4
            }
            findViewById<TextView>(R.id.tv_middle3).setTextColor(
                when (levels[1]) {
                    0 -> {
                        colors[0]
                    }
                    1 -> {
                        colors[1]
                    }
                    2 -> {
                        colors[2]
                    }
                    else -> {
                        colors[2]
                    }
                }
            )
            findViewById<TextView>(R.id.tv_middle3).text = levelChars2[levels[1]]
        }

        mHashMap["TVOC"]?.let {
            findViewById<TextView>(R.id.tv_right4).text = textString(it, " μg/m³")
            val v = it.toFloat()
            // Only three grades, matching levelChars1. For example, 450 is above 300 and at most
            // 600, so the grade is 1.
            levels[2] = if (v <= 300.0) {
                0
            } else if (v > 300 && v <= 600) {
                1
            } else {
                2
            }
            findViewById<TextView>(R.id.tv_middle4).setTextColor(
                when (levels[2]) {
                    0 -> {
                        colors[0]
                    }
                    1 -> {
                        colors[1]
                    }
                    2 -> {
                        colors[2]
                    }
                    else -> {
                        colors[2]
                    }
                }
            )
            findViewById<TextView>(R.id.tv_middle4).text = levelChars1[levels[2]]
        }

        mHashMap["CO2"]?.let {
            findViewById<TextView>(R.id.tv_right5).text = textString(it, " ppm")
            val v = it.toFloat()
            // Cut points 600 and 2000; for example, 1500 gives grade 1, and anything above 2000
            // gives grade 2.
            levels[3] = if (v <= 600.0) {
                0
            } else if (v > 600 && v <= 2000) {
                1
            } else {
                2
            }
            findViewById<TextView>(R.id.tv_middle5).setTextColor(
                when (levels[3]) {
                    0 -> {
                        colors[0]
                    }
                    1 -> {
                        colors[1]
                    }
                    2 -> {
                        colors[2]
                    }
                    else -> {
                        colors[2]
                    }
                }
            )
            findViewById<TextView>(R.id.tv_middle5).text = levelChars1[levels[3]]
        }

        // Runs after all four grades are updated, so the overall status reflects the latest merged
        // values.
        levelStatus()

        //消息盒子
        val faultList = hashMap["FaultList"]
        if (faultList != null) {
            val json = JSONObject(faultList)

            // optString gives an empty string for a missing code, so only an explicit "1" counts
            // as active.
            val gas = json.optString("E01")
            val pm25 = json.optString("E02")
            val fan = json.optString("E03")

            // Any one active code shows the dialog, but only while the device is online; otherwise
            // the dialog is dismissed.
            if ((gas== "1" || pm25== "1" || fan== "1") && isOnline) {
                faultDialog2?.show(device?.id ?: "")
            } else {
                faultDialog2?.dismiss()
            }
        }
    }

    fun levelStatus() {
        // The worst grade wins. Any grade of 2 or above gives levelChars1[2]; otherwise any grade
        // of 1 gives levelChars1[1]; otherwise, with all grades 0, it gives levelChars1[0].
        if (levels.contains(2) || levels.contains(3) || levels.contains(4) || levels.contains(5)) {
            findViewById<TextView>(R.id.tv_status).text = levelChars1[2]
            findViewById<TextView>(R.id.tv_status).setTextColor(colors[2])
        } else if (levels.contains(1)) {
            findViewById<TextView>(R.id.tv_status).text = levelChars1[1]
            findViewById<TextView>(R.id.tv_status).setTextColor(colors[1])
        } else if (levels.contains(0)) {
            findViewById<TextView>(R.id.tv_status).text = levelChars1[0]
            findViewById<TextView>(R.id.tv_status).setTextColor(colors[0])
        }
    }

    override fun onMore() {
        super.onMore()
        // Copies device into a local so the null check holds for the launch call.
        val currenDev = device
        if (currenDev != null) {
            // The footer is passed as a fully qualified class name string, not a class reference.
            DevMoreLauch.lauch(
                this,
                currenDev,
                footer = "com.lorrero.app.ui.more.DevHuiFengFragment"
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_hui_feng
    }
     /**
      * The offline image is the same drawable used for the page background.
      */
     override fun offlineId() = R.drawable.img_huifengmoduan
}
