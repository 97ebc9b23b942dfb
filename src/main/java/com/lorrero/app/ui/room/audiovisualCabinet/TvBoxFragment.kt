/*
 * Provides the TV control screen inside the audiovisual cabinet activity. Taps, presses and slider
 * releases are sent as commands to the activity's AudiovisualCabinetHandler, and the handler calls
 * back through the TvView methods to update the views. onResume asks the handler to refresh
 * attributes, and onLoadAttrFinish replays each attribute the provider returns through the
 * matching update method. Most update methods return early unless the fragment is resumed, so
 * state that arrives while paused is not drawn. The fragment needs its host lifecycle owner to be
 * an AudiovisualCabinetActivity, and three callbacks are forwarded to it.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView

import com.lorrero.app.R
import com.lorrero.app.ui.room.tvStand.TouchClickView
import com.qmuiteam.qmui.kotlin.onClick

class TvBoxFragment : BaseControlFragment(), TvView {

    /**
     * Wires each control to one handler command; the two turn areas are set up by the helper
     * methods below.
     */
    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<ImageView>(R.id.ivAutoTrackTip).onClick {
            MessageDialog.open(
                childFragmentManager,
                "自动追踪",
                "当手动调节电视支架，自动追踪模式关闭"
            )
        }
        requireView().findViewById<TextView>(R.id.btnTvOpen).onClick {
            requireAttrHandler().changeTvSwitch(true)
        }
        requireView().findViewById<TextView>(R.id.btnTvClose).onClick {
            requireAttrHandler().changeTvSwitch(false)
        }
        requireView().findViewById<LinearLayout>(R.id.itemRecycleBracket).onClick {
            requireAttrHandler().performRecycleBracket()
        }
        requireView().findViewById<ConstraintLayout>(R.id.itemAutoTrack).onClick {
            requireAttrHandler().changeAutoTrackSwitch()
        }
        setTurnLeftClick()
        setTurnRightClick()
        // Brightness is sent only when the user lifts the finger, so one drag produces a single
        // changeTvLight call rather than one per progress step.
        requireView().findViewById<SeekBar>(R.id.sbTvLight).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Reads the final position of the slider, for example 40 when released at 40, and
                // sends it unchanged.
                val progress = requireView().findViewById<SeekBar>(R.id.sbTvLight).progress
                requireAttrHandler().changeTvLight(progress)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Requests fresh attributes each time the screen returns to the foreground, because the
        // update methods ignore calls made while the fragment is not resumed.
        requireAttrHandler().refreshTvAttrs()
    }

    /**
     * Maps the left touch area's gestures: a single click sends one left step, and start and end
     * clicks bracket continuous turning with performStartTurnLeft and performStopTurnLeft. The
     * forward and reverse animator callbacks switch the arrow and its background between the
     * highlighted and plain drawables.
     */
    private fun setTurnLeftClick() {
        requireView().findViewById<TouchClickView>(R.id.leftTouch).onTouchClickListener = object :
            TouchClickView.OnTouchClickListener {
            override fun onSingleClick() {
                requireAttrHandler().performLeftClick()
            }

            override fun onStartClick() {
                requireAttrHandler().performStartTurnLeft()
            }

            override fun onEndClick() {
                requireAttrHandler().performStopTurnLeft()
            }

            override fun onForwardAnimator() {
                requireView().findViewById<ImageView>(R.id.imageBtLeft)
                    .setImageResource(R.drawable.ic_polygon_1_white)
                requireView().findViewById<ImageView>(R.id.ivLeftControl)
                    .setBackground(requireContext().getDrawable(R.drawable.ic_button_left_blue))
            }

            override fun onReverseAnimator() {
                requireView().findViewById<ImageView>(R.id.imageBtLeft)
                    .setImageResource(R.drawable.ic_polygon_1)
                requireView().findViewById<ImageView>(R.id.ivLeftControl)
                    .setBackground(requireContext().getDrawable(R.drawable.ic_button_left_white))
            }

            // A single click makes no visual change.
            override fun onSingleAnimator() {}

        }
    }


    /**
     * Mirrors setTurnLeftClick for the right side, using the right-hand view ids, drawables and
     * handler commands.
     */
    private fun setTurnRightClick() {
        requireView().findViewById<TouchClickView>(R.id.rightTouch).onTouchClickListener = object :
            TouchClickView.OnTouchClickListener {
            override fun onSingleClick() {
                requireAttrHandler().performRightClick()
            }

            override fun onStartClick() {
                requireAttrHandler().performStartTurnRight()
            }

            override fun onEndClick() {
                requireAttrHandler().performStopTurnRight()
            }

            override fun onForwardAnimator() {
                requireView().findViewById<ImageView>(R.id.imageBtRight)
                    .setImageResource(R.drawable.ic_polygon_2_white)
                requireView().findViewById<ImageView>(R.id.ivRightControl)
                    .setBackground(requireContext().getDrawable(R.drawable.ic_button_right_blue))
            }

            override fun onReverseAnimator() {
                requireView().findViewById<ImageView>(R.id.imageBtRight)
                    .setImageResource(R.drawable.ic_polygon_2)
                requireView().findViewById<ImageView>(R.id.ivRightControl)
                    .setBackground(requireContext().getDrawable(R.drawable.ic_button_right_white))
            }

            override fun onSingleAnimator() {}
        }
    }

    /**
     * Resolves the handler from the host on every call; a host of any other type makes the cast
     * throw ClassCastException.
     */
    private fun requireAttrHandler(): AudiovisualCabinetHandler {
        return (hostLifecycleOwner as AudiovisualCabinetActivity).attrHandler
    }

    override fun getLayoutId() = R.layout.fragment_tv_control

    /**
     * Forwards the show-mode value to the activity's onUpdateBookCabInBakLtSwState; this fragment
     * draws nothing for it.
     */
    override fun onUpdateShowModeSwState(attrValue: String) {
        (hostLifecycleOwner as AudiovisualCabinetActivity).onUpdateBookCabInBakLtSwState(attrValue)
    }

    override fun onUpdateBookCabInBakLtBrightnessState(attrValue: String) {
        (hostLifecycleOwner as AudiovisualCabinetActivity).onUpdateBookCabInBakLtBrightnessState(
            attrValue
        )
    }

    /**
     * The activity is told before the isResumed check, so it stays current even when this
     * fragment's views are left unchanged.
     */
    override fun onUpdateTvModeSwitch(attrValue: String) {
        (hostLifecycleOwner as AudiovisualCabinetActivity).onUpdateTvModeSwitch(attrValue)
        if (!isResumed) return
        // Resets to the enabled look first, then disables and dims the controls when the value is
        // "0"; any other value, such as "1", leaves them enabled at full opacity.
        requireView().findViewById<LinearLayout>(R.id.itemControl).alpha = 1F
        requireView().findViewById<SeekBar>(R.id.sbTvLight).setEnabled(true)
        requireView().findViewById<TouchClickView>(R.id.leftTouch).setEnabled(true)
        requireView().findViewById<TouchClickView>(R.id.rightTouch).setEnabled(true)
        if (attrValue == "0") {
            requireView().findViewById<SeekBar>(R.id.sbTvLight).setEnabled(false)
            requireView().findViewById<TouchClickView>(R.id.leftTouch).setEnabled(false)
            requireView().findViewById<TouchClickView>(R.id.rightTouch).setEnabled(false)
            requireView().findViewById<LinearLayout>(R.id.itemControl).alpha = 0.75F
        }
    }

    /**
     * 电视开关状态
     */
    override fun onUpdateTVSwitch(attrValue: String) {
        if (!isResumed) return
        // The close button is selected by default; only "1" selects the open button, so any other
        // value shows the TV as off.
        requireView().findViewById<TextView>(R.id.btnTvOpen).isSelected = false
        requireView().findViewById<TextView>(R.id.btnTvClose).isSelected = true
        if (attrValue == "1") {
            requireView().findViewById<TextView>(R.id.btnTvOpen).isSelected = true
            requireView().findViewById<TextView>(R.id.btnTvClose).isSelected = false
        }
    }

    override fun onUpdateTVLightState(brightness: Int) {
        if (!isResumed) return
        // Setting progress from code does not trigger onStopTrackingTouch, so the value is not
        // sent back to the handler.
        requireView().findViewById<SeekBar>(R.id.sbTvLight).progress = brightness
    }

    /**
     * 自动追踪状态
     */
    override fun onUpdateAutoTrackState(attrValue: String) {
        if (!isResumed) return
        // Hides the hint and applies the normal tint by default; only "1" shows the hint and
        // applies the main app colour.
        requireView().findViewById<TextView>(R.id.tvOpenAutoTrack).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivAutoSwitch)
            .setColorFilter(resources.getColor(R.color.font_normal))
        if (attrValue == "1") {
            requireView().findViewById<TextView>(R.id.tvOpenAutoTrack).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAutoSwitch)
                .setColorFilter(resources.getColor(R.color.app_main))
        }
    }

    /**
     * 电视丝杆状态
     */
    override fun onUpdateLocationState(attrValue: String) {
        if (!isResumed) return
        // Full opacity unless the value is "0", which dims the item to half; its click listener
        // stays active either way.
        requireView().findViewById<LinearLayout>(R.id.itemRecycleBracket).alpha = 1F
        if (attrValue == "0") {
            requireView().findViewById<LinearLayout>(R.id.itemRecycleBracket).alpha = 0.5F
        }
    }

    override fun onLoadAttrFinish(attrProvider: TvAttrProvider) {
        // Each attribute is applied only if the provider returns it, and a missing one leaves its
        // views as they were. These are the same update methods used for live changes, so the
        // isResumed checks apply here too.
        attrProvider.obtainTvModeSwitch()?.let { attr ->
            onUpdateTvModeSwitch(attr.deviceAttrValue)
        }
        attrProvider.obtainTvSwitch()?.let { attr ->
            onUpdateTVSwitch(attr.deviceAttrValue)
        }
        // The brightness string is parsed with toInt, so a value that is not an integer throws
        // NumberFormatException here.
        attrProvider.obtainTvEnvLight()?.let { attr ->
            onUpdateTVLightState(attr.deviceAttrValue.toInt())
        }
        attrProvider.obtainAutoTrack()?.let { attr ->
            onUpdateAutoTrackState(attr.deviceAttrValue)
        }
        attrProvider.obtainBookCabInBakLtBrightness()?.let { attr ->
            onUpdateBookCabInBakLtBrightnessState(attr.deviceAttrValue)
        }
        attrProvider.obtainShowModeSw()?.let { attr ->
            onUpdateShowModeSwState(attr.deviceAttrValue)
        }
        attrProvider.obtainBracketLocationAttr()?.let { attr ->
            onUpdateLocationState(attr.deviceAttrValue)
        }
    }
}
