/*
 * Drives a light-control screen. Device attribute reports arrive through onHandleDevAttr, which
 * records switch state, brightness and colour into fields; afterHandleDevAttr then applies those
 * fields to the seek bars and images. User actions (the switch button, or releasing either seek
 * bar) go out by one of three routes chosen from the device's productKey: paired writes to
 * numbered attributes for the two-switch wall light, a "CtrlLightEx" service call carrying a full
 * LightParam for keys in serviceLight, or a single attribute write otherwise. isOn is never
 * flipped locally and changes only when a report is handled.
 */
package com.lorrero.app.ui.room.light

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.DaliLightUtil
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.tree.TreeColor
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import kotlinx.android.synthetic.main.act_light.*

import kotlin.math.roundToInt

/**
 * Implements the range listener itself, so both seek bars report to the same callbacks, and
 * onStopTrackingTouch tells them apart by view id.
 */
class LightAct : DevBaseAct(), OnRangeChangedListener {
    val daliList = arrayListOf("a11jOC5ECty", "a1GyBzcGIzK")

    /**
     * Holds the last reported switch state. The button always sends its inverse, so a tap while
     * false sends 1.
     */
    var isOn = false
    /**
     * Holds the last reported brightness, which is reused when a service call changes only the
     * colour.
     */
    var b: Int = 0
    var isWarm = false
    /**
     * Holds the last reported colour, which is reused as RGBColor when a service call changes the
     * switch or brightness, so those calls keep the current colour.
     */
    var c = TreeColor()

    override fun getLayoutId(): Int = R.layout.act_light

    override fun getOfflineDrawable(): Int = R.drawable.sel_lightset

    /**
     * For this productKey, every command is sent twice, once to each attribute with suffix 1 and
     * 2.
     */
    fun is2WallLight(): Boolean = device?.productKey == "a1dSzoqbJlh"

    override fun initView() {
        // Shows progress as a whole number with a percent sign, so 42.0 appears as "42%".
        sbBrightness.leftSeekBar.setIndicatorTextDecimalFormat("0")
        sbBrightness.leftSeekBar.setIndicatorTextStringFormat("%s%%")
        sbColor.leftSeekBar.setIndicatorTextDecimalFormat("0")
        sbColor.setOnRangeChangedListener(this)
        sbBrightness.setOnRangeChangedListener(this)

        ivBtnLight.setOnClickListener {
            if (is2WallLight()) {
                // Two separate writes, each with its own request and loading cycle.
                setAttr("{\"LightSwitch1\":${if (isOn) 0 else 1}}")
                setAttr("{\"LightSwitch2\":${if (isOn) 0 else 1}}")
            } else {
                if (isService()) {
                    // Sends the last known b and c with the switch value, so toggling keeps the
                    // current brightness and colour.
                    val param = LightParam(if (isOn) 0 else 1, Brightness = b, RGBColor = c)
                    execService(param)
                } else {
                    setAttr("{\"LightSwitch\":${if (isOn) 0 else 1}}")
                }
            }
        }
    }

