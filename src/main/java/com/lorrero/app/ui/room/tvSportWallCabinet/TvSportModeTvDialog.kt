/*
 * Shows a full-screen dialog that forwards taps and seek-bar releases to a
 * TvSportWallCabinetHandler, and redraws its switch and seek bar when the onUpdate_ methods are
 * called with attribute values. The handler must be assigned through open() before the dialog
 * resumes, because each resume asks it to refresh device attributes. Views are looked up by id
 * from contentView on every call rather than kept in fields.
 */
package com.lorrero.app.ui.room.tvSportWallCabinet

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import cn.calterix.base.utils.OnRangeChangedListenerAdapter

import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar
import com.qmuiteam.qmui.kotlin.onClick

class TvSportModeTvDialog : BaseFragmentDialog() {

    /**
     * Assigned only by open() and not kept in the saved fragment state, which is why onResume
     * checks it before use.
     */
    private lateinit var attrHandler: TvSportWallCabinetHandler

    companion object {
        /**
         * Sets the handler before show() so that it already exists when the lifecycle callbacks
         * run; the class's simple name is used as the fragment tag.
         */
        fun open(fragmentManager: FragmentManager, attrHandler: TvSportWallCabinetHandler): TvSportModeTvDialog {
            return TvSportModeTvDialog().also {
                it.attrHandler = attrHandler
                it.show(fragmentManager, TvSportModeTvDialog::class.java.simpleName)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Resizes the window after super.onStart(), so the dialog's window exists by then; a null
        // dialog or window is skipped.
        dialog?.window?.let {
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = attributes
        }
    }


    override fun onResume() {
        super.onResume()
        // A dialog recreated by the system has no handler, so it is closed instead.
        if (!::attrHandler.isInitialized) {
            dismiss()
            return
        }
        // Runs on every resume, including a return from another screen, so the shown state is
        // requested again each time.
        attrHandler.refreshDeviceAttr()
    }

    override fun initView(contentView: View) {
        // Tapping itemEmpty or ivClose closes the dialog.
        contentView.findViewById<View>(R.id.itemEmpty).onClick {
            dismiss()
        }

        contentView.findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }

        contentView.findViewById<ConstraintLayout>(R.id.itemSwitch).onClick {
            // Only sends the command; the switch image changes only when onUpdate_tv_mode_state is
            // called with the new value.
            attrHandler.change_tv_mode()
        }
        contentView.findViewById<RangeSeekBar>(R.id.seekBar).apply {
            setOnRangeChangedListener(object : OnRangeChangedListenerAdapter(){
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    super.onStopTrackingTouch(view, isLeft)
                    // Sent once per drag, on release rather than on each move; the float progress
                    // is truncated, so 42.7 becomes 42.
                    attrHandler.set_tv_lgt_lumin(view.leftSeekBar.progress.toInt())
                }
            })
        }
    }

    override fun getLayoutIds() = R.layout.dialog_tv_mode_settig



    /**
     * attrValue must be an integer string: "42" sets the thumb to 42f, while any other text makes
     * toInt() throw.
     */
    fun onUpdate_tv_lgt_lumin(attrValue: String) {
        contentView.findViewById<RangeSeekBar>(R.id.seekBar).setProgress(attrValue.toInt().toFloat())
    }
    /**
     * "1" means on: it selects the switch, enables the seek bar and uses the active colours with
     * rsb_default_thumb. Any other value, such as "0", disables the bar with the sub and inactive
     * colours and rsb_enable_thumb.
     */
    fun onUpdate_tv_mode_state(attrValue: String) {
        contentView.findViewById<ImageView>(R.id.ivSwitch).isSelected = attrValue == "1"
        contentView.findViewById<RangeSeekBar>(R.id.seekBar).isEnabled= attrValue == "1"
        var mainColor = ContextCompat.getColor(requireContext(), R.color.font_sub)
        var mainTxtColor = ContextCompat.getColor(requireContext(), R.color.font_tip_enactive)
        val thumb = if (attrValue =="1") {
            mainColor = ContextCompat.getColor(requireContext(), R.color.app_main)
            mainTxtColor = ContextCompat.getColor(requireContext(), R.color.font_tip_active)
            R.drawable.rsb_default_thumb
        } else {
            R.drawable.rsb_enable_thumb
        }

        // The thumb, indicator text and progress colours follow the state, so the bar's look
        // matches whether it accepts input.
        contentView.findViewById<RangeSeekBar>(R.id.seekBar).let {
            it.leftSeekBar.thumbDrawableId = thumb
            it.leftSeekBar.setIndicatorTextColor(mainColor)
            it.progressColor = mainColor
        }
        contentView.findViewById<TextView>(R.id.tvLeftText).setTextColor(mainTxtColor)
        contentView.findViewById<TextView>(R.id.tvRightText).setTextColor(mainTxtColor)

    }
}
