/*
 * Shows live readings for several sensor and power devices on one shared layout. It sorts each
 * device by its productName into one of four families: indoor air, outdoor weather, distribution
 * box or socket. initView relabels the generic tiles for that family and stores an attribute key
 * in each tile's tag. onHandleDevAttr, which the push hook also forwards to, routes each incoming
 * attribute by family and key into those tiles. Tapping a tile opens SensorHistoryActivity with
 * that tile's tag, label, value, unit and level. The socket switch sends a JSON command through vm
 * and rolls back on error, and a bus fault attribute triggers a fault lookup shown in a bottom
 * sheet.
 */
package com.lorrero.app.ui.room.sensor

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.device.table.FaultActivity
import com.lorrero.app.ui.room.device.table.FaultDialog
import kotlinx.android.synthetic.main.act_sensor.*
import org.json.JSONObject

class SensorAct : DevBaseAct(),View.OnClickListener, CompoundButton.OnCheckedChangeListener  {
    /**
     * Each family is matched by exact productName in these lists. A name found in none of them
     * leaves the layout unconfigured and every attribute unhandled, because every branch in
     * initView, onHandleDevAttr and onClick tests membership here.
     */
    private val inSensor = listOf("LD-ESRA02A","KCGL-0101")//室内
    private val outSensor = listOf("KCGQ-0107A")//室外
    private val eleSensor = listOf("KMKC-0108A")//配电箱
    private val sktSensor = listOf("KCZC-0102A")//电器模块（插座）
    /**
     * Created on first use. Only executeFault uses it; the switch command goes through the
     * inherited vm instead.
     */
    private val devVm: DevVm by lazy { getVM(DevVm::class.java)}
    /**
     * These copies start as empty strings and stay empty when the matching device field is null.
     * productName feeds executeFault and deviceId feeds the fault detail screen.
     */
    private var productKey: String = ""
    private var productName: String = ""
    private var deviceName: String = ""
    var deviceId: String = ""

    override fun beforeHandleDevAttr(bean: DeviceAttrBean) {
    }
    override fun getLayoutId(): Int {
        return R.layout.act_sensor
    }
    override fun refreshWhenReceivedPushMessage(): Boolean {
        return false
    }
    override fun getOfflineDrawable(): Int {
        // The socket model, the only entry in sktSensor, gets the socket-off picture. Every other
        // product, including an unknown or null name, falls back to the fresh-air offline picture.
        return if (device?.productName == "KCZC-0102A")R.drawable.devicepage_pic_socket_off else R.drawable.devicepage_pic_freshair_offline
    }

    /**
     * Calls super first, then copies the device's non-null key, name, device name and id into this
     * activity's fields. It must run before executeFault, which reads productName.
     */
    override fun initData() {
        super.initData()
        device?.let {
            it.productKey?.let {
                productKey = it
            }
            it.productName?.let {
                productName = it
            }
            it.deviceName?.let {
                deviceName = it
            }
            it.id?.let {
                deviceId = it
            }
        }
        // The callback receives a list and opens FaultActivity, with type argument 2 and the list
        // as an array, only when the list is not empty.
        faultDialog = FaultDialog(this){
            if (it.size>0){
                FaultActivity.start(this,2,it.toTypedArray())
            }
        }
    }

