/*
 * Highlights one of six labels under the massage slider to match the slider's value. The value is
 * split into steps of 5, and each step maps to one label. Labels are restyled only when the step
 * changes.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

/**
 * Start and stop tracking are ignored; only value changes matter here.
 */
class MassageSeekBarListener(act: BedV2Act, private val view: View) :
    OnRangeChangedListener {
    /**
     * The order matters: list index 0 to 5 is matched against the computed step.
     */
    val tagViews = listOf(
        R.id.tvText1,
        R.id.tvText2,
        R.id.tvText3,
        R.id.tvText4,
        R.id.tvText5,
        R.id.tvText6
    )
    /**
     * Holds the step currently highlighted. It starts at -1, so a first value below 5 restyles
     * nothing.
     */
    var selected = -1
    val selectedColor = ContextCompat.getColor(act, R.color.btl)
    val normalColor = ContextCompat.getColor(act, R.color.font_normal)

    override fun onRangeChanged(
        sb: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
        LogUtils.d("progress=$leftValue")
        // The value 15 gives 3 - 1 = 2, which is tvText3, and 30 gives tvText6. Values below 5
        // give -1 and values of 35 or more give 6 or higher; in those cases no label matches, so
        // all six are shown plain.
        val tmp = (leftValue / 5).toInt() - 1
        if (selected != tmp) {
            selected = tmp
            // Every label is restyled on each change: the match gets 16 sp bold in the highlight
            // colour, and the others get 12 sp normal text.
            tagViews.forEachIndexed { index, i ->
                view.findViewById<TextView>(i).apply {
                    if (index == selected) {
                        setTextColor(selectedColor)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        typeface = Typeface.DEFAULT_BOLD
                    } else {
                        setTextColor(normalColor)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        typeface = Typeface.DEFAULT
                    }
                }
            }
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
    }
}
