/*
 * Drives a purify mode panel. An observer on the shared value c enables or dims the controls.
 * onAction feeds the Purify object held in purify into the mite, circle, wardrobe and wind-speed
 * handlers of the implemented interfaces, and getModeParam copies the shared values back into that
 * same object. Every view accessor looks views up through requireView on each access, so it works
 * only while the fragment's view exists. onAction pushes every part of the parameter, while
 * onUpdateData refreshes only the cabinet option and the wind speed.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.ICircle
import com.lorrero.app.ui.room.wardrobe.function.IMite
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.MiteBean
import com.lorrero.app.ui.room.wardrobe.function.c
import com.lorrero.app.ui.room.wardrobe.function.arom
import com.lorrero.app.ui.room.wardrobe.function.ster
// Aliased because the member list "anion" shadows the shared LiveData of the same name
import com.lorrero.app.ui.room.wardrobe.function.anion as anionValue
import com.lorrero.app.ui.room.wardrobe.function.w
import com.lorrero.app.ui.room.wardrobe.function.outWind
import com.lorrero.app.ui.room.wardrobe.function.inWind
import com.lorrero.app.ui.room.wardrobe.param.Purify
import com.jaygoo.widget.VerticalRangeSeekBar

class PurifyFg : BaseWardrobeFg(), IMite, ICircle, IWs, IWardrobe {

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        // The observer uses this fragment as its lifecycle owner, and each new c value restyles
        // the left and right views and the three include blocks.
        c.observe(this) {
            // Only a value of 0 clears selection, but isEnabled is set for every value because it
            // follows the semicolon, so a value of 2 disables these views yet keeps their
            // selection.
            rv.forEach { iv -> if (it == 0) iv.isSelected = false;iv.isEnabled = it == 1 }
            lv.forEach { iv -> if (it == 0) iv.isSelected = false;iv.isEnabled = it == 1 }
            // Any value other than 1 dims the cabinet include to half alpha, hides the wind
            // include and shows the percent include, and 1 reverses all three.
            if (it != 1) {
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = 0.5f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.GONE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.VISIBLE
                // When the left thumb's progress is below 1, the indicator text format becomes a
                // fixed label instead of a number.
                if (requireView().findViewById<VerticalRangeSeekBar>(R.id.sbVertical).leftSeekBar.progress<1f){
                    requireView().findViewById<VerticalRangeSeekBar>(R.id.sbVertical).setIndicatorTextStringFormat("自动")
                }
            } else {
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = 1f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.GONE
            }
        }
    }

    override fun onAction() {
        onMiteAction()
        onCircleAction()
        onWardrobeAction()
        onWsAction()
        // The !! throws if purify holds no value, so onAction needs purify to be set first, and
        // the action calls run before any data is pushed.
        val param = purify.value!!
        onCircleData(param.YgCycleSta)
        onMiteData(MiteBean(param.YgAromaConc, param.YgAnionSw, param.YgSterilizeSw))
        onWardrobeData(param.YgCabinetOption)
        // When YgCycleSta is 0 the outer wind speed is shown; any other value shows the inner one.
        onWsData(if (param.YgCycleSta == 0) param.YgOutWindSpeed else param.YgInnerWindSpeed)
    }

    /**
     * Writes into the object held by purify and returns that same object, so later reads of
     * purify.value see these changes.
     */
    override fun getModeParam(): Purify {
        val param = purify.value!!
        // Null wind values keep the stored speeds, while the other shared values use !! and throw
        // when unset.
        param.YgOutWindSpeed = outWind.value ?: param.YgOutWindSpeed
        param.YgInnerWindSpeed = inWind.value ?: param.YgInnerWindSpeed
        param.YgCabinetOption = w.value!!
        param.YgCycleSta = c.value!!
        param.YgAromaConc = arom.value!!
        param.YgSterilizeSw = ster.value!!
        param.YgAnionSw = anionValue.value!!
        return param
    }

    override fun getViewLayout(): Int {
        return R.layout.dfg_purify
    }

    /**
     * Each access builds a new two-element list from fresh lookups, with ivArom first and ivAromB
     * second.
     */
    override val aromV: MutableList<View>
        get() = mutableListOf(requireView().findViewById(R.id.ivArom), requireView().findViewById(R.id.ivAromB))

    override val sterV: MutableList<View>
        get() = mutableListOf(requireView().findViewById(R.id.ivSter), requireView().findViewById(R.id.ivSterB))

    override val anion: MutableList<View>
        get() = mutableListOf(requireView().findViewById(R.id.ivAnion), requireView().findViewById(R.id.ivAnionB))

    override val hv: ImageView
        get() = requireView().findViewById(R.id.ivH)

    override val lowV: ImageView
        get() = requireView().findViewById(R.id.ivL)

    override val verticalSb: VerticalRangeSeekBar
        get() = requireView().findViewById(R.id.sbVertical)

    /**
     * Reads the selected state of the same ivOut view that outV returns.
     */
    override fun isSbWs(): Boolean {
        return requireView().findViewById<ImageView>(R.id.ivOut).isSelected
    }

    override val rv: MutableList<View>
        get() = mutableListOf(requireView().findViewById(R.id.ivRight), requireView().findViewById(R.id.ivRightB))

    override val lv: MutableList<View>
        get() = mutableListOf(requireView().findViewById(R.id.ivLeft), requireView().findViewById(R.id.ivLeftB))

    override val inV: ImageView
        get() = requireView().findViewById(R.id.ivIn)

    override val outV: ImageView
        get() = requireView().findViewById(R.id.ivOut)

    /**
     * Passes false as the second argument and skips the circle and mite data, so only the cabinet
     * option and the wind speed picked by YgCycleSta are refreshed.
     */
    override fun onUpdateData() {
        val param = purify.value!!
        onWardrobeData(param.YgCabinetOption, false)
        onWsData(if (param.YgCycleSta == 0) param.YgOutWindSpeed else param.YgInnerWindSpeed, false)
    }
}
