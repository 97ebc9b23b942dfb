/*
 * Sets up a wardrobe fragment that shows a temperature slider and a wind-speed control, combining
 * BaseWardrobeFg with the IWs and IPercent behaviours through the view getters overridden here.
 * initView fixes the layout: the side buttons are disabled, the percent panel replaces the wind
 * panel, and the horizontal bar spans 20 to 30℃. onAction runs the two action hooks and then seeds
 * them from warmW's stored temperature and wind speed. getModeParam later writes the current
 * outWind and p values back into that same warmW object.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.IPercent
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.outWind
import com.lorrero.app.ui.room.wardrobe.function.p
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class WarmWindFg : BaseWardrobeFg(), IWs, IPercent {
    override val isWw = true
    override fun isSbWs() = true
    override val hv get() = requireView().findViewById<ImageView>(R.id.ivH)
    override val lowV get() = requireView().findViewById<ImageView>(R.id.ivL)
    override val sbH: RangeSeekBar get() = requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal)
    override val verticalSb: VerticalRangeSeekBar get() = requireView().findViewById(R.id.sbVertical)
    override fun getViewLayout() = R.layout.dfg_ww

    /**
     * apply returns the object held by warmW itself, so this changes the stored value too. If
     * outWind.value is null, the old speed is kept. warmW.value and p.value must both be set, or
     * this throws.
     */
    override fun getModeParam() = warmW.value!!.apply {
        YgOutWindSpeed = outWind.value ?: this.YgOutWindSpeed
        YgWarmTemp = p.value!!
    }

    override fun initView(savedInstanceState: Bundle?, arguments: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvSbTitle).text = "温度"
        requireView().findViewById<ImageView>(R.id.ivLogo).apply { setImageResource(R.drawable.ic_icon_heater_golden) }
        requireView().findViewById<ImageView>(R.id.ivIn).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivOut).isSelected =true
        requireView().findViewById<ImageView>(R.id.ivLeftB).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivLeft).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivRightB).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivRight).isEnabled = false
        requireView().findViewById<View>(R.id.includeWind).isGone = true
        requireView().findViewById<View>(R.id.includePercentV).isVisible = true
        // With setSteps(10) below, the 20 to 30 span splits into 1℃ steps, for example 30 minus 20
        // is 10, and 10 divided by 10 steps is 1. The 20℃ and 30℃ labels set next must match these
        // bounds.
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal)
            .setRange(20f, 30f, 0f)
        requireView().findViewById<TextView>(R.id.tvLTitle).text = "20℃"
        requireView().findViewById<TextView>(R.id.tvRTitle).text = "30℃"
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setSteps(10)
        // The "0" pattern shows the indicator as a whole number, for example 23.0 shows as 23.
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setIndicatorTextDecimalFormat("0")
    }

    /**
     * Both action hooks run before the stored values go in through onPercentData and onWsData.
     * warmW.value must be non-null by this point.
     */
    override fun onAction() {
        onWsAction()
        onPercentAction()
        val it = warmW.value!!
        onPercentData(it.YgWarmTemp)
        onWsData(it.YgOutWindSpeed)
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume, so the half opacity is set again each time the fragment returns
        // to the foreground.
        requireView().findViewById<View>(R.id.includeWardrobe).alpha = 0.5f
        requireView().findViewById<TextView>(R.id.tvIn).alpha = 0.5f
    }
}
