/*
 * Binds a RangeSeekBar to the shared LiveData p as an integer setting. onPercentData sets the
 * indicator label and progress from a loaded value. onPercentAction relabels the indicator while
 * dragging and publishes the rounded progress to p only when the touch ends, so onDataChanged
 * fires once per drag rather than on each move.
 */
package com.lorrero.app.ui.room.wardrobe.function

import androidx.lifecycle.MutableLiveData
import com.lorrero.app.base.App
import com.lorrero.app.ui.room.tree.sp2px
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlin.math.roundToInt

interface IPercent : IB {
    val sbH: RangeSeekBar
    val isDehu: Boolean
        get() = false

    val isWw: Boolean
        get() = false

    fun onPercentData(d: Int) {

        sbH.leftSeekBar
            .setIndicatorTextSize(sp2px(App.app, 16f).toFloat())
        // isDehu is checked first, so it wins if both flags are true; with neither set, the label
        // format is left as it was.
        if (isDehu) {
            // In the isDehu mode, a value of 10 shows a fixed label instead of a percentage.
            if (d == 10) {
                sbH.setIndicatorTextStringFormat("持续除湿")
            } else {
                sbH.setIndicatorTextStringFormat("$d%%")
            }

        } else if (isWw) {
            sbH.setIndicatorTextStringFormat("${d}℃")
        }
        sbH.setProgress(d * 1f)
        p.value = d
    }

    fun onPercentAction() {
        p.observe(this) {
            if (isReady) {
                onDataChanged()
            }
        }
        sbH.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                val integer: Int? = view?.leftSeekBar?.progress?.roundToInt()
                if (isDehu) {
                    if (integer == 10) {
                        view?.setIndicatorTextStringFormat("持续除湿")
                    } else {
                        view?.setIndicatorTextStringFormat("$integer%%")
                    }
                }else if (isWw){
                    sbH.setIndicatorTextStringFormat("$integer℃")
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Rounds to the nearest integer, e.g. 42.6 becomes 43.
                val progress = view!!.leftSeekBar.progress.roundToInt()
                p.value = progress
            }
        })
    }
}

val p: MutableLiveData<Int> = MutableLiveData()