    /**
     * Relabels the shared layout for the device family and sets each clickable tile's tag to the
     * attribute key that tile displays, so onClick can pass the key on without a per-family
     * lookup. If device or its productName is null the layout keeps its defaults, but the click
     * listeners below are still attached.
     */
    override fun initView() {
        device?.let {
            it.productName?.let {
                if(inSensor.contains(it)){
                    tv_left_top.text = "室内温度"
                    tv_right_top.text = "室内湿度"
                    tv_view_name_1.text = "PM2.5"
                    tv_view_name_2.text = "CO2"
                    tv_view_name_3.text = "甲醛"
                    tv_view_name_4.text = "TVOC"
                    // Indoor air uses four tiles, so the fifth row, which holds the switch, is
                    // hidden.
                    ll_view_5.visibility = View.GONE
                    tv_left_unit.text = "℃"
                    tv_right_unit.text = "%"
                    ll_view_1.tag = "PM25"
                    ll_view_2.tag = "CO2"
                    // The formaldehyde tile's key depends on the model: one indoor model reports
                    // it as CH2O, the other as HCHO. onHandleDevAttr writes both keys into tile 3.
                    if(it=="KCGL-0101") ll_view_3.tag = "CH2O" else ll_view_3.tag = "HCHO"
                    ll_view_4.tag = "TVOC"
                    ll_left_view.tag = "Temperature"
                    ll_right_view.tag = "Humidity"
                    iv_view_icon_1.setImageResource(R.drawable.ic_sensor_air_pm25)
                    iv_view_icon_2.setImageResource(R.drawable.ic_sensor_air_co2)
                    iv_view_icon_3.setImageResource(R.drawable.ic_sensor_air_hcho)
                    iv_view_icon_4.setImageResource(R.drawable.ic_sensor_air_tvoc)
                }else if(outSensor.contains(it)){
                    tv_left_top.text = "室外温度"
                    tv_right_top.text = "室外湿度"
                    tv_left_unit.text = "℃"
                    tv_right_unit.text = "%"
                    tv_view_name_1.text = "室外光照"
                    tv_view_name_2.text = "室外雨感"
                    tv_view_name_3.text = "室外风力"
                    // Outdoor weather fills only three tiles.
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
                }else if(eleSensor.contains(it)||sktSensor.contains(it)){
                    tv_left_top.text = "电压"
                    tv_right_top.text = "电流"
                    tv_left_unit.text = "V"
                    if (eleSensor.contains(it)){
                        tv_right_unit.text = "mA"
                    }else if(sktSensor.contains(it)){
                        tv_right_unit.text = "A"
                    }
                    tv_view_name_1.text = "功率"
                    tv_view_name_2.text = "线路温度"
                    tv_view_name_3.text = "日用电量"
                    ll_view_4.visibility = View.GONE
                    ll_view_5.visibility = View.GONE

                    // Power readings have no level grading, so the level texts of tiles 1 to 3 are
                    // hidden.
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
                    iv_view_icon_5.setImageResource(R.drawable.ic_sensor_ebox_switch)
                    // Row 5 was hidden above for both power families. This shows it again only for
                    // the socket, so the distribution box never displays a switch.
                    if(sktSensor.contains(device?.productName!!)){
                        ll_view_5.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Only the left and right halves and tiles 1 to 4 get click handling. The switch row is
        // driven by the checked-change listener instead.
        ll_left_view.setOnClickListener(this)
        ll_right_view.setOnClickListener(this)

        ll_view_1.setOnClickListener(this)
        ll_view_2.setOnClickListener(this)
        ll_view_3.setOnClickListener(this)
        ll_view_4.setOnClickListener(this)

        // This listener is detached whenever code sets isChecked, both in the Switch attribute
        // handler and in the error rollback, so that only user taps send a command.
        btn_switch.setOnCheckedChangeListener(this)
    }

    /**
     * Built in initData.
     */
    private var faultDialog:FaultDialog? = null

    /**
     * Scans the whole batch for a leakElectricity value of "1" and, for either power family,
     * switches the header image to the leak picture. A value of "0" restores nothing here; that is
     * left to the Switch attribute.
     */
    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
            if (eleSensor.contains(device?.productName)||sktSensor.contains(device?.productName)){
                bean.forEach {
                    if (it.deviceAttrKey=="leakElectricity"){
                        if (it.deviceAttrValue=="1"){
                            iv_head_img.setImageResource(R.mipmap.ic_sensor_ebox_leak)
                        }
                    }

                }
        }
    }

    /**
     * Pushed attributes take exactly the same path as fetched ones.
     */
    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        onHandleDevAttr(item)
    }

    /**
     * Dispatches one attribute first by device family, then by key. It needs device and
     * device.productName to be non-null, since each family test asserts them. Values passed
     * through toInt() must be integer strings, or a NumberFormatException is thrown. Keys not
     * listed for the family are ignored.
     */
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        LogUtils.e("SensorAct", "onHandleDevAttr: $item")
        when{
            inSensor.contains(device?.productName!!)->{
                when(item.deviceAttrKey){
                    "AirQuality" ->{
                        // The air quality grade picks the header image rather than any text.
                        iv_head_img.setImageResource(SensorUtil.getAirQualityImgId(item.deviceAttrValue.toInt()))
                    }
                    "TemperatureLevel" ->{
                        // Temperature and humidity grades go into the value view's tag, not its
                        // text. They therefore never appear on screen here, and onClick, which
                        // reads only the text, does not pass them on.
                        tv_left_value.tag = (SensorUtil.getTemperatureLevel(item.deviceAttrValue.toInt()))
                    }
                    "HumidityLevel" ->{
                        LogUtils.e("tv_right_value",SensorUtil.getHumidityLevel(item.deviceAttrValue.toInt()))
                        tv_right_value.tag = (SensorUtil.getHumidityLevel(item.deviceAttrValue.toInt()))
                    }
                    "PM25Level" ->{
                        // For air, SensorUtil turns each grade into text shown under its tile. The
                        // raw values arrive under separate keys further down.
                        tv_view_level_1.text = (SensorUtil.getPM25Level(item.deviceAttrValue.toInt()))
                    }
                    "CO2Level" ->{
                        tv_view_level_2.text = (SensorUtil.getCO2Level(item.deviceAttrValue.toInt()))
                    }
                    "HCHOLevel" ->{
                        tv_view_level_3.text = (SensorUtil.getHCHOLevel(item.deviceAttrValue.toInt()))
                    }
                    "TVOCLevel" ->{
                        tv_view_level_4.text = (SensorUtil.getTVOCLevel(item.deviceAttrValue.toInt()))
                    }
                    "Humidity" ->{
                        tv_right_value.text = (item.deviceAttrValue)
                    }
                    "Temperature" ->{
                        tv_left_value.text = (item.deviceAttrValue)
                    }
                    "PM25" ->{
                        tv_view_value_1.text =( "${item.deviceAttrValue}")
                        tv_view_unit_1.text = "μg/m³"
                    }
                    "CO2" ->{
                        tv_view_value_2.text = ("${item.deviceAttrValue}")
                        tv_view_unit_2.text ="ppm"
                    }
                    "CH2O" ->{
                        tv_view_value_3.text = ("${item.deviceAttrValue}")
                        tv_view_unit_3.text ="PPB"
                        LogUtils.e("甲醛","CH2O","${item.deviceAttrValue}")
                    }
                    "HCHO" ->{
                        tv_view_value_3.text =("${item.deviceAttrValue}")
                        tv_view_unit_3.text =("PPB")
                        LogUtils.e("甲醛","HCHO","${item.deviceAttrValue}")
                    }
                    "TVOC" ->{
                        tv_view_value_4.text = ("${item.deviceAttrValue}")
                        tv_view_unit_4.text = ("PPB")
                    }
                    "BusAddrLossFaultSta"->{
                        LogUtils.e("SensorAct", "BusAddrLossFaultSta","${item.deviceAttrValue}")
                        // Only a value of "1" starts the fault lookup. Each such report issues a
                        // new request and may show another dialog.
                        if(item.deviceAttrValue == "1"){
                            executeFault()
                        }
                    }
                }
            }
            // Outdoor sensors have no fault handling, and keys not listed below fall through.
            outSensor.contains(device?.productName!!)->{
                when(item.deviceAttrKey){
                    "HumidityLevel" ->{
                        LogUtils.e("tv_right_value",SensorUtil.getHumidityLevel(item.deviceAttrValue.toInt()))
                        tv_right_value.tag = (SensorUtil.getHumidityLevel(item.deviceAttrValue.toInt()))
                    }
                    "TemperatureLevel" ->{
                        tv_left_value.tag = (SensorUtil.getTemperatureLevel(item.deviceAttrValue.toInt()))
                    }

                    "illuminationLevel" ->{
                        tv_view_level_1.text = (SensorUtil.getIlluminationLevel(item.deviceAttrValue.toInt()))
                    }
                    "WindSpeedLevel" ->{
                        tv_view_level_3.text = (SensorUtil.getWindSpeedLevel(item.deviceAttrValue.toInt()))
                    }
                    "RainDetect" ->{
                        // Rain detection sets both the tile 2 text and the header picture. "0"
                        // shows the sunny image; any other value shows the rainy one.
                        tv_view_level_2.text = (SensorUtil.getRainDetect(item.deviceAttrValue.toInt()))
                        iv_head_img.setImageResource(
                            if(item.deviceAttrValue=="0") R.mipmap.ic_sensor_weather_sunny  else R.mipmap.ic_sensor_weather_rainy
                        )
                    }
                    "Humidity" ->{
                        tv_right_value.text =  (item.deviceAttrValue)
                    }
                    "Temperature" ->{
                        tv_left_value.text =  (item.deviceAttrValue)
                    }
                    "illumination" ->{
                        tv_view_value_1.text = (item.deviceAttrValue)
                        tv_view_unit_1.text = ("lm")
                    }
                    "WindSpeed" ->{
                        tv_view_value_3.text =("${item.deviceAttrValue}")
                        tv_view_unit_3.text =("m/s")
                    }
                }
            }
            // This branch is reached only when the device is in neither air family, because when
            // picks the first matching branch.
            eleSensor.contains(device?.productName!!)||sktSensor.contains(device?.productName!!)->{
                when(item.deviceAttrKey){
                    "Switch" ->{
                        // Detaching the listener keeps this programmatic change from reaching
                        // onCheckedChanged. Otherwise that handler would send the same state back
                        // to the device.
                        btn_switch.setOnCheckedChangeListener(null)
                        btn_switch.isChecked =  item.deviceAttrValue == "1"
                        tv_view_value_5.text = (if(btn_switch.isChecked) "开"  else "关")
                        btn_switch.setOnCheckedChangeListener(this)
                        // The box images are set first. For the socket, socketImg then replaces
                        // them with socket pictures; for the box, it does nothing.
                        iv_head_img.setImageResource(if(item.deviceAttrValue == "1") R.mipmap.ic_sensor_ebox_flow else R.mipmap.ic_sensor_ebox_off)
                        // Expects "0" or "1". Any other integer selects the warning picture and
                        // leak text in socketImg.
                        socketImg(item.deviceAttrValue.toInt())
                    }
                    "leakElectricity" ->{
                        // Only "1" triggers a change. A "0" leaves whatever leak image is already
                        // shown until the next Switch report.
                        if (item.deviceAttrValue == "1"){
                            //泄露
                            iv_head_img.setImageResource(R.mipmap.ic_sensor_ebox_leak)
                            // 2 selects the socket warning picture and leak status text. It has no
                            // effect on the distribution box.
                            socketImg(2)
                        }
                    }
                    "powerValue" ->{
                        tv_view_value_1.text =(item.deviceAttrValue)
                        tv_view_unit_1.text =("W")
                    }
                    "temperatureValue" ->{
                        tv_view_value_2.text = (item.deviceAttrValue)
                        tv_view_unit_2.text = ("℃")
                    }
                    "dailyeleQuantity" ->{
                        tv_view_value_3.text =( item.deviceAttrValue)
                        tv_view_unit_3.text = ("kW·h")
                    }
                    "voltageValue" ->{
                        tv_left_value.text = (item.deviceAttrValue)
                    }
                    "electricValue" ->{
                        tv_right_value.text = (item.deviceAttrValue)
                    }
                }
            }

        }
    }

    /**
     * Acts only for the socket model named in sktSensor and otherwise returns without change. The
     * argument selects picture and status text together: 0 for powered off, 1 for powered, and 2
     * or any other value for the leak warning. For example, socketImg(5) shows the same as
     * socketImg(2). It also makes the status text visible, and nothing here hides it again.
     */
    fun socketImg(i:Int){
        if (device?.productName == "KCZC-0102A"){
            tv_tip_status.visibility = View.VISIBLE
            iv_head_img.setImageResource(when(i){
                0->R.drawable.devicepage_pic_socket_off
                1->R.drawable.devicepage_pic_socket_on
                2->R.drawable.devicepage_pic_socket_warning
                else ->R.drawable.devicepage_pic_socket_warning
            })
            when(i){
                0->{
                    tv_tip_status.setTextColor(Color.parseColor("#FF9EA1B2"))
                    tv_tip_status.text = "停电"
                }
                1->{
                    tv_tip_status.setTextColor(Color.parseColor("#FF6DCF69"))
                    tv_tip_status.text = "通电"
                }
                else ->{
                    tv_tip_status.setTextColor(Color.parseColor("#FFFF4444"))
                    tv_tip_status.text = "漏电"
                }
            }
        }
    }

    /**
     * With no device, it only shows a retry tip. Otherwise every branch opens
     * SensorHistoryActivity with the product key, a label, the device name, the tile's tag as
     * attribute key, and the shown value, unit and level. Texts are read as they currently stand,
     * so a tile tapped before data arrives passes the layout's initial text. The casts require
     * each text and tag to be a String.
     */
    override fun onClick(v: View?) {
        if (device==null) {
            SnackbarExtUtils.showTipView("连接异常，请退出页面重试！")
            return
        }
        when(v?.id){
            R.id.ll_left_view ->{
                when{
                    inSensor.contains(device?.productName!!)||outSensor.contains(device?.productName!!)->{
                        // The left and right halves have no level text, so an empty string is
                        // passed in that position.
                        SensorHistoryActivity.start(this,device?.productKey!!,tv_left_top.text as String,device?.deviceName!!,ll_left_view.tag  as String, tv_left_value.text as String,tv_left_unit.text as String,"")
                    }

                    // For power devices the label is a fixed voltage string rather than the header
                    // text, though initView set the header to that same string.
                    eleSensor.contains(device?.productName!!)||sktSensor.contains(device?.productName!!)->{
                        SensorHistoryActivity.start(this,device?.productKey!!,"电压",device?.deviceName!!,ll_left_view.tag  as String, tv_left_value.text as String,tv_left_unit.text as String,"")
                    }

                }
            }
            R.id.ll_right_view ->{
                when{
                    inSensor.contains(device?.productName!!)||outSensor.contains(device?.productName!!)->{
                        SensorHistoryActivity.start(this,device?.productKey!!,tv_right_top.text as String,device?.deviceName!!,ll_right_view.tag  as String, tv_right_value.text as String,tv_right_unit.text as String,"")
                    }

                    eleSensor.contains(device?.productName!!)||sktSensor.contains(device?.productName!!)->{
                        SensorHistoryActivity.start(this,device?.productKey!!,"电流",device?.deviceName!!,ll_right_view.tag  as String, tv_right_value.text as String,tv_right_unit.text as String,"")
                    }
                }
            }

            // Tiles 1 to 4 also pass their level text. For power devices that text is hidden but
            // is still read and passed.
            R.id.ll_view_1 ->{
                SensorHistoryActivity.start(this,device?.productKey!!,tv_view_name_1.text as String,device?.deviceName!!,ll_view_1.tag  as String, tv_view_value_1.text as String,tv_view_unit_1.text as String,tv_view_level_1.text as String)
            }
            R.id.ll_view_2 ->{
                SensorHistoryActivity.start(this,device?.productKey!!,tv_view_name_2.text as String,device?.deviceName!!,ll_view_2.tag  as String, tv_view_value_2.text as String,tv_view_unit_2.text as String,tv_view_level_2.text as String)
            }
            R.id.ll_view_3 ->{
                SensorHistoryActivity.start(this,device?.productKey!!,tv_view_name_3.text as String,device?.deviceName!!,ll_view_3.tag  as String, tv_view_value_3.text as String,tv_view_unit_3.text as String,tv_view_level_3.text as String)
            }
            R.id.ll_view_4 ->{
                  SensorHistoryActivity.start(this,device?.productKey!!,tv_view_name_4.text as String,device?.deviceName!!,ll_view_4.tag  as String, tv_view_value_4.text as String,tv_view_unit_4.text as String,tv_view_level_4.text as String)
            }
        }
    }

    /**
     * Reacts only to btn_switch. The label updates at once, before the device confirms. A command
     * of {"Switch":1} or {"Switch":0} is then sent with the device's product key and name. Success
     * shows a tip; error restores the previous state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        when(buttonView?.id){
            R.id.btn_switch ->{
                tv_view_value_5.text = (if(isChecked) "开"  else "关")
                var json = JSONObject().apply {
                    put("Switch",if(isChecked) 1  else 0)
                }
                val sendData =json.toString()
                // Each toggle starts its own observation of the returned result, so several quick
                // toggles each report separately.
                vm.changeDevState(device!!.productKey.toString(), device!!.deviceName, sendData)
                        .observe(this) {
                            when (it.status) {
                                Status.SUCCESS -> {
                                    SnackbarExtUtils.showTipView("插座控制指令已下发")
                                }
                                Status.ERROR -> {
                                    // Sets the switch back to its state before the tap, with the
                                    // listener detached so the rollback sends no command. For
                                    // example, a failed switch-on (isChecked true) returns it to
                                    // off and "关".
                                    btn_switch.setOnCheckedChangeListener(null)
                                    btn_switch.isChecked = !isChecked
                                    tv_view_value_5.text = (if(btn_switch.isChecked) "开"  else "关")
                                    btn_switch.setOnCheckedChangeListener(this)
                                    SnackbarExtUtils.showTipView("插座控制指令下发异常")
                                }
                                Status.LOADING -> {}
                            }
                        }
            }
        }
    }
    /**
     * Looks up the fault description for this product's bus address loss fault with status "1". A
     * loading indicator shows while loading, and success or error hide it. On success with
     * non-null data, it builds a bottom sheet showing the fault code and name. The sheet has a
     * dismiss button and a button that opens the device's fault details by deviceId.
     */
    private  fun executeFault(){
        val type = "BusAddrLossFaultSta"
        val status = "1"
        // Uses the productName field copied in initData, so an empty name is sent if the device
        // had none.
        devVm.faultInfo(productName, type,status)
            .observe(this) {
                LogUtils.e("fault_code", it.toString())
                when (it.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        val model = it.data
                        // Null data on success only dismisses loading; no dialog appears.
                        if (model != null) {
                            // The fault code is wrapped in a font tag, so HtmlCompat renders it in
                            // its own color ahead of the name.
                            val content = HtmlCompat.fromHtml("当前设备已出现故障，故障信息如下:[<font color='#FF0000'>${model.code}</font>]${model.name}",
                                HtmlCompat.FROM_HTML_MODE_LEGACY)
                            val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
                            // Gives the sheet's behaviour a background color of 0, fully
                            // transparent as an Android ARGB int, and a corner radius of zero.
                            dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
                            dialog
                                .cancelOnTouchOutside(true)
                                .cancelable(true)
                                .customView(
                                    R.layout.dialog_bottom_confirm,
                                    scrollable = true,
                                    noVerticalPadding = true,
                                    horizontalPadding = false,
                                    dialogWrapContent = true
                                )
                            // getCustomView returns the layout inflated by the customView call
                            // above, so the two calls must stay in this order.
                            val view = dialog.getCustomView()
                            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                            val tvContent = view.findViewById<TextView>(R.id.tvContent)
                            val tvOne = view.findViewById<TextView>(R.id.tvOne)
                            val tvTwo = view.findViewById<TextView>(R.id.tvTwo)
                            val vMiddle = view.findViewById<View>(R.id.view_middle)

                            tvTitle.text = "故障提示"
                            tvContent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                            tvContent.text = content
                            tvOne.text = "我知道了"
                            tvOne.setTextColor(0xFF1A68D8.toInt())
                            tvOne.typeface = Typeface.DEFAULT
                            // ignore repeated clicks within 800 ms
                            tvOne.setOnClickListener {
                                // For example, after an accepted click at 5000 ms, a tap at 5600
                                // gives 600, which is not over 800, and is ignored. A tap at 5900
                                // gives 900 and dismisses the dialog. A Checkable view skips the
                                // time check.
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - tvOne.lastClickTime > 800L || tvOne is Checkable) {
                                    tvOne.lastClickTime = currentTimeMillis
                                    dialog.dismiss()
                                }
                            }

                            tvTwo.text = "查看详情"
                            tvTwo.setTextColor(0xFF1A68D8.toInt())
                            tvTwo.typeface = Typeface.DEFAULT_BOLD
                            // Uses the same 800 ms guard as the first button. An accepted tap
                            // opens the fault details for the deviceId copied in initData, then
                            // closes the sheet.
                            tvTwo.setOnClickListener {
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - tvTwo.lastClickTime > 800L || tvTwo is Checkable) {
                                    tvTwo.lastClickTime = currentTimeMillis
                                    FaultGeneralActivity.startById(this,deviceId)
                                    dialog.dismiss()
                                }
                            }
                            // The divider and the second button are made visible before show(), so
                            // the sheet always appears with two buttons.
                            vMiddle.visibility = View.VISIBLE
                            tvTwo.visibility = View.VISIBLE
                            dialog.show()
                            LogUtils.e("fault_code",model.toString())
                        }
                    }
                    // Loading shows the indicator, and both success and error dismiss it, so a
                    // request that stays in loading keeps it on screen.
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }

}
