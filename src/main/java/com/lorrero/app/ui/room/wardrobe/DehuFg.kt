/*
 * Runs the dehumidify screen. It sets up a horizontal humidity bar limited to 10 to 70 percent. It
 * reacts to the shared cycle mode by switching between a wind-speed panel and a vertical percent
 * panel. It moves values between the dehumi parameter object and the shared function state.
 * onAction attaches the handlers and loads the stored values into the controls, while getModeParam
 * writes the current shared values back into the same object.
 */
package com.lorrero.app.ui.room.wardrobe

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.ICircle
import com.lorrero.app.ui.room.wardrobe.function.IPercent
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.c as cycleMode
import com.lorrero.app.ui.room.wardrobe.function.inWind
import com.lorrero.app.ui.room.wardrobe.function.outWind
import com.lorrero.app.ui.room.wardrobe.function.p as percentValue
import com.lorrero.app.ui.room.wardrobe.function.w as wardrobeMode
import com.lorrero.app.ui.room.wardrobe.param.Dehumi
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class DehuFg : BaseWardrobeFg(),
    ICircle, IWs, IWardrobe,IPercent{
    override fun getViewLayout(): Int = R.layout.dfg_dehu


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        // The 10..70 span split into 60 steps gives one step per percent, so the bar snaps to
        // whole values such as 45. The indicator then shows it with no decimals and a percent
        // sign, as in 45%.
        val range = 10..70
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setRange(range.first.toFloat(), range.last.toFloat(),0f)
        requireView().findViewById<TextView>(R.id.tvLTitle).text = "持续除湿"
        requireView().findViewById<TextView>(R.id.tvRTitle).text = "${range.last}%"
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setSteps(60)
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setIndicatorTextDecimalFormat("0")
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).leftSeekBar.setIndicatorTextStringFormat("%s%%")
        // Mode 1 enables the left and right cabinet views and shows the wind panel. Any other mode
        // disables them and shows the vertical percent panel instead. Only mode 0 also clears
        // their selection, so a mode such as 2 leaves an earlier selection visible but disabled.
        cycleMode.observe(this){ mode->
            rv.forEach {
                if (mode == 0){
                    it.isSelected = false
                }
                it.isEnabled = (mode == 1)
            }
            lv.forEach {
                if (mode == 0){
                    it.isSelected = false
                }
                it.isEnabled = (mode == 1)
            }
            if (mode != 1){
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = 0.5f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.GONE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.VISIBLE
                if (requireView().findViewById<VerticalRangeSeekBar>(R.id.sbVertical).leftSeekBar.progress < 1f) {
                    requireView().findViewById<VerticalRangeSeekBar>(R.id.sbVertical).setIndicatorTextStringFormat("自动")
                }
            }else{
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = 1f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.GONE
            }
        }
    }

    override fun onAction() {
        onCircleAction()
        onWardrobeAction()
        onWsAction()
        onPercentAction()
        // Handlers are attached before the stored values are pushed into the controls, and dehumi
        // must already hold a value or the !! throws.
        val param = dehumi.value!!
        onCircleData(param.YgCycleSta)
        // Humidity outside the bar's range falls back to 10: 45 stays 45, while 5 or 80 both
        // become 10.
        onPercentData(param.YgAntiHumidity.takeIf { it in 10..70 }?:10)
        onWardrobeData(param.YgCabinetOption)
        // Cycle state 0 loads the outer wind speed, and any other state loads the inner one.
        onWsData(if (param.YgCycleSta==0){
            param.YgOutWindSpeed
        }else{
            param.YgInnerWindSpeed
        })
    }

    override fun onUpdateData() {
        val param = dehumi.value!!
        // Only the wardrobe and wind-speed controls are refreshed, both with false; cycle and
        // humidity are left as they are.
        onWardrobeData(param.YgCabinetOption,false)
        onWsData(if (param.YgCycleSta==0){
            param.YgOutWindSpeed
        }else{
            param.YgInnerWindSpeed
        },false)
    }

    override val isDehu: Boolean
        get() = true
    /**
     * Changes the object held by dehumi in place and returns that same instance. Cycle, wardrobe
     * and percent must be set or !! throws, while a null wind speed keeps the stored one.
     */
    override fun getModeParam(): Dehumi {
        val param = dehumi.value!!
        param.YgCycleSta = cycleMode.value!!
        param.YgOutWindSpeed = outWind.value ?: param.YgOutWindSpeed
        param.YgInnerWindSpeed = inWind.value ?: param.YgInnerWindSpeed
        param.YgCabinetOption = wardrobeMode.value!!
        param.YgAntiHumidity = percentValue.value!!
        return param
    }

    override val hv: ImageView
        get() = requireView().findViewById(R.id.ivH)
    override val lowV: ImageView
        get() = requireView().findViewById(R.id.ivL)
    override val sbH: RangeSeekBar
        get() = requireView().findViewById(R.id.sbHorizontal)
    override val verticalSb: VerticalRangeSeekBar
        get() = requireView().findViewById(R.id.sbVertical)
    override fun isSbWs(): Boolean = requireView().findViewById<ImageView>(R.id.ivOut).isSelected
    /**
     * Each access looks the views up again and builds a new list.
     */
    override val rv: List<View>
        get() = mutableListOf(
            requireView().findViewById(R.id.ivRight),
            requireView().findViewById(R.id.ivRightB),
        )
    override val lv: List<View>
        get() = mutableListOf(
            requireView().findViewById(R.id.ivLeft),
            requireView().findViewById(R.id.ivLeftB),
        )
    override val inV: ImageView
        get() = requireView().findViewById(R.id.ivIn)
    override val outV: ImageView
        get() = requireView().findViewById(R.id.ivOut)
}
