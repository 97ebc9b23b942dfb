/*
 * Shows a dialog with two seek bars for a tree light's brightness and colour temperature, and
 * posts a preview AllLightParam into the host TreeAct's all LiveData whenever a drag stops.
 * Initial positions come from integers stored under KEY_B and KEY_COLOR; Save writes the rounded
 * positions back, while Cancel posts null and saves nothing. Both buttons call act.onFgDismiss
 * before dismissing, and everything relies on act, which BaseTreeFg sets in onCreate.
 */
package com.lorrero.app.ui.room.tree

import android.os.Bundle
import android.widget.TextView

import cn.calterix.base.data.model.room.udp.getInt
import cn.calterix.base.data.model.room.udp.saveInt
import cn.calterix.base.utils.DaliLightUtil

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.kotlin.dip

import kotlin.math.roundToInt

class AllFg : BaseTreeFg(), OnRangeChangedListener {

    override fun getViewLayout(): Int {
        return R.layout.dfg_all
    }

    override fun getLayoutFactor(): IntArray? {
        // Returns 350 dp and 410 dp converted to pixels for the current screen density.
        return intArrayOf(dip(350), dip(410))
    }

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {

        view!!.findViewById<RangeSeekBar>(R.id.sbBrightness).setIndicatorTextDecimalFormat("0");
        view!!.findViewById<RangeSeekBar>(R.id.sbColor).setIndicatorTextDecimalFormat("0")

        // A missing or out-of-range brightness falls back to 0, e.g. a stored 150 shows as 0;
        // multiplying by 1F gives the Float that setProgress takes.
        view!!.findViewById<RangeSeekBar>(R.id.sbBrightness).setProgress(
            ((getInt(KEY_B)?.takeIf {
                it in 0..100
            } ?: 0) * 1F).also {
                LogUtils.v("get sbBrightness  = $it")
            }
        )

        // Only 2700..6500 is accepted; anything else resets to 2700, e.g. a stored 2000 shows as
        // 2700.
        view!!.findViewById<RangeSeekBar>(R.id.sbColor).setProgress(
            ((getInt(KEY_COLOR)?.takeIf {
                it in 2700..6500
            } ?: 2700) * 1F).also {
                LogUtils.v("get sbBrightness  = $it")
            }
        )
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            act.all.value = null
            act.onFgDismiss()
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // Progress is a Float rounded to the nearest Int, e.g. 42.6 saves as 43; inside the
            // inner block, it is the brightness and color the colour bar value.
            view!!.findViewById<RangeSeekBar>(R.id.sbBrightness).leftSeekBar.progress.roundToInt()
                .also { pro ->
                    LogUtils.v("save sbBrightness  = $pro")
                }.also {
                    view!!.findViewById<RangeSeekBar>(R.id.sbColor).leftSeekBar.progress.roundToInt()
                        .also { color ->
                            LogUtils.v("save color  = $color")
                        }.also { color ->
                            saveInt(KEY_B, it)
                            saveInt(KEY_COLOR, color)
                            act.onFgDismiss()
                            dismiss()
                        }
                }
        }
        // Both bars report here, but only onStopTrackingTouch does work; live drag updates in
        // onRangeChanged are ignored.
        view!!.findViewById<RangeSeekBar>(R.id.sbColor).setOnRangeChangedListener(this)
        view!!.findViewById<RangeSeekBar>(R.id.sbBrightness).setOnRangeChangedListener(this)
    }

    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {

    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        LogUtils.d("onStopTrackingTouch  isLeft = $isLeft   RangeSeekBar = ${view?.leftSeekBar?.progress}   ")
        // Both bars are read on every stop, whichever one moved, so each posted parameter carries
        // the current pair.
        val b = this.view!!.findViewById<RangeSeekBar>(R.id.sbBrightness).leftSeekBar.progress.roundToInt()
        val color = this.view!!.findViewById<RangeSeekBar>(R.id.sbColor).leftSeekBar.progress.roundToInt()
        // Only the r and g parts of the colour derived from the Kelvin value go into TreeColor;
        // Switch is fixed at 1.
        act.all.postValue(
            AllLightParam(
                Switch = 1,
                Brightness = b,
                RGBColor = TreeColor(
                    DaliLightUtil.getLightByK(color).r,
                    DaliLightUtil.getLightByK(color).g
                ).also {
                    LogUtils.d("TreeColor   $it")
                }
            )
        )
    }

}

/**
 * Keys shared by getInt in initView and saveInt on Save.
 */
const val KEY_B = "keyB"
const val KEY_COLOR = "keyColor"