    private fun isDali(): Boolean {
        return daliList.contains(device!!.productKey)
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        when {
            // Keys are matched with contains, so LightSwitch1 and LightSwitch2 both land here, and
            // the last item handled sets isOn.
            item.deviceAttrKey.contains("LightSwitch") -> {
                tvWinState.text =
                    if (isEqualOne(item.deviceAttrValue)) {
                        isOn = true
                        "已开启"
                    } else {
                        isOn = false
                        "已关闭"
                    }
            }
            item.deviceAttrKey.contains("Brightness") -> {
                // The value ends up as a plain Int. A non-numeric value throws
                // NumberFormatException.
                b = (1f * item.deviceAttrValue.toInt()).roundToInt()
            }
            item.deviceAttrKey.contains("RGBColor") -> {
                val color: TreeColor = GsonUtils.fromJson(item.deviceAttrValue, TreeColor::class.java)
                c = color
                //计算当前R值对应的色温k值。
                val k = DaliLightUtil.getLightByR(color.getRed()).k.takeIf { it in 2700..6500 } ?: 2700
                sbColor.setProgress(1f * k)
            }
        }
    }

    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        // Progress is set once here instead of per item, so the bar shows the final value of b.
        sbBrightness.setProgress(b.toFloat())
        ivBtnLight.isSelected = isOn
        if (isOn) {
            if (isWarm) {
                ivState.setImageResource(R.drawable.devicepage_pic_light_turnon_warm)
            } else {
                ivState.setImageResource(R.drawable.devicepage_pic_light_turnon_cold)
            }
        } else {
            ivState.setImageResource(R.drawable.devicepage_pic_light_turnoff)
        }
    }

    /**
     * A null productKey or deviceName becomes an empty string, but device itself must be non-null.
     */
    private fun setAttr(items: String) {
        with(vm) {
            // Each call adds a new observer, and the loading indicator follows whichever request
            // reports.
            changeDevState(
                device!!.productKey ?: "",
                device!!.deviceName ?: "",
                items
            ).observe(this@LightAct) { res ->
                when (res?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        res.data
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * Left empty: commands go out only on release, so one drag sends one request.
     */
    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        LogUtils.d("onStopTrackingTouch  isLeft = $isLeft   RangeSeekBar = ${view?.leftSeekBar?.progress}   ")
        when (view!!.id) {
            R.id.sbBrightness -> {
                // Progress is rounded to the nearest integer, so 57.6 sends 58.
                val progress = sbBrightness.leftSeekBar!!.progress.roundToInt()
                if (is2WallLight()) {
                    setAttr("{\"Brightness1\":$progress}")
                    setAttr("{\"Brightness2\":$progress}")
                } else {
                    if (isService()) {
                        // Switch is forced to 1, so changing brightness through the service also
                        // turns the light on.
                        execService(LightParam(Switch = 1, Brightness = progress, RGBColor = c))
                    } else {
                        setAttr("{\"Brightness\":${progress}}")
                    }
                }
            }
            R.id.sbColor -> {
                // The bar value is treated as a colour temperature, the inverse of how the
                // RGBColor report sets it, and getLightByK supplies r and g for it.
                val progress = sbColor.leftSeekBar!!.progress.roundToInt()
                if (is2WallLight()) {
                    val treeColor1 =
                        TreeColor(DaliLightUtil.getLightByK(progress).r, DaliLightUtil.getLightByK(progress).g)
                    LogUtils.d("TreeColor   $treeColor1")
                    setAttr("{\"RGBColor1\":${GsonUtils.toJson(treeColor1)}}")
                    val treeColor2 =
                        TreeColor(DaliLightUtil.getLightByK(progress).r, DaliLightUtil.getLightByK(progress).g)
                    LogUtils.d("TreeColor   $treeColor2")
                    setAttr("{\"RGBColor2\":${GsonUtils.toJson(treeColor2)}}")
                } else {
                    if (isService()) {
                        val treeColor =
                            TreeColor(DaliLightUtil.getLightByK(progress).r, DaliLightUtil.getLightByK(progress).g)
                        // Brightness reuses the last reported b, so a colour change keeps the
                        // current level.
                        execService(LightParam(Switch = 1, Brightness = b, RGBColor = treeColor))
                    } else {
                        val treeColor =
                            TreeColor(DaliLightUtil.getLightByK(progress).r, DaliLightUtil.getLightByK(progress).g)
                        LogUtils.d("TreeColor   $treeColor")
                        setAttr("{\"RGBColor\":${GsonUtils.toJson(treeColor)}}")
                    }
                }
            }
        }
    }

    /**
     * Devices with these productKeys are controlled through the CtrlLightEx service instead of
     * attribute writes.
     */
    val serviceLight = arrayListOf("a1trGqZTiMm", "a10gh6AENPL")
    fun isService(): Boolean {
        return serviceLight.contains(device?.productKey)
    }

    /**
     * Gson serializes the LightParam, so its property names become JSON keys, and DelayTime and
     * FadeTime go out as 0 unless set.
     */
    fun execService(args: LightParam) {
        with(vm) {
            invokeService(
                device?.productKey ?: "",
                device?.deviceName ?: "",
                "CtrlLightEx",
                GsonUtils.toJson(args)
            ).observe(this@LightAct) { res ->
                when (res?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        // A failure only shows a tip and clears loading; the request is not
                        // retried.
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
