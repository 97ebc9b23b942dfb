/*
 * Shows a full-screen settings dialog with a switch that toggles fit mode and a seek bar that sets
 * the fit_lgt_lumin value. User actions go out through the TvSportWallCabinetHandler given to
 * open(). The public onUpdate_ methods take attribute values as strings and redraw the switch and
 * the seek bar from them. After open() has set the handler, onResume asks it to refresh device
 * attributes each time the dialog comes back to the foreground.
 */
package com.lorrero.app.ui.room.tvSportWallCabinet

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_fit_mode_settig.view.*

/**
 * 健身模式弹框
 */
class TvSportModeFitDialog : BaseFragmentDialog() {

    // Set only by open(); a dialog created any other way leaves this unset, and onResume closes
    // it.
    private lateinit var attrHandler: TvSportWallCabinetHandler

    companion object {
        /**
         * Assigns the handler before show() so it is already in place when the click listeners and
         * onResume use it; the fragment tag is the class simple name.
         */
        fun open(fragmentManager: FragmentManager, attrHandler: TvSportWallCabinetHandler): TvSportModeFitDialog {
            val dialog = TvSportModeFitDialog()
            dialog.attrHandler = attrHandler
            dialog.show(fragmentManager, TvSportModeFitDialog::class.java.simpleName)
            return dialog
        }
    }

    override fun getLayoutIds(): Int {
        return R.layout.dialog_fit_mode_settig
    }

    override fun initView(contentView: View) {
        // Both itemEmpty and ivClose only dismiss; neither sends anything to the handler.
        contentView.itemEmpty.onClick {
            dismiss()
        }
        contentView.ivClose.onClick {
            dismiss()
        }
        contentView.itemSwitch.onClick {
            // Toggles through the handler without changing the switch here; the switch look
            // changes only when onUpdate_fit_mode_state runs.
            attrHandler.change_fit_mode()
        }
        contentView.seekBar.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            // Sends only when a drag ends, so one drag gives one command rather than one per
            // movement.
            override fun onStopTrackingTouch(
                view: RangeSeekBar, isLeft: Boolean
            ) {
                super.onStopTrackingTouch(view, isLeft)
                // The float progress is truncated toward zero, e.g. 37.8 becomes 37.
                attrHandler.set_fit_lgt_lumin((view.leftSeekBar.progress).toInt())
            }
        })
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // 弹框铺满整个窗口
            window?.apply {
                // The window's own attributes object is edited and set back, so its other settings
                // are kept.
                val attributes = attributes
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                setAttributes(attributes)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A dialog recreated by the system has no handler, so it is closed instead.
        if (!::attrHandler.isInitialized) {
            dismiss()
            return
        }
        attrHandler.refreshDeviceAttr()
    }

    fun onUpdate_fit_lgt_lumin(attrValue: String) {
        // attrValue must be an integer string: "40" gives progress 40f, while "40.5" makes toInt
        // throw NumberFormatException.
        contentView.seekBar.setProgress(attrValue.toInt().toFloat())
    }

    fun onUpdate_fit_mode_state(attrValue: String) {
        // Only exactly "1" counts as on; every other value gives the off look and a disabled seek
        // bar.
        contentView.ivSwitch.isSelected = attrValue == "1"
        contentView.seekBar.isEnabled = attrValue == "1"
        // The defaults hold the off style and are replaced only in the on branch, so each call
        // sets all five properties either way.
        var colorBar: Int = Color.parseColor("#E5E5E5")
        var color = ContextCompat.getColor(requireContext(), R.color.font_tip_enactive)
        var thumbDrawableId = R.drawable.rsb_enable_thumb
        if (attrValue == "1") {
            colorBar = ContextCompat.getColor(requireContext(), R.color.app_main)
            color = ContextCompat.getColor(requireContext(), R.color.font_tip_active)
            thumbDrawableId = R.drawable.rsb_default_thumb
        }
        contentView.seekBar.leftSeekBar.setThumbDrawableId(thumbDrawableId)
        contentView.seekBar.leftSeekBar.setIndicatorTextColor(colorBar)
        contentView.seekBar.setProgressColor(colorBar)
        contentView.tvLeftText.setTextColor(color)
        contentView.tvRightText.setTextColor(color)
    }
}
