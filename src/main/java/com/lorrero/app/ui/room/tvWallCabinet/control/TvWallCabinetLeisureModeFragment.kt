/*
 * Leisure-mode control panel for a TV wall cabinet. User actions go only to the object from
 * requireAttrHandler(): the switches, two light buttons, and the brightness sliders, whose value
 * is sent once a drag ends. The public onUpdate methods write attribute values back into the
 * views. The leisure switch's selected state then decides whether the sliders work, how opaque the
 * rows are, and whether book finding opens. Attributes are refreshed when the view is built, on
 * resume, and when the fragment is shown again.
 */
package com.lorrero.app.ui.room.tvWallCabinet.control

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.BookCaseActivity
import com.lorrero.app.ui.room.tvWallCabinet.BaseTvWallCabinetFragment
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_tv_wall_cabinet_leisure_mode.*

class TvWallCabinetLeisureModeFragment : BaseTvWallCabinetFragment(),
    SeekBar.OnSeekBarChangeListener {


    override fun getLayoutId() = R.layout.fragment_tv_wall_cabinet_leisure_mode

    override fun initView(view: View) {
        super.initView(view)
        // All three light rows start hidden. Each is shown only if the handler reports that light
        // as supported, so with no handler they stay hidden.
        itemLeisureLightA.visibility = View.GONE
        itemRotaryTableLightB.visibility = View.GONE
        itemBookcaseLightB.visibility = View.GONE
        requireAttrHandler()?.apply {
            refreshDeviceAttr()
            if (isSupportLeisureLight()) {
                itemLeisureLightA.visibility = View.VISIBLE
            }
            if (isSupportRotaryTableLight()) {
                itemRotaryTableLightB.visibility = View.VISIBLE
            }
            if (isSupportBookcaseLight()) {
                itemBookcaseLightB.visibility = View.VISIBLE
            }
        }
    }

    // A fragment switched by show or hide gets no new onResume, so the refresh is repeated here
    // when it becomes visible.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requireAttrHandler()?.refreshDeviceAttr()
        }
    }

    override fun initListener(view: View) {
        super.initListener(view)
        ivLeisureModeSwitch.onClick {
            requireAttrHandler()?.changeLeisureModeSwitch()
        }
        ivRotateTurn.onClick {
            requireAttrHandler()?.changeRotateTurnSwitch()
        }
        btnLoopLight.onClick {
            requireAttrHandler()?.changeTurntableCycleLtSw()
        }
        btnLightColorTemper.onClick {
            requireAttrHandler()?.changeTurntableNeonLtSw()
        }
        sbLight.setOnSeekBarChangeListener(this)
        sbLight2.setOnSeekBarChangeListener(this)
        itemFindBook.onClick {
            // Book finding is ignored while leisure mode is off. It also needs a book device from
            // the handler before it opens BookCaseActivity with the host's device info.
            if (!ivLeisureModeSwitch.isSelected)
                return@onClick
            requireAttrHandler()?.getBookDevice()?.let {
                startActivity(
                    Intent(context, BookCaseActivity::class.java).putExtra("keyDevice", getHostFragment().deviceInfo)
                )
            }
        }
        ivClose.onClick {
            getHostFragment().showMainControl()
        }
    }

    override fun onResume() {
        super.onResume()
        requireAttrHandler()?.refreshDeviceAttr()
    }

    // Clearing the listeners stops the sliders from calling back into this fragment after its view
    // is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        sbLight.setOnSeekBarChangeListener(null)
        sbLight2.setOnSeekBarChangeListener(null)
    }

    // Only the exact string "1" counts as on. Any other value, including an empty one, disables
    // both sliders and dims the related rows to 0.7 alpha.
    fun onUpdateLeisureModeSwitch(attrValue: String){
        ivLeisureModeSwitch.isSelected = attrValue == "1"
        sbLight.isEnabled = ivLeisureModeSwitch.isSelected
        sbLight2.isEnabled = ivLeisureModeSwitch.isSelected
        itemRotate.alpha = if (ivLeisureModeSwitch.isSelected) 1f else 0.7f
        itemLeisureLightA.alpha = if (ivLeisureModeSwitch.isSelected) 1f else 0.7f
        itemRotaryTableLightB.alpha = if (ivLeisureModeSwitch.isSelected) 1f else 0.7f
        itemFindTip.alpha = if (ivLeisureModeSwitch.isSelected) 1f else 0.7f
        itemFindBook.alpha = if (ivLeisureModeSwitch.isSelected) 1f else 0.7f
        itemBookcaseLightB.alpha = if (ivLeisureModeSwitch.isSelected) 1f else 0.7f
    }

    fun onUpdateRotateTurnSwitch(attrValue: String){
        ivRotateTurn.isSelected = attrValue == "1"
    }

    // Setting progress from code does not reach onStopTrackingTouch, and onProgressChanged does
    // nothing, so this value is not sent back to the device.
    fun onUpdateLeisureLightState(brightness:Int){
        sbLight.progress = brightness
    }

    fun onUpdateLeisureLightStateB(brightness: Int) {
        sbLight2.progress = brightness
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    // Both sliders share this callback. The final progress goes through changeLeisureLight
    // whichever slider was released.
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        requireAttrHandler()?.changeLeisureLight(seekBar.progress)
    }

    // "1" selects the button; any other value clears it. The neon switch below works the same way.
    fun onUpdateTurntableCycleLtSw(attrValue: String) {
        btnLoopLight.isSelected = attrValue == "1"
    }

    fun onUpdateTurntableNeonLtSw(attrValue: String) {
        btnLightColorTemper.isSelected = attrValue == "1"
    }

}
