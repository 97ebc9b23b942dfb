/*
 * Main panel of the TV wall cabinet screen, with two mode toggles, a main light SeekBar and links
 * into the TV and leisure panels. Commands go out through requireAttrHandler(). refreshDeviceAttr
 * is called when the view is created, on resume and when the panel is unhidden, and the values the
 * host receives are set through the three setters at the bottom.
 */
package com.lorrero.app.ui.room.tvWallCabinet

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class TvWallCabinetMainControlFragment : BaseTvWallCabinetFragment(),
    SeekBar.OnSeekBarChangeListener {

    override fun initView(view: View) {
        super.initView(view)
        // With a null handler, neither the refresh nor the layout change happens; MTVW devices
        // lose the leisure item.
        requireAttrHandler()?.let {
            it.refreshDeviceAttr()
            if(it.isMTVW()){
                requireView().findViewById<ConstraintLayout>(R.id.itemLeisure).visibility = View.GONE
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden panels miss host updates, so the attributes are refreshed when this one becomes
        // visible again.
        if (hidden.not()) {
            requireAttrHandler()?.refreshDeviceAttr()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_tv_wall_cabinet_main_control

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<ImageView>(R.id.itemTvMode).onClick {
            getHostFragment().showTvControl()
        }
        requireView().findViewById<ImageView>(R.id.itemLeisureMode).onClick {
            getHostFragment().showLeisureControl()
        }
        requireView().findViewById<SeekBar>(R.id.sbLight).setOnSeekBarChangeListener(this)
        requireView().findViewById<ImageView>(R.id.ivTvModeSelect).onClick {
            requireAttrHandler()?.changeTvModeSwitch()
        }
        requireView().findViewById<ImageView>(R.id.ivLeisureModSelect).onClick {
            requireAttrHandler()?.changeLeisureModeSwitch()
        }
    }

    override fun onResume() {
        super.onResume()
        requireAttrHandler()?.refreshDeviceAttr()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<SeekBar>(R.id.sbLight).setOnSeekBarChangeListener(null)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Brightness is sent only when the drag ends, so one gesture sends one changeMainLight with
     * the final progress rather than one per step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        requireAttrHandler()?.changeMainLight(seekBar.progress)
    }

    /**
     * Setting progress here fires onProgressChanged with fromUser false, which does nothing, and
     * not onStopTrackingTouch, so a device update is not echoed back as a command.
     */
    fun onUpdateMainLightState(brightness: Int) {
        requireView().findViewById<SeekBar>(R.id.sbLight).progress = brightness
    }

    /**
     * Exactly "1" selects the icon; any other value clears it.
     */
    fun onUpdateTvModeSwitch(attrValue: String) {
        requireView().findViewById<ImageView>(R.id.ivTvModeSelect).isSelected = attrValue == "1"
    }

    fun onUpdateLeisureModeSwitch(attrValue: String) {
        requireView().findViewById<ImageView>(R.id.ivLeisureModSelect).isSelected = attrValue == "1"
    }

}
