/*
 * Shows one wind sensor's readings, with the screen laid out by product name: "KCGQ-0109" gets a
 * wind direction row and a wind speed row, and every other product gets a single wind pressure
 * row. Live values come in through onDeviceAttr and build up in mHashMap. The direction label is
 * set both by a repository request at start-up and by onDeviceLevel. Tapping a row opens
 * SensorTableActivity for that attribute, and the bus address loss flag adds or removes an entry
 * in faultDialog.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.Checkable
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.textString
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.defBackground
import kotlinx.android.synthetic.main.activity_sensor_wind.*
import kotlinx.coroutines.launch
import org.json.JSONObject

class SensorWindActivity : DeviceActivity<DeviceModel>() {

    /**
     * Uses the same product check as the click handler and the layout branch in onViewCreated, so
     * the offline image matches the background chosen there.
     */
    override fun offlineId() = if(
        device?.productName == "KCGQ-0109"
    ){
        R.drawable.img_wind2
    }else{
        R.drawable.img_wind
    }

    override fun layoutId() = R.layout.activity_sensor_wind

    /**
     * Stays null until onViewCreated runs, which is why onDeviceAttr reaches it through a safe
     * call.
     */
    var faultDialog: FaultDialog? = null
    override fun onViewCreated() {
        super.onViewCreated()

        // The callback opens FaultGeneralActivity only when the list it gets is non-empty; with a
        // null device, id.toString() passes the text "null".
        faultDialog = FaultDialog(this@SensorWindActivity){
            if(it.size > 0){
                FaultGeneralActivity.startById(this@SensorWindActivity, device?.id.toString())
            }
        }

        itembutton1.defBackground()
        // One drawable is shared by tv_right and, for KCGQ-0109, tv_right1; setCompoundDrawables
        // draws it at the 7 by 11 dp bounds set here.
        val drawable: Drawable? = resources.getDrawable(R.drawable.ic_arrow_right_gray, theme)
        drawable?.setBounds(0, 0, getDp(7), getDp(11)) //第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
        tv_right.compoundDrawablePadding = getDp(16)
        tv_right.setCompoundDrawables(
            null,
            null,
            drawable,
            null
        ) //参数依次是左、上、右、下
        itembutton1.setOnClickListener {
            // 800ms 内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: a tap 500 ms after the last accepted one is ignored, and one 900 ms after
            // it is handled; a Checkable view skips this check.
            if (currentTimeMillis - itembutton1.lastClickTime > 800 || itembutton1 is Checkable) {
                itembutton1.lastClickTime = currentTimeMillis
                // The table opened matches the row-1 label set further down, direction on
                // KCGQ-0109 and pressure on other products.
                if(device?.productName == "KCGQ-0109") {
                    startSensorTableActivity(
                        title = "风向",
                        identifier = "WindDirection",
                        unit = "°"
                    )
                }else{
                    startSensorTableActivity(
                        title = "风压",
                        identifier = "WindPressure",
                        unit = "hpa"
                    )
                }
            }
        }
        itembutton2.setOnClickListener {
            // 800ms 内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - itembutton2.lastClickTime > 800 || itembutton2 is Checkable) {
                itembutton2.lastClickTime = currentTimeMillis
                startSensorTableActivity(
                    title = "风速",
                    identifier = "WindSpeed",
                    unit = "m/s"
                )
            }
        }
        if(device?.productName == "KCGQ-0109") {
            iv_bg.setBackgroundResource(R.drawable.img_wind2)
            itembutton2.defBackground()
            tv_right1.compoundDrawablePadding = getDp(16)
            tv_right1.setCompoundDrawables(
                null,
                null,
                drawable,
                null
            ) //参数依次是左、上、右、下

            tv_left.text = "风向"
            tv_left1.text = "风速"
            // "--" stands in until the first attribute update or direction label arrives.
            tv_right.text = textString("--", " °")
            tv_right1.text = textString("--", " m/s")
        }else{
            iv_bg.setBackgroundResource(R.drawable.img_wind)
            itembutton2.gone
            tv_left.text = "风压"
            tv_right.text = textString("--", " hpa")
        }



        // If the request or the parse fails, the coroutine ends and the placeholders stay as they
        // are.
        lifecycleScope.launch {
            val json = try {
                // A null device sends an empty id.
                val rep = AliRepository.roomService.listDeviceAttrWindConvert(device?.id ?: "")
                JSONObject(rep.string())
            } catch (e: Exception) {
                return@launch
            }
            val data = json.optJSONArray("data")
            data?.let {
                (0 until it.length()).forEach { i ->
                    val item = data.optJSONObject(i)

                    // Only WindDirection entries are used, and return@forEach skips an empty label
                    // the way continue would.
                    if (item.optString("deviceAttrKey") == "WindDirection") {
                        val value = item.optString("windAttrLabel")
                        // 如果数据文件中有该属性 则更新UI
                        if(TextUtils.isEmpty(value)) return@forEach
                        tv_right.text = value
                    }
                }
            }
        }
    }

    /**
     * Because values are merged across calls, an update that carries only some keys still
     * re-applies the earlier ones.
     */
    val mHashMap = HashMap<String, String>()
    /**
     * productKey, deviceName and productName become null extras when device is null.
     */
    fun startSensorTableActivity(title: String = "", identifier: String, unit: String) {
        startActivity(
            Intent(this, SensorTableActivity::class.java)
                .putExtra("title", title)
                .putExtra("productKey", this.device?.productKey)
                .putExtra("deviceName", this.device?.deviceName)
                .putExtra("productName", this.device?.productName)
                .putExtra("identifier", identifier)
                .putExtra("unit", unit)
        )
    }

    /**
     * 设备数据通道
     * @param hashMap HashMap<String, String>
     */
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        mHashMap["WindSpeed"]?.let {
            tv_right1.text = textString(it, " m/s")
        }
        mHashMap["WindDirection"]?.let { // 风向
        }
        // Writes tv_right, the row labelled wind pressure on products other than KCGQ-0109.
        mHashMap["WindPressure"]?.let {
            tv_right.text = textString(it, " hpa")
        }

        // "1" adds the fault under the product name, and any other value removes it. The key stays
        // in mHashMap, so every later update applies it again.
        mHashMap["BusAddrLossFaultSta"]?.let {
            if(it == "1") {
                faultDialog?.addFault(
                    device?.productName ?: "",
                    "BusAddrLossFaultSta"
                )
            }else{
                faultDialog?.removeFault("BusAddrLossFaultSta")
            }
        }
    }

    override fun onDeviceLevel(text: String) {
        super.onDeviceLevel(text)
        // If propertiesList is missing, jsonLevel is null and the call to length() throws; that
        // error and any parse error end up in the catch below.
        try {
            val json = JSONObject(text)
            val jsonLevel = json.optJSONArray("propertiesList")
            (0 until jsonLevel.length()).forEach {
                val item = jsonLevel.optJSONObject(it)
                // A non-empty convertValue for WindDirection replaces tv_right, the same view the
                // start-up request writes.
                if(item.optString("key") == "WindDirection"){
                    item.optString("convertValue").let {
                        if (!TextUtils.isEmpty(it))
                            tv_right.text = it
                    }
                }

            }
        }catch (e: Throwable){

        }
    }
}
