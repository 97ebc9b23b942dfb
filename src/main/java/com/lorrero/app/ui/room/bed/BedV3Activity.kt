package com.lorrero.app.ui.room.bed

import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.text.HtmlCompat
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.ext.BasicActivity
import com.google.gson.Gson
import com.lorrero.app.R
import kotlin.jvm.internal.Ref

/**
 * Smart bed V3 (QXTY-0204A): water-bed heating (switch, mode, two temperature zones), two light
 * groups, sleep report and timing. Opened by the dispatcher with the bed under "keyDevice"; its
 * sub-devices (heating pad, sleep belts) come from the virtual-device detail. The click and seek
 * listeners beside this file (ShowHeatTipClickListener, WaterBedSwitchClickListener,
 * FaultToastClickListener, OpenLight*ClickListener, OpenSleepReportClickListener,
 * ToggleLightLoop*ClickListener, *Temp*Listener, SetWaterBedMode*, LightCctClickListener,
 * OpenTimingClickListener) call back into the members below.
 */
class BedV3Activity : BasicActivity<VirtualDeviceViewModel>() {

    lateinit var device: CommonlyUsedDevice

    /** Latest attribute values of the bed, by attribute key. */
    val mHashMap = hashMapOf<String, String>()

    /** The bed as a virtual device; handed to TimingActivity for its schedules. */
    var virtualHot: VirtualDevice? = null

    /** The sleep belts bound to the bed; listed in SleepActivity. */
    var virtualSleep: List<VirtualDeviceInfo>? = null

    val lightDialogA by lazy { LightDialog(this, getString(R.string.bed_v3_light_a), 0).also { bindLightDialog(it) } }
    val lightDialogB by lazy { LightDialog(this, getString(R.string.bed_v3_light_b), 1).also { bindLightDialog(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bed_v3)
        val dev = intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice")
        if (dev == null) {
            finish()
            return
        }
        device = dev
        viewModel.productKey = dev.productKey
        viewModel.deviceName = dev.deviceName
        findViewById<TextView>(R.id.tvTitle).text = dev.showName2
        initViewListener()
        refresh()
    }

    private fun initViewListener() {
        val contentSleep = Ref.ObjectRef<Spanned>().apply {
            element = HtmlCompat.fromHtml(getString(R.string.bed_v3_heat_tip), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        val contentTip = Ref.ObjectRef<Spanned>().apply {
            element = HtmlCompat.fromHtml(getString(R.string.bed_v3_mite_tip), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        findViewById<View>(R.id.ivHeatTip).let { it.setOnClickListener(ShowHeatTipClickListener(it, 800L, this, contentSleep)) }
        findViewById<SwitchCompat>(R.id.swWaterBed).let { it.setOnClickListener(WaterBedSwitchClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvFault).let { it.setOnClickListener(FaultToastClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLightA).let { it.setOnClickListener(OpenLightAClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLightB).let { it.setOnClickListener(OpenLightBClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvSleep).let { it.setOnClickListener(OpenSleepReportClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLoop0).let { it.setOnClickListener(ToggleLightLoop0ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLoop1).let { it.setOnClickListener(ToggleLightLoop1ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLoop2).let { it.setOnClickListener(LightCctClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLoop3).let { it.setOnClickListener(ToggleLightLoop3ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLoop4).let { it.setOnClickListener(ToggleLightLoop4ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvLoop5).let { it.setOnClickListener(ToggleLightLoop5ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvTemp).let { it.setOnClickListener(OpenTemperatureSettingClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvModeManual).let { it.setOnClickListener(SetWaterBedMode0ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvModeSleep).let { it.setOnClickListener(SetWaterBedMode1ClickListener(it, 800L, this)) }
        findViewById<View>(R.id.tvModeMite).let { it.setOnClickListener(ShowClearConfirmClickListener(it, 800L, this, contentTip)) }
        findViewById<View>(R.id.ibTiming).let { it.setOnClickListener(OpenTimingClickListener(it, 800L, this)) }
    }

    private fun bindLightDialog(dialog: LightDialog) {
        dialog.onCallback = { json -> viewModel.invokeService(identifier = "LtParamSet", args = json).observe(this) { refresh() } }
        dialog.setContent(mHashMap)
    }

    /** Reads the bed's sub-devices, then its attributes, and shows them. */
    fun refresh() {
        viewModel.queryVirtualDeviceDetail(device.id) { it }.observe(this) { res ->
            val info = res?.data ?: return@observe
            // as BedV2Act: every related device is a sleep belt of this bed
            virtualSleep = info.relationDeviceList
            virtualHot = VirtualDevice(info.id, info.name, info.id, info.deviceName, info.productKey, info.productName, info.homeId, info.roomId, info.status == "1")
        }
        viewModel.queryDeviceAttr(device.id) { res ->
            val map = hashMapOf<String, String>()
            res.data?.forEach { map[it.deviceAttrKey] = it.deviceAttrValue }
            map
        }.observe(this) { map ->
            mHashMap.putAll(map)
            showAttrs()
        }
    }

    private fun showAttrs() {
        findViewById<SwitchCompat>(R.id.swWaterBed).isChecked = mHashMap["WaterBedSw"] == "1"
        findViewById<TextView>(R.id.tvTemp).text = "${mHashMap["WaterBedASetTemp"] ?: "--"} / ${mHashMap["WaterBedBSetTemp"] ?: "--"}"
        listOf(R.id.tvModeManual, R.id.tvModeSleep, R.id.tvModeMite).forEachIndexed { i, id ->
            findViewById<View>(id).isSelected = mHashMap["WaterBedMode"] == "$i"
        }
        listOf(R.id.tvLoop0, R.id.tvLoop1, R.id.tvLoop2, R.id.tvLoop3, R.id.tvLoop4, R.id.tvLoop5).forEachIndexed { i, id ->
            findViewById<View>(id).isSelected = mHashMap["BasicLtSw$i"] == "1"
        }
    }

    private fun setProperty(key: String, value: Any) {
        viewModel.setDeviceProperty(items = Gson().toJson(mapOf(key to value))).observe(this) {
            mHashMap[key] = value.toString()
            showAttrs()
        }
    }

    /** Sets the water temperature of zone A (area 0) or B (area 1). */
    fun setTemp(area: Int, temp: Int) = setProperty(if (area == 0) "WaterBedASetTemp" else "WaterBedBSetTemp", temp)

    /** 0 manual, 1 sleep, 2 mite removal (drying the quilt). */
    fun setWaterBedMode(mode: Int) = setProperty("WaterBedMode", mode)

    fun setWaterBedSw(sw: Int) = setProperty("WaterBedSw", sw)

    /** Switches one light loop with its brightness and colour temperature. */
    fun setLightCct(loop: Byte, brightness: Int, colorTemp: Int, switch: Boolean) {
        val args = Gson().toJson(
            mapOf(
                "LightLoop" to loop.toInt(), "Switch" to if (switch) 1 else 0, "Brightness" to brightness,
                "ColorTemp" to colorTemp, "DelayTime" to 0, "FadeTime" to 2
            )
        )
        viewModel.invokeService(identifier = "LtParamSet", args = args).observe(this) { refresh() }
    }
}
