/*
 * Runs the anti-mite screen. Only the inner wind side is usable: the outer icon is disabled, its
 * label dimmed and the inner icon preselected. Strength, wardrobe and wind-speed controls are
 * loaded from the mite parameter object. getModeParam copies the shared strength, cabinet and
 * inner wind values back into that same object and returns it.
 */
package com.lorrero.app.ui.room.wardrobe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.function.IStrength
import com.lorrero.app.ui.room.wardrobe.function.IWardrobe
import com.lorrero.app.ui.room.wardrobe.function.IWs
import com.lorrero.app.ui.room.wardrobe.function.inWind
import com.lorrero.app.ui.room.wardrobe.function.s as strengthMode
import com.lorrero.app.ui.room.wardrobe.function.w as wardrobeMode
import com.lorrero.app.ui.room.wardrobe.param.Mite

class MiteFg : BaseWardrobeFg(), IWardrobe, IStrength,
    IWs {
    override fun getViewLayout(): Int = R.layout.dfg_mite

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivOut).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvOut).alpha = 0.5f
        requireView().findViewById<ImageView>(R.id.ivIn).isSelected = true
    }

    override fun onAction() {
        onStrengthAction()
        onWardrobeAction()
        onWsAction()
        val param = mite.value!!
        onStrengthData(param.YgAntiAcarusLev)
        onWardrobeData(param.YgCabinetOption)
        // Only the inner wind speed is loaded, which matches the outer icon being disabled in
        // initView.
        onWsData(param.YgInnerWindSpeed)
    }

    override fun onResume() {
        super.onResume()
        // Only the label's dimming is applied again on resume; the outer icon is disabled only in
        // initView.
        requireView().findViewById<TextView>(R.id.tvOut).alpha = 0.5f
    }

    /**
     * A null inner wind value keeps the stored speed, while wardrobe and strength must be set or
     * !! throws.
     */
    override fun getModeParam(): Mite {
        val param = mite.value!!
        param.YgCabinetOption = wardrobeMode.value!!
        param.YgInnerWindSpeed = inWind.value ?: param.YgInnerWindSpeed
        param.YgAntiAcarusLev = strengthMode.value!!
        return param
    }
    /**
     * This is fixed to false here, while the dehumidify screen follows the selection of its out
     * icon.
     */
    override fun isSbWs(): Boolean = false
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
    override val hv: ImageView
        get() = requireView().findViewById(R.id.ivH)
    override val lowV: ImageView
        get() = requireView().findViewById(R.id.ivL)
}
