/*
 * Shows one light's brightness slider and mirrors the light's brightness and on/off state from the
 * device. The slider sends its value to the host activity's handler only when a drag ends, and
 * each resume calls refreshTvAttrs. The two public update methods apply reported values only while
 * the fragment is resumed.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandler
import com.lorrero.app.R

class ShowBoxFragment : BaseControlFragment() {

    override fun getLayoutId() = R.layout.fragment_show_box

    override fun initListener(view: View) {
        super.initListener(view)

        requireView().findViewById<SeekBar>(R.id.sbLight1).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Sending only on release gives one command per drag; progress set from code, as in
            // the update methods, never reaches this call.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                attrHandler.changeBookCabInBakLtBrightness(seekBar.progress.toString())
            }
        })

    }


    private val attrHandler: AudiovisualCabinetHandler
        get() = (hostLifecycleOwner as AudiovisualCabinetActivity).attrHandler


    override fun onResume() {
        super.onResume()
        attrHandler.refreshTvAttrs()

    }


    fun onUpdateBookCabInBakLtBrightnessState(attrValue: String) {
        if (!isResumed) return
        // The value must be a decimal integer string, or toInt throws NumberFormatException; for
        // example, "40" moves the slider to 40.
        requireView().findViewById<SeekBar>(R.id.sbLight1).progress = attrValue.toInt()

    }

    fun onUpdateBookCabInBakLtSwState(attrValue: String) {
        if (!isResumed) return

        // Enabled state and full alpha are restored first so that a value other than "0" undoes an
        // earlier off state; "0" disables and dims the slider and shows 0 locally without sending
        // anything.
        requireView().findViewById<ConstraintLayout>(R.id.itemLight).alpha = 1f
        requireView().findViewById<SeekBar>(R.id.sbLight1).isEnabled = true
        if (attrValue == "0") {
            requireView().findViewById<SeekBar>(R.id.sbLight1).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.itemLight).alpha = 0.5f
            requireView().findViewById<SeekBar>(R.id.sbLight1).progress = 0
        }

    }

}
