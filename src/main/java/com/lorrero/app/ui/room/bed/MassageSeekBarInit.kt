/*
 * Prepares the massage duration dialog. It attaches the listener first, then sets the slider to
 * the last saved time converted from milliseconds to minutes.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import com.lorrero.app.ui.base.CenterDialogFg
import com.jaygoo.widget.RangeSeekBar
import com.dranovex.ez.R

class MassageSeekBarInit(
    private val act: BedV2Act
) : (CenterDialogFg, View) -> Unit {

    override fun invoke(p1: CenterDialogFg, view: View) {
        val seekBar = view.findViewById<RangeSeekBar>(R.id.seekBar)
        seekBar.setOnRangeChangedListener(MassageSeekBarListener(act, view))
        // Dividing by 60000 turns milliseconds into minutes; for example, 900000 becomes 15.
        seekBar.setProgress((act.lastMassageSettingTime / 60000).toFloat())
    }
}
