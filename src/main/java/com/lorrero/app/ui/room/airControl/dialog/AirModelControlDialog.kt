/*
 * Shows a bottom sheet of four air-conditioner mode buttons, highlights the current mode and
 * reports the mode the user taps. The companion open() stores the current mode and a callback on a
 * new instance, then shows it. onActivityCreated pins the window full-width to the bottom edge,
 * and initView wires the buttons and highlights the starting mode without firing the callback.
 * Each tap goes through setSelectedModel, which moves the highlight, passes the mode and its code
 * string to the callback, then dismisses.
 */
package com.lorrero.app.ui.room.airControl.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class AirModelControlDialog : BaseFragmentDialog() {

    /**
     * Both fields are set only by open(), and initView reads them. A dialog recreated by the
     * system has neither, so it closes.
     */
    private lateinit var currAirModel: AirModel
    private lateinit var onAirModelChange: ((AirModel, String) -> Unit)

    companion object {

        // Both fields are assigned before show() so they exist when initView runs; the class
        // simple name serves as the fragment tag.
        fun open(
            fragmentManager: FragmentManager,
            currAirModel: AirModel,
            onAirModelChange: ((AirModel, String) -> Unit)
        ) {
            val dialog = AirModelControlDialog()
            dialog.currAirModel = currAirModel
            dialog.onAirModelChange = onAirModelChange
            dialog.show(fragmentManager, AirModelControlDialog::class.java.simpleName)
        }

    }

    /**
     * Spans the full width at the bottom with no dimming behind and the DialogBottom animation;
     * the !! calls throw if the Dialog or its window is absent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.dimAmount = 0.0f //黑暗度
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogBottom;
        window.attributes = lp

        super.onActivityCreated(savedInstanceState)
    }

    override fun initView(contentView: View) {
        // Checking only the callback is enough, because open() assigns both fields in the same
        // call.
        if (!::onAirModelChange.isInitialized) return dismissAllowingStateLoss()
        contentView.findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }

        contentView.findViewById<ImageView>(R.id.ivMakeCold).onClick {
            setSelectedModel(AirModel.makeCold)
        }

        contentView.findViewById<ImageView>(R.id.ivMakeHot).onClick {
            setSelectedModel(AirModel.makeHot)
        }

        contentView.findViewById<ImageView>(R.id.ivClearwet).onClick {
            setSelectedModel(AirModel.clearWet)
        }

        contentView.findViewById<ImageView>(R.id.ivMakeWind).onClick {
            setSelectedModel(AirModel.makeWind)
        }




        // Passing false only highlights the incoming mode, so opening the dialog neither reports a
        // change nor closes it.
        setSelectedModel(currAirModel, false)

    }

    override fun getLayoutIds(): Int {
        return R.layout.dialog_air_model_control
    }

    /**
     * Nothing compares against the current mode, so tapping the already highlighted mode still
     * calls back and closes, and the callback runs before dismiss(). Example: tapping ivMakeHot
     * selects only ivMakeHot, invokes the callback with (makeHot, "4") and dismisses.
     */
    private fun setSelectedModel(currAirModel: AirModel, invokeListener: Boolean = true) {
        when (currAirModel) {
            AirModel.makeCold -> {
                selectMakeCold()
            }
            AirModel.makeHot -> {
                selectMakeHot()
            }
            AirModel.clearWet -> {
                selectClearWet()
            }
            AirModel.makeWind -> {
                selectMakeWind()
            }

        }

        if (invokeListener) {
            onAirModelChange.invoke(currAirModel, getModeAttrValue(currAirModel))
            dismiss()
        }
    }

    /**
     * The codes do not follow declaration order (makeHot is "4", clearWet "2"), so reordering the
     * enum or deriving codes from ordinal would change what is sent.
     */
    private fun getModeAttrValue(airModel: AirModel): String {
        return when (airModel) {
            AirModel.makeCold -> "1"
            AirModel.makeHot -> "4"
            AirModel.clearWet -> "2"
            AirModel.makeWind -> "3"
        }
    }

    /**
     * Each select method leaves exactly one of the four icons selected; a new mode needs a button
     * in initView, branches here and in getModeAttrValue, and a line in every select method.
     */
    private fun selectMakeCold() {
        contentView.findViewById<ImageView>(R.id.ivMakeCold).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivMakeHot).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivClearwet).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivMakeWind).isSelected = false
    }


    private fun selectMakeHot() {
        contentView.findViewById<ImageView>(R.id.ivMakeCold).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivMakeHot).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivClearwet).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivMakeWind).isSelected = false
    }

    private fun selectClearWet() {
        contentView.findViewById<ImageView>(R.id.ivMakeCold).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivMakeHot).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivClearwet).isSelected = true
        contentView.findViewById<ImageView>(R.id.ivMakeWind).isSelected = false
    }

    private fun selectMakeWind() {
        contentView.findViewById<ImageView>(R.id.ivMakeCold).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivMakeHot).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivClearwet).isSelected = false
        contentView.findViewById<ImageView>(R.id.ivMakeWind).isSelected = true
    }


}
