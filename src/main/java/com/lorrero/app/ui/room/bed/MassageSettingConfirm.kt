/*
 * Runs when the massage duration dialog is confirmed. It reads the slider in minutes and stores
 * the value in milliseconds on the activity. It then either sends the duration with the current
 * massage parameters or only updates the time LiveData.
 */
package com.lorrero.app.ui.room.bed

import com.lorrero.app.ui.base.CenterDialogFg
import com.jaygoo.widget.RangeSeekBar
import com.dranovex.ez.R

class MassageSettingConfirm(
    private val act: BedV2Act
) : (CenterDialogFg) -> Unit {

    override fun invoke(p1: CenterDialogFg) {
        // Throws if the fragment has no dialog yet.
        val dialog = p1.dialog!!
        val seekBar = dialog.findViewById<RangeSeekBar>(R.id.seekBar)
        // The slider value is in minutes, so 15 becomes 900000 ms. MassageSeekBarInit reads this
        // back the next time the dialog opens.
        val time = seekBar.leftSeekBar.progress.toLong() * 60000
        act.lastMassageSettingTime = time

        // If no massage parameters are loaded, only the stored time changes. A mode other than 0
        // sends the time with the current parameters, passed as both arguments; mode 0 only posts
        // the time.
        act.massageParamsLiveData.value?.let {
            if (it.mode != 0) {
                act.setRemoteMassageParams(it, it, time)
            } else {
                act.massageTimeLiveData.value = time
            }
        }
    }
}
