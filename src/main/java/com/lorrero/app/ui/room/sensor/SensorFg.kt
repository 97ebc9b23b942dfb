/*
 * Shows live readings for one device family, chosen by the device's product key: indoor air
 * sensors, outdoor weather sensors, electricity meters or sockets. initView relabels a shared
 * layout of two headline slots and five card rows, and stores in each clickable slot's tag the
 * attribute key it displays. onHandleDevAttr routes each incoming attribute to its slot, and
 * afterHandleDevAttr checks a whole batch for the leak flag. Tapping a slot reads its label, key,
 * value, unit and level back from the views and opens SensorHistoryActivity. For sockets, toggling
 * the switch sends a Switch command through vm.changeDevState and flips the switch back if the
 * call reports an error.
 */
package com.lorrero.app.ui.room.sensor

import android.view.View
import android.widget.CompoundButton

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R

import kotlinx.android.synthetic.main.fg_sensor.*

import org.json.JSONObject

    /**
     * The fragment is its own click and checked-change listener, so one instance is registered on
     * every history slot and on the switch, and the handlers tell them apart by view id.
     */
    class SensorFg : BaseSensorFg(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        override fun getLayoutId() = R.layout.fg_sensor

        //室内、室外传感器
        private val inSensor = listOf("a1FKmvQQ4RS", "a12r2DCSY5w")
        /**
         * A product key found in none of these lists matches no when branch here or below, so the
         * layout keeps its defaults and incoming attributes are ignored.
         */
        private val outSensor = listOf("a14ey0fWWuA", "a1ol3xwaSAS")

        //电表、插座
        private val eleSensor = listOf("a1y9hzUPIzN", "a18qFEaADWJ", "a1Fxc9QiWBo", "a1IYMarWQ2Q", "a1ER9bieQ3g")
        /**
         * Meters and sockets share labels, tags and attribute keys. They differ only in the
         * current unit (mA versus A) and in the switch row, which is shown only for sockets.
         */
        private val sktSensor = listOf("a1GqzaWEsKk", "a1rLJTful0e", "a1pskLqR79G")

        override fun initView(view: View) {
            super.initView(view)
            // A null product key is not contained in any list, so no branch runs and the labels
            // and tags stay unset.
            val productKey = device?.productKey
            when (productKey) {
                in inSensor -> {
                    //室内传感器
                    tv_left_top.text = "室内温度"
                    tv_right_top.text = "室内湿度"

                    tv_view_name_1.text = "PM2.5"
                    tv_view_name_2.text = "CO2"
                    tv_view_name_3.text = "甲醛"
                    tv_view_name_4.text = "TVOC"
                    ll_view_5.visibility = View.GONE

                    tv_left_unit.text = "℃"
                    tv_right_unit.text = "%"

                    // Each tag equals the deviceAttrKey that onHandleDevAttr writes into the same
                    // slot, for example "PM25" for card 1. onClick sends it to the history screen
                    // as the attribute key.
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
                    //室外传感器
                    tv_left_top.text = "室外温度"
                    tv_right_top.text = "室外湿度"

                    tv_left_unit.text = "℃"
                    tv_right_unit.text = "%"

                    tv_view_name_1.text = "室外光照"
                    tv_view_name_2.text = "室外雨感"
                    tv_view_name_3.text = "室外风力"
                    // Outdoor sensors use only three card rows, so rows 4 and 5 are hidden.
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
                in eleSensor, in sktSensor -> {
                    //电表插座
                    tv_left_top.text = "电压"
                    tv_right_top.text = "电流"

                    tv_left_unit.text = "V"
                    // The outer branch has already matched one of these two lists, so exactly one
                    // of these assignments runs.
                    when (productKey) {
                        in eleSensor -> tv_right_unit.text = "mA"
                        in sktSensor -> tv_right_unit.text = "A"
                    }

                    tv_view_name_1.text = "功率"
                    tv_view_name_2.text = "线路温度"
                    tv_view_name_3.text = "日用电量"
                    ll_view_4.visibility = View.GONE
                    ll_view_5.visibility = View.GONE

                    // These readings have no level text. onClick still passes whatever text these
                    // views hold as the level argument.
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
                    // The switch icon is set for meters too, but row 5 stays hidden unless the key
                    // is a socket key.
                    iv_view_icon_5.setImageResource(R.drawable.ic_sensor_ebox_switch)

                    // The !! cannot fail here, because this branch runs only after the key matched
                    // one of the lists.
                    when (device?.productKey!!) {
                        in sktSensor -> ll_view_5.visibility = View.VISIBLE
                    }
                }
            }

            // ll_view_5 gets no click listener, so the socket switch row never opens a history
            // screen.
            ll_left_view.setOnClickListener(this)
            ll_right_view.setOnClickListener(this)
            ll_view_1.setOnClickListener(this)
            ll_view_2.setOnClickListener(this)
            ll_view_3.setOnClickListener(this)
            ll_view_4.setOnClickListener(this)

            // onHandleDevAttr detaches this listener while it applies a reported switch state,
            // then registers it again.
            btn_switch.setOnCheckedChangeListener(this)
        }

        /**
         * Dispatches first on the product key and then on the attribute key, and ignores any key
         * not listed. Level values go through toInt(), so a non-numeric value throws
         * NumberFormatException. The !! throws if the device or its product key is null.
         */
        override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
            when (device?.productKey!!) {
                in inSensor -> {
                    when (item.deviceAttrKey) {
                        "Temperature" -> tv_left_value.text = item.deviceAttrValue
                        "Humidity" -> tv_right_value.text = item.deviceAttrValue

                        "TemperatureLevel" -> tv_left_value.tag = SensorUtil.getTemperatureLevel(item.deviceAttrValue.toInt())
                        "HumidityLevel" -> tv_right_value.tag = SensorUtil.getHumidityLevel(item.deviceAttrValue.toInt())
                        "AirQuality" -> iv_head_img.setImageResource(SensorUtil.getAirQualityImgId(item.deviceAttrValue.toInt()))

                        "PM25" -> {
                            // The unit is written together with the value, so a card shows no unit
                            // until its first reading arrives.
                            tv_view_value_1.text = item.deviceAttrValue
                            tv_view_unit_1.text = "μg/m³"
                        }
                        "CO2" -> {
                            tv_view_value_2.text = item.deviceAttrValue
                            tv_view_unit_2.text = "ppm"
                        }
                        "HCHO" -> {
                            tv_view_value_3.text = item.deviceAttrValue
                            tv_view_unit_3.text = "μg/m³"
                        }
                        "TVOC" -> {
                            tv_view_value_4.text = item.deviceAttrValue
                            tv_view_unit_4.text = "μg/m³"
                        }

                        "PM25Level" -> tv_view_level_1.text = SensorUtil.getPM25Level(item.deviceAttrValue.toInt())
                        "CO2Level" -> tv_view_level_2.text = SensorUtil.getCO2Level(item.deviceAttrValue.toInt())
                        "HCHOLevel" -> tv_view_level_3.text = SensorUtil.getHCHOLevel(item.deviceAttrValue.toInt())
                        "TVOCLevel" -> tv_view_level_4.text = SensorUtil.getTVOCLevel(item.deviceAttrValue.toInt())
                    }
                }
                in outSensor -> {
                    when (item.deviceAttrKey) {
                        "Temperature" -> tv_left_value.text = item.deviceAttrValue
                        "Humidity" -> tv_right_value.text = item.deviceAttrValue

                        "TemperatureLevel" -> tv_left_value.tag = SensorUtil.getTemperatureLevel(item.deviceAttrValue.toInt())
                        "HumidityLevel" -> tv_right_value.tag = SensorUtil.getHumidityLevel(item.deviceAttrValue.toInt())
                        "RainDetect" -> {
                            // Outdoor card 2 shows only the getRainDetect text and never a numeric
                            // value. For the header, "0" gives the sunny image and any other value
                            // the rainy one.
                            tv_view_level_2.text = SensorUtil.getRainDetect(item.deviceAttrValue.toInt())
                            iv_head_img.setImageResource(if (item.deviceAttrValue == "0") R.mipmap.ic_sensor_weather_sunny else R.mipmap.ic_sensor_weather_rainy)
                        }

                        "illumination" -> {
                            tv_view_value_1.text = item.deviceAttrValue
                            tv_view_unit_1.text = "lm"
                        }
                        "WindSpeed" -> {
                            tv_view_value_3.text = item.deviceAttrValue
                            tv_view_unit_3.text = "m/s"
                        }

                        "illuminationLevel" -> tv_view_level_1.text = SensorUtil.getIlluminationLevel(item.deviceAttrValue.toInt())
                        "WindSpeedLevel" -> tv_view_level_3.text = SensorUtil.getWindSpeedLevel(item.deviceAttrValue.toInt())
                    }
                }
                in eleSensor, in sktSensor -> {
                    when (item.deviceAttrKey) {
                        "voltageValue" -> tv_left_value.text = item.deviceAttrValue
                        "electricValue" -> tv_right_value.text = item.deviceAttrValue

                        "powerValue" -> {
                            tv_view_value_1.text = item.deviceAttrValue
                            tv_view_unit_1.text = "W"
                        }
                        "temperatureValue" -> {
                            tv_view_value_2.text = item.deviceAttrValue
                            tv_view_unit_2.text = "℃"
                        }
                        "dailyeleQuantity" -> {
                            tv_view_value_3.text = item.deviceAttrValue
                            tv_view_unit_3.text = "kW·h"
                        }

                        "leakElectricity" -> if (item.deviceAttrValue == "1") iv_head_img.setImageResource(R.mipmap.ic_sensor_ebox_leak)

                        "Switch" -> {
                            // The listener is removed first so that setting isChecked from a
                            // device report does not call onCheckedChanged and send a command back
                            // to the device.
                            btn_switch.setOnCheckedChangeListener(null)
                            btn_switch.isChecked = item.deviceAttrValue == "1"
                            tv_view_value_5.text = if (btn_switch.isChecked) "开" else "关"
                            btn_switch.setOnCheckedChangeListener(this)

                            // This can replace a leak image set earlier in the same batch.
                            // afterHandleDevAttr reapplies the leak image after scanning the whole
                            // bean.
                            iv_head_img.setImageResource(if (item.deviceAttrValue == "1") R.mipmap.ic_sensor_ebox_flow else R.mipmap.ic_sensor_ebox_off)
                        }
                    }
                }
            }
        }

        /**
         * Runs over the whole batch for meters and sockets. Any item with leakElectricity "1" sets
         * the leak header, whichever attribute came last.
         */
        override fun afterHandleDevAttr(bean: DeviceAttrBean) {
            when (device?.productKey) {
                in eleSensor, in sktSensor -> {
                    for (item in bean) {
                        if (item.deviceAttrKey == "leakElectricity" && item.deviceAttrValue == "1") {
                            iv_head_img.setImageResource(R.mipmap.ic_sensor_ebox_leak)
                        }
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            // Guards the !! dereferences below. Without a device, no history screen opens and only
            // a tip is shown.
            if (device == null) {
                SnackbarExtUtils.showTipView("连接异常，请退出页面重试！")
                return
            }

            when (v?.id) {
                R.id.ll_left_view -> when (device?.productKey!!) {
                    in inSensor, in outSensor -> {
                        // Environmental sensors take the title from the headline label and the
                        // level from the value view's tag. The tag is null until a level attribute
                        // arrives, so "" is passed instead.
                        SensorHistoryActivity.start(requireContext(), device?.productKey!!, tv_left_top.text as String, device?.deviceName!!, ll_left_view.tag as String, tv_left_value.text as String,tv_left_unit.text as String,tv_left_value.tag as String? ?: "")
                    }
                    in eleSensor, in sktSensor -> {
                        // Meters and sockets have no level, so the title is fixed and the level
                        // argument is "".
                        SensorHistoryActivity.start(requireContext(), device?.productKey!!, "电压", device?.deviceName!!, ll_left_view.tag as String, tv_left_value.text as String,tv_left_unit.text as String,"")
                    }
                }
                R.id.ll_right_view -> when (device?.productKey!!) {
                    in inSensor, in outSensor -> {
                        SensorHistoryActivity.start(requireContext(), device?.productKey!!, tv_right_top.text as String, device?.deviceName!!, ll_right_view.tag as String, tv_right_value.text as String,tv_right_unit.text as String,tv_right_value.tag as String? ?: "")
                    }
                    in eleSensor, in sktSensor -> {
                        SensorHistoryActivity.start(requireContext(), device?.productKey!!, "电流", device?.deviceName!!, ll_right_view.tag as String, tv_right_value.text as String,tv_right_unit.text as String,"")
                    }
                }
                // The card rows pass the level view's text as the level argument. For meters and
                // sockets these views are hidden but still read.
                R.id.ll_view_1 -> SensorHistoryActivity.start(requireContext(), device?.productKey!!, tv_view_name_1.text as String, device?.deviceName!!, ll_view_1.tag as String, tv_view_value_1.text as String,tv_view_unit_1.text as String,tv_view_level_1.text as String)
                R.id.ll_view_2 -> SensorHistoryActivity.start(requireContext(), device?.productKey!!, tv_view_name_2.text as String, device?.deviceName!!, ll_view_2.tag as String, tv_view_value_2.text as String,tv_view_unit_2.text as String,tv_view_level_2.text as String)
                R.id.ll_view_3 -> SensorHistoryActivity.start(requireContext(), device?.productKey!!, tv_view_name_3.text as String, device?.deviceName!!, ll_view_3.tag as String, tv_view_value_3.text as String,tv_view_unit_3.text as String,tv_view_level_3.text as String)
                R.id.ll_view_4 -> SensorHistoryActivity.start(requireContext(), device?.productKey!!, tv_view_name_4.text as String, device?.deviceName!!, ll_view_4.tag as String, tv_view_value_4.text as String,tv_view_unit_4.text as String,tv_view_level_4.text as String)
            }
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                when (buttonView?.id) {
                    R.id.btn_switch -> {
                        // The on/off label changes at once, before the device confirms anything.
                        tv_view_value_5.text = if (isChecked) "开" else "关"
                        val jobj = JSONObject().apply {
                            // The command uses 1 and 0, the same encoding onHandleDevAttr reads
                            // back as "1" when it sets the switch state.
                            put("Switch", if (isChecked) 1 else 0)
                        }
                        // The fragment is the lifecycle owner for this observation, and each
                        // toggle starts a new request and a new observer.
                        vm.changeDevState(device!!.productKey.toString(),device!!.deviceName,jobj.toString())
                            .observe(this){
                                when (it?.status) {
                                    Status.SUCCESS -> {
                                        val bean = it.data
                                        bean.apply {
                                            SnackbarExtUtils.showTipView("插座控制指令已下发")
                                        }
                                    }
                                    Status.ERROR -> {
                                        btn_switch.setOnCheckedChangeListener(null)
                                        // Reverting with the listener removed stops the reset from
                                        // calling this method again and sending the opposite
                                        // command. For example, a failed switch-on (isChecked
                                        // true) restores the switch to off and the label to 关.
                                        btn_switch.isChecked = !isChecked
                                        tv_view_value_5.text = if (btn_switch.isChecked) "开" else "关"
                                        btn_switch.setOnCheckedChangeListener(this)

                                        SnackbarExtUtils.showTipView("插座控制指令下发异常")
                                    }
                                    else -> {}
                                }
                            }
                    }
                }
        }
    }
