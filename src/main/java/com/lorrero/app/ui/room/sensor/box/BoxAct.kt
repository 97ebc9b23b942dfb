/*
 * Turns one shared sensor layout into a detail screen for four groups of product keys. It relabels
 * the same title, unit, icon and row slots for each group and tags every tappable row with the
 * attribute key it shows. Tapping a row opens SensorHistoryActivity with that tag and the texts
 * shown at that moment, so initView must run before any click. For the two electrical groups,
 * incoming attribute items are parsed into boxData, one BoxBean per trailing key character, and
 * beforeHandleDevAttr empties it. The switch row sends a Switch command through vm.changeDevState
 * and puts the toggle back if the call reports an error.
 */
package com.lorrero.app.ui.room.sensor.box

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.sensor.SensorHistoryActivity
import kotlinx.android.synthetic.main.act_sensor.*
import org.json.JSONObject

/**
 * The activity is the listener for every row and for the switch, and which of the four key lists
 * holds device?.productKey decides the branch taken in initView, onHandleDevAttr and onClick.
 */
class BoxAct : DevBaseAct(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 室内
    private val inSensor = listOf(
        "a1FKmvQQ4RS"
        , "a12r2DCSY5w"
    )
    // 室外
    private val outSensor = listOf(
        "a14ey0fWWuA"
        , "a1ol3xwaSAS"
    )
    /**
     * Electrical products whose current is shown in mA; they share the electrical layout and
     * attribute parsing with sktSensor.
     */
    private val eleSensor = listOf(
        "a1y9hzUPIzN"
        , "a18qFEaADWJ"
        , "a1Fxc9QiWBo"
        , "a1IYMarWQ2Q"
        , "a1ER9bieQ3g"
    )

    /**
     * Socket products; like eleSensor, but current is shown in A and the switch row is made
     * visible.
     */
    private val sktSensor = listOf(
        "a1GqzaWEsKk"
        , "a1rLJTful0e"
        , "a1pskLqR79G"
    )

    // 获取插座的属性数据
    val boxData = SparseArray<BoxBean>()

    /**
     * A null device or a productKey found in no list matches no branch, so the layout keeps its
     * defaults and no row gets a tag.
     */
    override fun initView() {
        // `in` tests each list by string equality and the first matching branch wins; none of the
        // lists share an entry, so at most one branch applies.
        when (device?.productKey) {
            in inSensor -> {
                tv_left_top.text = "室内温度"
                tv_right_top.text = "室内湿度"

                tv_view_name_1.text = "PM2.5"
                tv_view_name_2.text = "CO2"
                tv_view_name_3.text = "甲醛"
                tv_view_name_4.text = "TVOC"
                ll_view_5.visibility = View.GONE

                tv_left_unit.text = "℃"
                tv_right_unit.text = "%"

                // Each row's tag is the attribute key that onClick passes to the history screen,
                // so a label and its tag must be changed together.
                ll_view_1.tag = "PM25"
                ll_view_2.tag = "CO2"
                ll_view_3.tag = "HCHO"
                ll_view_4.tag = "TVOC"

                ll_left_view.tag = "Temperature"
                ll_right_view.tag = "Humidity"

                iv_view_icon_1.setImageResource(R.drawable.ic_sensor_air_pm25)
                iv_view_icon_2.setImageResource(R.drawable.ic_sensor_air_co2)
                iv_view_icon_3.setImageResource(R.drawable.ic_sensor_air_hcho)
                iv_view_icon_4.setImageResource(R.drawable.ic_sensor_air_tvoc)
            }
            in outSensor -> {

                tv_left_top.text = "室外温度"
                tv_right_top.text = "室外湿度"

                tv_left_unit.text = "℃"
                tv_right_unit.text = "%"

                tv_view_name_1.text = "室外光照"
                tv_view_name_2.text = "室外雨感"
                tv_view_name_3.text = "室外风力"
                // Outdoor products show only rows 1 to 3 plus the left and right readings.
                ll_view_4.visibility = View.GONE
                ll_view_5.visibility = View.GONE

                ll_view_1.tag = "illumination"
                ll_view_2.tag = "RainDetect"
                ll_view_3.tag = "WindSpeed"
                ll_left_view.tag = "Temperature"
                ll_right_view.tag = "Humidity"

                iv_view_icon_1.setImageResource(R.drawable.ic_sensor_weather_illumination)
                iv_view_icon_2.setImageResource(R.drawable.ic_sensor_weather_rain_detect)
                iv_view_icon_3.setImageResource(R.drawable.ic_sensor_weather_wind_speed)

            }
            in eleSensor,
            in sktSensor
            -> {
                tv_left_top.text = "电压"
                tv_right_top.text = "电流"

                tv_left_unit.text = "V"
                // The inner when only picks the current unit; an eleSensor key gets "mA" and an
                // sktSensor key gets "A".
                when (device?.productKey) {
                    in eleSensor -> {
                        tv_right_unit.text = "mA"
                    }
                    in sktSensor -> {
                        tv_right_unit.text = "A"
                    }
                }
                tv_view_name_1.text = "功率"
                tv_view_name_2.text = "线路温度"
                tv_view_name_3.text = "日用电量"
                ll_view_4.visibility = View.GONE
                ll_view_5.visibility = View.GONE
                // The level texts are hidden for electrical products, but onClick still reads
                // tv_view_level_1..3.text for rows 1 to 3.
                tv_view_level_1.visibility = View.GONE
                tv_view_level_2.visibility = View.GONE
                tv_view_level_3.visibility = View.GONE

                ll_view_1.tag = "powerValue"
                ll_view_2.tag = "temperatureValue"
                ll_view_3.tag = "dailyeleQuantity"
                ll_left_view.tag = "voltageValue"
                ll_right_view.tag = "electricValue"

                iv_view_icon_1.setImageResource(R.drawable.ic_sensor_ebox_power_value)
                iv_view_icon_2.setImageResource(R.drawable.ic_sensor_ebox_temperature_value)
                iv_view_icon_3.setImageResource(R.drawable.ic_sensor_ebox_dailyele_quantity)
                // Icon 5 is set for both electrical groups, yet row 5 only becomes visible for
                // sockets.
                iv_view_icon_5.setImageResource(R.drawable.ic_sensor_ebox_switch)

                // 插座,显示开关
                if (device?.productKey!! in sktSensor) {
                    ll_view_5.visibility = View.VISIBLE
                }
            }
        }
        ll_left_view.setOnClickListener(this)
        ll_right_view.setOnClickListener(this)
        ll_view_1.setOnClickListener(this)
        ll_view_2.setOnClickListener(this)
        ll_view_3.setOnClickListener(this)
        // Row 5 gets no click listener; its only interaction is btn_switch.
        ll_view_4.setOnClickListener(this)

        // The switch listener is attached for every product, even when row 5 stays hidden.
        btn_switch.setOnCheckedChangeListener(this)
    }

    override fun getLayoutId() = R.layout.act_sensor

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        val productKey = device?.productKey
        if (productKey in eleSensor) {

        } else if (productKey in sktSensor) {

        }
    }

    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
        // Emptying the map stops beans of sockets from an earlier batch of attributes from
        // surviving into the next one.
        boxData.clear()
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        // The `!!` throws if device is null, before any item is looked at.
        val productKey = device?.productKey!!
        if (productKey in eleSensor
            ||
            productKey in sktSensor
        ) {
            item.deviceAttrKey.run {
                // This `return` leaves onHandleDevAttr entirely, because run is inline; a null or
                // empty key is skipped.
                if (TextUtils.isEmpty(this)) return

                // The slot is the Int code of the key's last character, e.g. "Switch2" gives '2',
                // code 50; keys with no digit suffix fall into slots by their last letter, so
                // "voltageValue" and "electricValue" both land on 'e', code 101, and share one
                // bean.
                val socketNo = this.last()
                var boxBean: BoxBean
                // The bean is fetched or created, so several items for the same slot fill the same
                // BoxBean.
                if (boxData[socketNo.code] == null) {
                    boxBean = BoxBean()
                    boxData.put(socketNo.code, boxBean)
                } else {
                    boxBean = boxData[socketNo.code]
                }
                // A decimal value is truncated, and an empty or non-numeric value is skipped.
                val number = item.deviceAttrValue.toDoubleOrNull()?.toLong()
                // Branches are tried in order and only the first match runs; numeric fields are
                // left unchanged when number is null.
                when {
                    // Matching uses case-sensitive substrings, so a key such as "voltageValue2"
                    // still matches.
                    this.contains("voltageValue") -> {
                        number?.let { boxBean.voltageValue = it }
                    }
                    this.contains("electricValue") -> {
                        number?.let { boxBean.electricValue = it }
                    }
                    this.contains("powerValue") -> {
                        number?.let { boxBean.powerValue = it }
                    }
                    this.contains("temperatureValue") -> {
                        number?.let { boxBean.temperatureValue = it }
                    }
                    this.contains("dailyeleQuantity") -> {
                        number?.let { boxBean.dailyeleQuantity = it }
                    }
                    this.contains("Switch") -> {
                        // Switch and leakElectricity compare the raw string to "1", so "0", "true"
                        // or "1.0" all give false.
                        boxBean.Switch = item.deviceAttrValue == "1"
                    }
                    this.contains("leakElectricity") -> {
                        boxBean.leakElectricity = item.deviceAttrValue == "1"
                    }
                    else -> {}
                }

            }
        }
    }


    /**
     * Without a device, a tip is shown and nothing is opened; otherwise the view id picks which
     * row's data goes to the history screen.
     */
    override fun onClick(v: View?) {
        if (device == null) {
            SnackbarExtUtils.showTipView("连接异常，请退出页面重试！")
            return
        }
        when (v?.id) {
            R.id.ll_left_view -> {
                // Environmental products pass the value view's tag as the last argument, or ""
                // when it has none; electrical products pass a fixed title and "".
                when (device?.productKey!!) {
                    in inSensor,
                    in outSensor -> {
                        SensorHistoryActivity.start(
                            this
                            , device?.productKey!!
                            , tv_left_top.text as String
                            , device?.deviceName!!
                            , ll_left_view.tag as String
                            , tv_left_value.text as String
                            , tv_left_unit.text as String
                            , tv_left_value.tag as String? ?: ""
                        )
                    }
                    in eleSensor,
                    in sktSensor -> {
                        //电压
                        SensorHistoryActivity.start(
                            this
                            , device?.productKey!!
                            , "电压"
                            , device?.deviceName!!
                            , ll_left_view.tag as String
                            , tv_left_value.text as String
                            , tv_left_unit.text as String
                            , ""
                        )
                    }
                }
            }
            // Mirrors the left reading, using the right-hand views and the fixed title "电流" for
            // electrical products.
            R.id.ll_right_view -> {
                when (device?.productKey!!) {
                    in inSensor,
                    in outSensor -> {
                        SensorHistoryActivity.start(
                            this
                            , device?.productKey!!
                            , tv_right_top.text as String
                            , device?.deviceName!!
                            , ll_right_view.tag as String
                            , tv_right_value.text as String
                            , tv_right_unit.text as String
                            , tv_right_value.tag as String? ?: ""
                        )
                    }
                    in eleSensor,
                    in sktSensor -> {
                        //电流
                        SensorHistoryActivity.start(
                            this
                            , device?.productKey!!
                            , "电流"
                            , device?.deviceName!!
                            , ll_right_view.tag as String
                            , tv_right_value.text as String
                            , tv_right_unit.text as String
                            , ""
                        )
                    }
                }
            }
            // Rows 1 to 4 all pass their name, tag, value, unit and level texts in the same order
            // as the left and right readings.
            R.id.ll_view_1 -> {
                SensorHistoryActivity.start(
                    this
                    , device?.productKey!!
                    , tv_view_name_1.text as String
                    , device?.deviceName!!
                    , ll_view_1.tag as String
                    , tv_view_value_1.text as String
                    , tv_view_unit_1.text as String
                    , tv_view_level_1.text as String
                )
            }
            R.id.ll_view_2 -> {
                SensorHistoryActivity.start(
                    this
                    , device?.productKey!!
                    , tv_view_name_2.text as String
                    , device?.deviceName!!
                    , ll_view_2.tag as String
                    , tv_view_value_2.text as String
                    , tv_view_unit_2.text as String
                    , tv_view_level_2.text as String
                )
            }
            R.id.ll_view_3 -> {
                SensorHistoryActivity.start(
                    this
                    , device?.productKey!!
                    , tv_view_name_3.text as String
                    , device?.deviceName!!
                    , ll_view_3.tag as String
                    , tv_view_value_3.text as String
                    , tv_view_unit_3.text as String
                    , tv_view_level_3.text as String
                )
            }
            // Row 4 is only visible for indoor products, since the other branches hide it.
            R.id.ll_view_4 -> {
                SensorHistoryActivity.start(
                    this
                    , device?.productKey!!
                    , tv_view_name_4.text as String
                    , device?.deviceName!!
                    , ll_view_4.tag as String
                    , tv_view_value_4.text as String
                    , tv_view_unit_4.text as String
                    , tv_view_level_4.text as String
                )
            }
        }
    }


    /**
     * The label is updated at once, before the command's result is known, and is corrected only on
     * error.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.btn_switch -> {  // 开关
                tv_view_value_5.text = if (isChecked) "开" else "关"
                val json = JSONObject()
                // The payload is a single field, e.g. {"Switch":1} when turned on and {"Switch":0}
                // when turned off.
                json.put("Switch", if (isChecked) 1 else 0)
                val param = json.toString()
                // Each toggle observes the LiveData returned for that call, tied to this
                // activity's lifecycle.
                vm.changeDevState(device!!.productKey.toString(), device!!.deviceName, param)
                    .observe(this, Observer { resource ->
                        when (resource?.status) {
                            Status.SUCCESS -> {
                                SnackbarExtUtils.showTipView("插座控制指令已下发")
                            }
                            Status.ERROR -> {
                                // 发送失败，回退开关状态
                                btn_switch.setOnCheckedChangeListener(null)
                                btn_switch.isChecked = !isChecked
                                // The label is recomputed from the restored state, so it matches
                                // the switch again.
                                tv_view_value_5.text = if (btn_switch.isChecked) "开" else "关"
                                btn_switch.setOnCheckedChangeListener(this)
                                SnackbarExtUtils.showTipView("插座控制指令下发异常")
                            }
                            else -> {}
                        }
                    })
            }
        }
    }
}
