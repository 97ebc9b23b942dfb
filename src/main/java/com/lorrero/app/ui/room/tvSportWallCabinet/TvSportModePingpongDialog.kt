/*
 * Shows a full-screen settings dialog for pingpong mode, with a mode switch, a seek bar for the
 * pingpong_lgt_lumin value and a pair of open and close buttons for the table. Taps go out through
 * the TvSportWallCabinetHandler given to open(), and the public onUpdate_ methods redraw each
 * control from a string attribute value. onLoadAttrFinish and onAfterAttrChanged read the
 * TvSportWallCabinetAttrProvider and dim or restore the table buttons depending on the mode state.
 * The table buttons only accept taps while ivSwitch is selected, and only
 * onUpdate_pingpong_mode_state sets ivSwitch.
 */
package com.lorrero.app.ui.room.tvSportWallCabinet

import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_pingpeng_mode_settig.view.*

/**
 * 乒乓球模式弹框
 */
class TvSportModePingpongDialog : BaseFragmentDialog() {

    // Set only by open(); a dialog created any other way leaves this unset, and onResume closes
    // it.
    internal lateinit var attrHandler: TvSportWallCabinetHandler

    companion object {
        /**
         * Sets the handler before show() so the initView listeners and onResume find it; the
         * fragment tag is the class simple name.
         */
        fun open(fragmentManager: FragmentManager, attrHandler: TvSportWallCabinetHandler): TvSportModePingpongDialog {
            val dialog = TvSportModePingpongDialog()
            dialog.attrHandler = attrHandler
            dialog.show(fragmentManager, TvSportModePingpongDialog::class.java.simpleName)
            return dialog
        }
    }

    override fun getLayoutIds(): Int {
        return R.layout.dialog_pingpeng_mode_settig
    }

    override fun initView(contentView: View) {
        contentView.itemEmpty.onClick {
            dismiss()
        }
        contentView.ivClose.onClick {
            dismiss()
        }

        contentView.tvTaiOpen.onClick {
            // Acts only when this button is not yet selected and the mode switch shows on, so a
            // repeat tap sends no second "1" and taps while off are ignored.
            if (!contentView.tvTaiOpen.isSelected && contentView.ivSwitch.isSelected) {
                attrHandler.set_pingpong_table("1")
                // Selection flips right away, before any update comes back, so exactly one of the
                // two buttons stays selected.
                contentView.tvTaiOpen.isSelected = true
                contentView.tvTaiClose.isSelected = false
            }
        }
        contentView.tvTaiClose.onClick {
            // Same guard as the open button, sending "0" instead.
            if (!contentView.tvTaiClose.isSelected && contentView.ivSwitch.isSelected) {
                attrHandler.set_pingpong_table("0")
                contentView.tvTaiOpen.isSelected = false
                contentView.tvTaiClose.isSelected = true
            }
        }

        contentView.itemSwitch.onClick {
            // The switch is not flipped here; ivSwitch follows only onUpdate_pingpong_mode_state.
            attrHandler.change_pingpong_mode()
        }
        contentView.seekBar.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(
                view: RangeSeekBar,
                isLeft: Boolean
            ) {
                super.onStopTrackingTouch(view, isLeft)
                // Sent once per released drag; the float progress is truncated, e.g. 62.9 becomes
                // 62.
                attrHandler.set_pingpong_lgt_lumin((view.leftSeekBar.progress).toInt())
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

    fun onUpdate_pingpong_lgt_lumin(attrValue: String) {
        // Needs an integer string: "62" sets 62f, and a non-integer value makes toInt throw
        // NumberFormatException.
        contentView.seekBar.setProgress(attrValue.toInt().toFloat())
    }

    fun onUpdate_pingpong_mode_state(attrValue: String) {
        // Only "1" gives the on look and enables the seek bar; all other values keep the off style
        // from the defaults below.
        contentView.ivSwitch.isSelected = attrValue == "1"
        contentView.seekBar.isEnabled = attrValue == "1"
        var colorBar = ContextCompat.getColor(requireContext(), R.color.font_sub)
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

    fun onUpdate_pingpong_table_state(attrValue: String) {
        // Any value other than "1" selects the close button, so one of the two is always selected
        // after this call.
        if (attrValue == "1") {
            contentView.tvTaiOpen.isSelected = true
            contentView.tvTaiClose.isSelected = false
        } else {
            contentView.tvTaiOpen.isSelected = false
            contentView.tvTaiClose.isSelected = true
        }
    }

    fun onLoadAttrFinish(attrProvider: TvSportWallCabinetAttrProvider) {
        // This and onAfterAttrChanged run the same mode check.
        checkPingpongModeState(attrProvider)
    }

    fun onAfterAttrChanged(attrProvider: TvSportWallCabinetAttrProvider) {
        checkPingpongModeState(attrProvider)
    }

    private fun checkPingpongModeState(attrProvider: TvSportWallCabinetAttrProvider) {
        // A null mode state leaves the table buttons as they are.
        attrProvider.obtain_pingpong_mode_state()?.let { item ->
            if (item.deviceAttrValue == "0") {
                contentView.tvTaiOpen.isSelected = false
                contentView.tvTaiClose.isSelected = false
                contentView.tvTaiOpen.alpha = 0.5f
                contentView.tvTaiClose.alpha = 0.5f
            } else {
                contentView.tvTaiOpen.alpha = 1f
                contentView.tvTaiClose.alpha = 1f
                // When on, the stored table state is applied again, since the off branch may have
                // cleared both selections; a null table state leaves them as they were.
                attrProvider.obtain_pingpong_table_state()?.let {
                    onUpdate_pingpong_table_state(it.deviceAttrValue)
                }
            }
        }
    }

}
