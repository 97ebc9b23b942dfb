/*
 * Drives a wardrobe's wind-speed controls, which are either a vertical slider or a high/low pair
 * of image buttons, as isSbWs() picks. Slider releases and button clicks write the shared outWind
 * and inWind LiveData. The observers that onWsAction registers on those values call onDataChanged
 * once isReady holds. onWsData carries device values back into the widgets and into leave's
 * YgInnerWindSpeed.
 */
package com.lorrero.app.ui.room.wardrobe.function

import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.base.App
import com.lorrero.app.ui.home.stuff.adapter.UIUtils
import com.lorrero.app.ui.room.tree.sp2px
import com.lorrero.app.ui.room.wardrobe.leave
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar
import kotlin.math.roundToInt

interface IWs : OnRangeChangedListener, IB {

    //垂直滑块
    val verticalSb: VerticalRangeSeekBar?
        get() {
            return VerticalRangeSeekBar(UIUtils.getContext())
        }

    val hv: ImageView
    val lowV: ImageView

    fun isSbWs(): Boolean

    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
        // 设置字体大小为16sp
        verticalSb!!.leftSeekBar.setIndicatorTextSize(sp2px(App.app, 16f).toFloat())

        // 0 显示为自动，其余显示百分比
        if (leftValue.roundToInt() == 0) {
            view?.setIndicatorTextStringFormat("自动")
        } else {
            // A value of 39.6 rounds to 40, and the doubled sign is a format escape, so 40% is
            // shown.
            view?.setIndicatorTextStringFormat("${leftValue.roundToInt()}%%")
        }

    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        // Only the rounded left thumb is stored, and setting outWind fires its observer.
        val i = view!!.leftSeekBar.progress.roundToInt()
        LogUtils.v("ws progress = $i")
        outWind.value = i
    }

    fun onWsAction() {
        //监听风速值
        inWind.observe(this as LifecycleOwner) { if (isReady) onDataChanged() }
        outWind.observe(this) { if (isReady) onDataChanged() }
        //风速小数点类型
        verticalSb?.setIndicatorTextDecimalFormat("0")
        verticalSb?.leftSeekBar!!.setIndicatorTextStringFormat("%s%%")
        hv.setOnClickListener {
            hv.isSelected = true
            lowV.isSelected = false
            LogUtils.v(" getHv().setOnClickListener")
            inWind.value = 1
            // The leave LiveData must already hold a value here, or the non-null assertion throws.
            leave.value!!.YgInnerWindSpeed = 1
        }
        lowV.setOnClickListener {
            lowV.isSelected = true
            hv.isSelected = false
            LogUtils.v(" getLowV().setOnClickListener")
            inWind.value = 0

            leave.value!!.YgInnerWindSpeed = 0
        }
        verticalSb?.setOnRangeChangedListener(this)

    }

    fun onWsData(d: Int, needUpdate: Boolean = true) {
        leave.value!!.YgInnerWindSpeed = d
        if (isSbWs()) {
            // Passing needUpdate as false only refreshes the widgets and leave, so the observers
            // do not fire again.
            if (needUpdate) {
                outWind.value = d
            }
            // Values below 1 show as automatic on the slider.
            if (d < 1) {
                verticalSb?.setIndicatorTextStringFormat("自动")
            }
            verticalSb?.setProgress(d * 1f)
        } else {
            if (needUpdate) {
                inWind.value = d
            }
            // A value of 0 selects the low button, and any other value, such as 2, selects the
            // high one.
            if (d == 0) {
                hv.isSelected = false
                lowV.isSelected = true
            } else {
                hv.isSelected = true
                lowV.isSelected = false
            }
        }
    }

}

/**
 * Shared by every implementer, and with no initial value its observers first fire on the first
 * write.
 */
val inWind = MutableLiveData<Int>()
/**
 * It starts at 0, so each new observer receives 0 once its owner is active.
 */
val outWind = MutableLiveData<Int>().also {
    it.value = 0
}
