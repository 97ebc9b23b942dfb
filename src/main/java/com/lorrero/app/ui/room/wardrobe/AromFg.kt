/*
 * Drives the aroma settings panel in a layout shared with other wardrobe modes. It sets up the
 * horizontal slider and the titles, then reacts to c's value by enabling or disabling the left and
 * right views and by switching between the wind section and the vertical percent section. onAction
 * first wires the handlers from the mixed-in interfaces and then pushes in the stored Arom values.
 * getModeParam writes the current choices back into the same Arom object held by aro. Every view
 * property looks its view up again through requireView, so each one is only usable while the
 * fragment's view exists.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.ICircle
import com.lorrero.app.ui.room.wardrobe.function.IPercent
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.c
import com.lorrero.app.ui.room.wardrobe.function.inWind
import com.lorrero.app.ui.room.wardrobe.function.outWind
import com.lorrero.app.ui.room.wardrobe.function.p
import com.lorrero.app.ui.room.wardrobe.function.w
import com.lorrero.app.ui.room.wardrobe.param.Arom
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar

class AromFg : BaseWardrobeFg(), ICircle, IWs, IWardrobe, IPercent {

    override fun getViewLayout(): Int = R.layout.dfg_ww

    /**
     * The view is looked up on every read, so nothing is cached across view recreation.
     */
    override val sbH: RangeSeekBar
        get() = requireView().findViewById(R.id.sbHorizontal)
    override val verticalSb: VerticalRangeSeekBar
        get() = requireView().findViewById(R.id.sbVertical)

    /**
     * The selected state of the ivOut image decides the result.
     */
    override fun isSbWs(): Boolean {
        return requireView().findViewById<ImageView>(R.id.ivOut).isSelected
    }

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {

        // The range runs from 1 to 100. With 99 steps the slider moves in whole units, giving 100
        // positions.
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setRange(1f, 100f, 0f)
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setSteps(99)
        requireView().findViewById<TextView>(R.id.tvSbTitle).text = "香薰浓度"
        requireView().findViewById<TextView>(R.id.tvDlgTitle).text = "香薰"
        requireView().findViewById<TextView>(R.id.tvLTitle).text = "1%"
        requireView().findViewById<TextView>(R.id.tvRTitle).text = "100%"
        // The pattern "0" drops decimals, and "%s%%" appends a percent sign, so a value of 37 is
        // shown as "37%".
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).setIndicatorTextDecimalFormat("0")
        requireView().findViewById<RangeSeekBar>(R.id.sbHorizontal).leftSeekBar.setIndicatorTextStringFormat("%s%%");


        // This observer is bound to the fragment itself, not to the view's lifecycle.
        c.observe(this) {
            rv.forEach { v ->
                it?.let {
                    // For 1 the views are enabled and keep their selection. For 0 they are
                    // deselected and disabled. For null they are disabled, but their selection is
                    // left as it was.
                    if (it == 0) {
                        v.isSelected = false
                    }
                }
                v.isEnabled = it != null && it == 1
            }
            lv.forEach { v ->
                it?.let {
                    if (it == 0) {
                        v.isSelected = false
                    }
                }
                v.isEnabled = it != null && it == 1
            }
            // Null and 0 both take the else branch: the wardrobe section is dimmed, the wind
            // section is hidden and the vertical percent section is shown.
            if (it == 1) {
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = 1f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.GONE

            } else {
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = .5f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.GONE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.VISIBLE
                // While the vertical slider's progress is below 1, its indicator shows fixed text
                // instead of a number.
                if (requireView().findViewById<VerticalRangeSeekBar>(R.id.sbVertical).leftSeekBar.progress < 1f) {
                    requireView().findViewById<VerticalRangeSeekBar>(R.id.sbVertical).setIndicatorTextStringFormat("自动")
                }
            }
        }
    }

    /**
     * aro, c, w and p must all hold values, or the !! throws. A missing wind speed keeps the
     * stored one. The stored object is changed in place and then returned.
     */
    override fun getModeParam(): Arom {
        return aro.value!!.apply {
            this.YgCycleSta = c.value!!
            this.YgOutWindSpeed = outWind.value ?: this.YgOutWindSpeed
            this.YgInnerWindSpeed = inWind.value ?: this.YgInnerWindSpeed
            this.YgCabinetOption = w.value!!
            this.YgAromaConc = p.value!!
        }
    }

    /**
     * Handlers are wired before the stored values are pushed in. A concentration of 0 is shown as
     * 1 because the slider starts at 1. The wind speed shown is the outer value when YgCycleSta is
     * 0 and the inner value otherwise.
     */
    override fun onAction() {
        onCircleAction()
        onWardrobeAction()
        onWsAction()
        onPercentAction()
        aro.value!!.apply {
            onPercentData(if (YgAromaConc == 0) 1 else YgAromaConc)
            onCircleData(YgCycleSta)
            onWardrobeData(YgCabinetOption)
            onWsData(if (YgCycleSta == 0) YgOutWindSpeed else YgInnerWindSpeed)

        }
    }

    override val inV: ImageView
        get() = requireView().findViewById<ImageView>(R.id.ivIn)

    override val outV: ImageView
        get() = requireView().findViewById<ImageView>(R.id.ivOut)

    /**
     * A new list is built on every read, so changes made to a returned list are not kept.
     */
    override val rv: MutableList<View>
        get() = mutableListOf(requireView().findViewById<ImageView>(R.id.ivRight),
            requireView().findViewById<ImageView>(R.id.ivRightB))

    override val lv: MutableList<View>
        get() = mutableListOf(requireView().findViewById<ImageView>(R.id.ivLeft),
            requireView().findViewById<ImageView>(R.id.ivLeftB))

    override val hv: ImageView
        get() = requireView().findViewById<ImageView>(R.id.ivH)

    override val lowV: ImageView
        get() = requireView().findViewById<ImageView>(R.id.ivL)

    /**
     * Only the wardrobe option and the wind speed are refreshed here, with the second argument
     * false. The wind speed uses the same choice as onAction: the outer value when YgCycleSta is
     * 0, the inner value otherwise.
     */
    override fun onUpdateData() {
        aro.value!!.apply {
            onWardrobeData(YgCabinetOption, false)
            onWsData(if (YgCycleSta == 0) YgOutWindSpeed else YgInnerWindSpeed, false)
        }
    }

}
