/*
 * Drives a sterilize mode panel in the same way as PurifyFg, but without the mite handler. The
 * observer of c enables or dims the controls, and onAction feeds the Ster object held in ste into
 * the circle, wardrobe and wind-speed handlers. getModeParam writes the shared values back into
 * that same Ster object, and getLayoutFactor supplies two sizes converted from dip.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.ICircle
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.c
import com.lorrero.app.ui.room.wardrobe.function.w
import com.lorrero.app.ui.room.wardrobe.function.outWind
import com.lorrero.app.ui.room.wardrobe.function.inWind
import com.lorrero.app.ui.room.wardrobe.param.Ster
import com.jaygoo.widget.VerticalRangeSeekBar
import com.qmuiteam.qmui.kotlin.dip

class SterFg :BaseWardrobeFg(),ICircle, IWs, IWardrobe {
    override fun getModeParam(): Ster {
        // Mutates the object held by ste in place, with null wind values falling back to the
        // stored speeds, while c and w throw through !! when unset.
        val param = ste.value!!
        param.YgCycleSta= c.value!!
        param.YgOutWindSpeed = outWind.value?:param.YgOutWindSpeed
        param.YgInnerWindSpeed= inWind.value?:param.YgInnerWindSpeed
        param.YgCabinetOption =w.value!!
        return param
    }

    /**
     * dip converts 350 and 450 density-independent pixels to pixels for the current screen
     * density, so the array holds pixel values.
     */
    override fun getLayoutFactor(): IntArray = intArrayOf(dip(350),dip(450))

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        c.observe(this) {
            // Only a value of 0 clears selection, but isEnabled is set for every value because it
            // follows the semicolon.
            rv.forEach { iv -> if (it == 0) iv.isSelected = false;iv.isEnabled = it == 1 }
            lv.forEach { iv -> if (it == 0) iv.isSelected = false;iv.isEnabled = it == 1 }
            // Any value other than 1 dims the cabinet include, hides the wind include and shows
            // the percent include, and 1 reverses this.
            if (it != 1) {
                requireView().findViewById<View>(R.id.includeWardrobe).alpha = 0.5f
                requireView().findViewById<View>(R.id.includeWind).visibility = View.GONE
                requireView().findViewById<View>(R.id.includePercentV).visibility = View.VISIBLE
                // A left-thumb progress below 1 swaps the indicator format for a fixed label.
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
        onCircleAction()
        onWardrobeAction()
        onWsAction()
        // Requires ste to hold a value, and the three action calls run before the data calls.
        val param = ste.value!!
        onCircleData(param.YgCycleSta)
        onWardrobeData(param.YgCabinetOption)
        // When YgCycleSta is 0 the outer wind speed is shown; any other value shows the inner one.
        onWsData(if (param.YgCycleSta == 0) param.YgOutWindSpeed else param.YgInnerWindSpeed)
    }

    override fun getViewLayout(): Int {
        return R.layout.dfg_ster
    }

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
     * Refreshes only the cabinet option and the chosen wind speed, passing false as the second
     * argument and leaving the circle data untouched.
     */
    override fun onUpdateData() {
        val param = ste.value!!
        onWardrobeData(param.YgCabinetOption, false)
        onWsData(if (param.YgCycleSta == 0) param.YgOutWindSpeed else param.YgInnerWindSpeed, false)
    }
}
