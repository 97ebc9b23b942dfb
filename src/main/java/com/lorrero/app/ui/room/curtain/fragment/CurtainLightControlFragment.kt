/*
 * Controls the curtain's ambient and outline lights. Taps and slider releases go out as commands
 * through requireAttrHandler(), and the onUpdate methods write reported attribute values back into
 * the switches and sliders. The click handlers here never change the views themselves. Every
 * update is ignored while the fragment is not visible.
 */
package com.lorrero.app.ui.room.curtain.fragment

import android.view.View
import android.widget.SeekBar

import com.lorrero.app.R
import com.lorrero.app.ui.room.curtain.BaseCurtainFragment
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_curtain_light_control.*

class CurtainLightControlFragment : BaseCurtainFragment() {

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initListener(view: View) {
        super.initListener(view)
        setSeekBarClick()
        ivArrowLight.onClick {
            requireCurtainActivity()?.showMainControl()
        }
        ivAtmoLightSwitch.onClick {
            requireAttrHandler()?.changeAtmoLightSwitch()
        }
        ivAtmoWorkMode.onClick {
            // Passes the mode shown before the tap. The icon changes only through
            // onUpdateAtmoLightWorkMode.
            requireAttrHandler()?.changeAtmoLightWorkMode(ivAtmoWorkMode.isSelected)
        }
        ivOutlineLightSwitch.onClick {
            requireAttrHandler()?.changeOutlineLightSwitch()
        }
        // Each colour view sends its own fixed code string, "0" through "6", unchanged.
        ivWorkRed.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("0")
        }
        ivWorkGreed.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("1")
        }
        ivWorkBlue.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("2")
        }
        ivWorkYellow.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("3")
        }
        ivWorkPik.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("4")
        }
        ivWorkBlue2.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("5")
        }
        ivWorkWhite.onClick {
            requireAttrHandler()?.changeAtmoLightWorkColor("6")
        }
    }

    // Commands go out only in onStopTrackingTouch, so a drag sends one command with the final
    // progress. Setting progress in the onUpdate methods sends nothing, because onProgressChanged
    // is empty.
    private fun setSeekBarClick() {
        sbAtmoLight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                requireAttrHandler()?.changeAtmoLightBrightness(seekBar.progress)
            }
        })
        sbOutline.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                requireAttrHandler()?.changeOutlineLightBrightness(seekBar.progress)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_curtain_light_control

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so values dropped while the fragment was hidden can be read again.
        requireAttrHandler()?.refreshDeviceAttr()
    }

    // Only "1" selects the switch, and any other value, empty included, clears it.
    fun onUpdateAtmoLightSwitch(attrValue: String) {
        if (!isVisible) {
            return
        }
        ivAtmoLightSwitch.isSelected = attrValue == "1"
    }

    fun onUpdateAtmoLightBrightness(attrValue: String){
        if (!isVisible) {
            return
        }
        // attrValue must be a whole-number string, or toInt throws NumberFormatException. SeekBar
        // clamps out-of-range values to its own range.
        sbAtmoLight.progress = attrValue.toInt()
    }

    fun onUpdateAtmoLightWorkMode(attrValue: String) {
        if (!isVisible) {
            return
        }
        ivAtmoWorkMode.isSelected = attrValue == "1"
    }

    fun onUpdateAtmoLightWorkColor(attrValue: String) {
        if (!isVisible) {
            return
        }

    }

    fun onUpdateOutlineLightBrightness(attrValue: String) {
        if (!isVisible) {
            return
        }
        sbOutline.progress = attrValue.toInt()
    }

    fun onUpdateOutlineLightSwitch(attrValue: String) {
        if (!isVisible) {
            return
        }
        ivOutlineLightSwitch.isSelected = attrValue == "1"
    }
}
