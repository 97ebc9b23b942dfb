/*
 * Displays eleven sensor readings of one device as cards and opens a table screen for any card
 * that is tapped. onViewCreated styles each card, fills it with a "--" placeholder plus its unit,
 * and sets a click handler that passes a title, an attribute identifier and a unit to
 * startSensorTableActivity. onDeviceAttr merges each incoming attribute map into mHashMap, then
 * redraws every card whose identifier is present in the merged map. Each card uses the same
 * identifier string for display and for the table launch, so a card and its table refer to the
 * same attribute.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Intent
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.textString
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.defBackground
import kotlinx.android.synthetic.main.activity_sensor.*

class SensorActivity : DeviceActivity<DeviceModel>() {

    // Holds the latest value seen for each attribute across onDeviceAttr calls. A later update
    // overwrites a key, and keys missing from an update keep their earlier value here.
    val mHashMap = HashMap<String, String>()

    override fun layoutId(): Int = R.layout.activity_sensor

    override fun onViewCreated() {
        super.onViewCreated()
        bspCard1.defBackground()
        bspCard2.defBackground()
        bspCard3.defBackground()
        bspCard4.defBackground()
        bspCard5.defBackground()
        bspCard6.defBackground()
        bspCard7.defBackground()
        bspCard8.defBackground()
        bspCard9.defBackground()
        bspCard10.defBackground()
        bspCard11.defBackground()

        // Until the first attribute update arrives, each card shows "--" with its unit. Cards 3
        // and 7 get an empty unit, which matches how onDeviceAttr fills them: card 3 with an empty
        // unit, and card 7 through Position.getPosition instead of textString.
        bspCard1.setTopText(textString("--", "℃"))
        bspCard2.setTopText(textString("--", "%"))
        bspCard3.setTopText(textString("--", ""))
        bspCard4.setTopText(textString("--", "μg/m³"))
        bspCard5.setTopText(textString("--", "μg/m³"))
        bspCard6.setTopText(textString("--", "dB"))
        bspCard7.setTopText(textString("--", ""))
        bspCard8.setTopText(textString("--", "m/s"))
        bspCard9.setTopText(textString("--", "ppm"))
        bspCard10.setTopText(textString("--", "hpa"))
        bspCard11.setTopText(textString("--", "Lux"))

        // Each card ignores repeated clicks within 800 ms
        bspCard1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The check uses <=, so a click exactly 800 ms after the last accepted one is still
            // ignored. Clicks at t=1000 and t=1800 give a difference of 800 and return early,
            // while t=1801 gives 801 and opens the table. lastClickTime changes only on an
            // accepted click.
            if (currentTimeMillis - bspCard1.lastClickTime <= 800)
                return@setOnClickListener
            bspCard1.lastClickTime = currentTimeMillis
            startSensorTableActivity("温度", "EnvTemperature", "℃")
        }
        bspCard2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard2.lastClickTime <= 800)
                return@setOnClickListener
            bspCard2.lastClickTime = currentTimeMillis
            startSensorTableActivity("湿度", "EnvHumidity", "%")
        }
        bspCard3.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard3.lastClickTime <= 800)
                return@setOnClickListener
            bspCard3.lastClickTime = currentTimeMillis
            startSensorTableActivity("雨雪详情", "IfRainSnow", "")
        }
        bspCard4.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard4.lastClickTime <= 800)
                return@setOnClickListener
            bspCard4.lastClickTime = currentTimeMillis
            startSensorTableActivity("PM2.5", "PM25", "μg/m³")
        }
        bspCard5.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard5.lastClickTime <= 800)
                return@setOnClickListener
            bspCard5.lastClickTime = currentTimeMillis
            startSensorTableActivity("PM10", "PM10", "μg/m³")
        }
        bspCard6.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard6.lastClickTime <= 800)
                return@setOnClickListener
            bspCard6.lastClickTime = currentTimeMillis
            startSensorTableActivity("噪声", "NoiseValue", "dB")
        }
        bspCard7.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard7.lastClickTime <= 800)
                return@setOnClickListener
            bspCard7.lastClickTime = currentTimeMillis
            // The table receives the unit "°" even though the card itself shows the direction
            // without a unit.
            startSensorTableActivity("风向", "WindDirection", "°")
        }
        bspCard8.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard8.lastClickTime <= 800)
                return@setOnClickListener
            bspCard8.lastClickTime = currentTimeMillis
            startSensorTableActivity("风速", "WindSpeed", "m/s")
        }
        bspCard9.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard9.lastClickTime <= 800)
                return@setOnClickListener
            bspCard9.lastClickTime = currentTimeMillis
            startSensorTableActivity("CO₂", "CO2", "ppm")
        }
        bspCard10.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard10.lastClickTime <= 800)
                return@setOnClickListener
            bspCard10.lastClickTime = currentTimeMillis
            startSensorTableActivity("大气气压", "AirPressor", "hpa")
        }
        bspCard11.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bspCard11.lastClickTime <= 800)
                return@setOnClickListener
            bspCard11.lastClickTime = currentTimeMillis
            startSensorTableActivity("光照", "OutIllumination", "Lux")
        }
    }

    // Bundles the card's title, identifier and unit with the current device's productKey,
    // deviceName and productName as string extras, then starts SensorTableActivity.
    fun startSensorTableActivity(title: String = "", identifier: String, unit: String) {
        val intent = Intent(this, SensorTableActivity::class.java)
        intent.putExtra("title", title)
        // With a null device, the safe calls put null for all three device extras rather than
        // skipping them.
        intent.putExtra("productKey", device?.productKey)
        intent.putExtra("deviceName", device?.deviceName)
        intent.putExtra("productName", device?.productName)
        intent.putExtra("identifier", identifier)
        intent.putExtra("unit", unit)
        startActivity(intent)
    }

    // Runs the base handling first, then redraws from mHashMap rather than from hashMap. Every
    // card with any known value is refreshed on each update, not only the cards in this batch.
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)

        mHashMap["EnvTemperature"]?.run {
            bspCard1.setTopText(textString(this, "℃"))
        }
        mHashMap["EnvHumidity"]?.run {
            bspCard2.setTopText(textString(this, "%"))
        }
        // Any value other than exactly "0" selects the second label, including values such as "1"
        // or "2".
        mHashMap["IfRainSnow"]?.run {
            bspCard3.setTopText(textString(when (this) {
                "0" -> "无"
                else -> "有"
            }, ""))
        }
        mHashMap["PM25"]?.run {
            bspCard4.setTopText(textString(this, "μg/m³"))
        }
        mHashMap["PM10"]?.run {
            bspCard5.setTopText(textString(this, "μg/m³"))
        }
        mHashMap["NoiseValue"]?.run {
            bspCard6.setTopText(textString(this, "dB"))
        }
        mHashMap["WindDirection"]?.run {
            // The direction is parsed as a Float, so "225" becomes 225.0 before
            // Position.getPosition turns it into the card text. A non-numeric value makes toFloat
            // throw NumberFormatException.
            val angle = this.toFloat()
            bspCard7.setTopText(Position.getPosition(angle))
        }
        mHashMap["WindSpeed"]?.run {
            bspCard8.setTopText(textString(this, "m/s"))
        }
        mHashMap["CO2"]?.run {
            bspCard9.setTopText(textString(this, "ppm"))
        }
        mHashMap["AirPressor"]?.run {
            bspCard10.setTopText(textString(this, "hpa"))
        }
        mHashMap["OutIllumination"]?.run {
            bspCard11.setTopText(textString(this, "Lux"))
        }
    }

    // Supplies the drawable resource id that the base class requests through offlineId.
    override fun offlineId(): Int = R.drawable.img_qixiangzhan

}
