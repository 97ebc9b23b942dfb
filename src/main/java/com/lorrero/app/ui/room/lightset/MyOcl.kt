/*
 * Listens to a brightness bar and a colour temperature bar. While either bar moves, it reformats
 * that bar's indicator text. When a touch ends, it saves both values and passes them, with a
 * DaliLight chosen for the colour, to the real callback.
 */
package com.lorrero.app.ui.room.lightset

import cn.calterix.base.data.model.room.udp.saveInt
import cn.calterix.base.utils.DaliLightUtil
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlin.math.roundToInt

class MyOcl(
    val sbColor: RangeSeekBar,
    val sbBrightness: RangeSeekBar,
    var real: ((keyB: Int, light: DaliLightUtil.DaliLight, sbBrightness: RangeSeekBar?, sbColor: RangeSeekBar?) -> Unit)?
) : OnRangeChangedListener {
    init {
        sbBrightness.setIndicatorTextDecimalFormat("0")
        sbColor.setIndicatorTextDecimalFormat("2700K")
        sbBrightness.setIndicatorTextStringFormat("%s%%")

        //初始化
        LogUtils.v(
            "get sbColor  = ${2700F}"
        )
        //设置当前颜色值
        sbColor.setProgress(2700F)
        // real is a constructor parameter, so this startup call reaches whatever callback was
        // passed in, with the fixed arguments shown.
        real?.invoke(-999, DaliLightUtil.getLightByK(0), sbBrightness, sbColor)
    }

    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
        // Brightness text uses the bar's own progress rounded, while colour rounds leftValue to
        // the nearest 100 K, e.g. 3449.6 gives 34.496, rounds to 34 and shows 3400K.
        val leftValueInt = view?.leftSeekBar?.progress?.roundToInt()
        val leftValueColorInt = leftValue.div(100F).roundToInt() * 100
        when (view?.id) {
            R.id.sbBrightness -> {
                // The doubled %% keeps a literal percent sign after the number in the format
                // string.
                view?.setIndicatorTextStringFormat("${leftValueInt}%%")
            }
            R.id.sbColor -> {
                view?.setIndicatorTextStringFormat("${leftValueColorInt}K")
            }
        }

    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        // Both bars are read whichever one was released, so each stop sends the full brightness
        // and colour pair; !! throws if a bar has no left thumb.
        val leftValueInt = sbBrightness.leftSeekBar!!.progress.roundToInt()
        val leftValueColorInt = sbColor.leftSeekBar!!.progress.div(100F).roundToInt() * 100
        saveInt("ALLkeyB", leftValueInt)
        saveInt("AllkeyColor", leftValueColorInt)
        // color temperatures outside 2700..6500 K fall back to 6500 K
        val c = leftValueColorInt.takeIf { it in 2700..6500 }
        // e.g. 6550 rounds to 6600, falls outside the range and becomes 6500.
        val light = DaliLightUtil.getLightByK(c ?: 6500)
        real?.invoke(leftValueInt, light, sbBrightness, sbColor)
    }


}
