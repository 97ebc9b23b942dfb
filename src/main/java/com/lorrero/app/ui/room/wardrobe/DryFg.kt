/*
 * Runs the drying screen. The high and low icons are disabled and the inner icon is preselected,
 * and the wind panel and its outer option are greyed out and disabled. onAction attaches strength
 * and wardrobe handlers, resets both to 0, then loads the stored drying level and cabinet option.
 * getModeParam copies the shared values back into the dry object.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.IStrength
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.s as strengthMode
import com.lorrero.app.ui.room.wardrobe.function.w as wardrobeMode
import com.lorrero.app.ui.room.wardrobe.param.Dry

class DryFg : BaseWardrobeFg(), IWardrobe, IStrength {
    override fun getViewLayout(): Int = R.layout.dfg_dry

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivH).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivL).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivIn).isSelected = true
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume rather than once in initView, so the disabled and dimmed state
        // is set again each time the screen returns.
        requireView().findViewById<View>(R.id.includeWind).isEnabled = false
        requireView().findViewById<View>(R.id.includeWind).alpha = 0.5f
        requireView().findViewById<ImageView>(R.id.ivOut).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvOut).alpha = 0.5f
    }

    override fun onAction() {
        onStrengthAction()
        onWardrobeAction()
        // Both controls start from 0 before the stored values from dry are applied.
        onStrengthData(0)
        onWardrobeData(0)
        val param = dry.value!!
        onStrengthData(param.YgDryingLev)
        onWardrobeData(param.YgCabinetOption)
    }


    /**
     * Updates the dry object in place and returns it; both shared values must be non-null or !!
     * throws.
     */
    override fun getModeParam(): Dry {
        val param = dry.value!!
        param.YgDryingLev = strengthMode.value!!
        param.YgCabinetOption = wardrobeMode.value!!
        return param
    }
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
    override val s: TextView
        get() = requireView().findViewById(R.id.tvS)
    override val w: TextView
        get() = requireView().findViewById(R.id.tvW)
}
