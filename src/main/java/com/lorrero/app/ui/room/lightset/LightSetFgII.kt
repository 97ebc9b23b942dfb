/*
 * Shows one light's brightness and colour-temperature sliders and an on/off switch, restores their
 * last values from per-light integer storage, and sends changes as a "oneKeyGroupCtr" device
 * service call. The light item arrives in the fragment arguments through inst and is read in
 * initView. Releasing a slider or tapping the switch saves both values under keys built from the
 * light's number and builds a JSON LightGroupBean. The brightness is passed along so that the
 * state icon and label change only after the call succeeds.
 */
package com.lorrero.app.ui.room.lightset

import android.os.Bundle
import android.view.View
import cn.calterix.base.data.model.room.TabDataBeanItem
import cn.calterix.base.data.model.room.udp.getInt
import cn.calterix.base.data.model.room.udp.saveInt
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.DaliLightUtil
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.tree.TreeColor
import com.lorrero.app.ui.room.tree.bean.LightGroupBean
import com.lorrero.app.ui.room.wardrobe.WardrobeVm
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.fg_lightset_ii.*
import kotlin.math.roundToInt

class LightSetFgII : BaseLsFg(), OnRangeChangedListener {

    /**
     * Light item read from the arguments in initView; its number prefixes both storage keys and is
     * sent in every request.
     */
    lateinit var d: TabDataBeanItem

    /**
     * Resolved through getVM on first access, which happens at the first service call.
     */
    val vm: WardrobeVm by lazy { getVM(WardrobeVm::class.java) }

    override fun initView(view: View) {
        sbBrightness.setIndicatorTextDecimalFormat("0")
        sbColor.setIndicatorTextDecimalFormat("0")

        sbColor.setOnRangeChangedListener(this)
        sbBrightness.setOnRangeChangedListener(this)

        // Throws if the fragment was built without KEY_DATA, which inst supplies.
        d = requireArguments().getParcelable(KEY_DATA)!!
        val keyB = "${d.number}keyB"
        // A missing or out-of-range stored brightness falls back to 0, so a stored 150 shows as 0
        // and the light as off.
        val initBright = (getInt(keyB) ?: 0).let {
            if (it in 0..100) it else 0
        } * 1.0F
        LogUtils.v("get sbBrightness  = $initBright")
        sbBrightness.setProgress(initBright)
        val kc = "${d.number}keyColor"
        // Colour temperature falls back to 6500 K when nothing is stored or the value lies outside
        // 2700..6500, so a stored 2000 becomes 6500.
        val initColor = (getInt(kc) ?: 6500).let {
            if (it in 2700..6500) {
                it
            } else {
                6500
            }
        } * 1.0F
        LogUtils.v("get sbColor  = $initColor")
        sbColor.setProgress(initColor)
        // Any restored brightness of 1 or more counts as on.
        ivState.isSelected = initBright >= 1.0F
        tvState.text = if (initBright >= 1.0F) "已开启" else "已关闭"
        ivDeviceSwitcher.setOnClickListener {
            it.isSelected = !it.isSelected
            // The current colour is sent unchanged with the switch; only the brightness is forced
            // to full or zero.
            val br = sbColor.leftSeekBar.progress.roundToInt()
            val bright = if (it.isSelected) 100 else 0
            // This saves the 100 or 0 that is sent, replacing the earlier stored brightness.
            saveInt("${d.number}keyB", bright)
            saveInt("${d.number}keyColor", br)
            val lightByK = DaliLightUtil.getLightByK(br)
            val args = GsonUtils.toJson(
                LightGroupBean(
                    d.number,
                    if (it.isSelected) 1 else 0,
                    bright,
                    TreeColor(lightByK.r, lightByK.g)
                )
            )
            // b repeats the sent brightness so the state icon follows the switch once the call
            // succeeds.
            var b = 100
            if (it.isSelected) {
                // The brightness slider jumps to match the switch before the reply arrives.
                sbBrightness.setProgress(100 * 1.0F)
            } else {
                sbBrightness.setProgress(0F * 1.0F)
                b = 0
            }
            operateTreeLight("oneKeyGroupCtr", args, b)
        }
        tvLightName.text = d.name?:"灯"
    }

    override fun onRangeChanged(
        view: RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
        // Only rewrites the floating indicator text of the bar that moved; storing and sending
        // wait until the touch ends.
        val leftProgress = view?.leftSeekBar?.progress?.roundToInt()
        when (view?.id) {
            R.id.sbColor -> {
                view?.setIndicatorTextStringFormat("${leftProgress}K")
            }
            R.id.sbBrightness -> {
                // As a format pattern the doubled percent sign prints one literal %, so 40 shows
                // as 40%.
                view?.setIndicatorTextStringFormat("${leftProgress}%%")
            }
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

    }

    /**
     * Runs when either bar is released and sends both current values together, so moving one bar
     * also resends the other.
     */
    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
        val b = sbBrightness.leftSeekBar.progress.roundToInt()
        val br = sbColor.leftSeekBar.progress.roundToInt()
        // The raw colour value is stored; the range check below only affects the value converted
        // for sending.
        saveInt("${d.number}keyB", b)
        saveInt("${d.number}keyColor", br)

        // With brightness 40 and colour 3000 this sends switch 1, brightness 40 and the r/g pair
        // getLightByK gives for 3000; brightness 0 sends switch 0.
        val lightByK = DaliLightUtil.getLightByK(br.let {
            if (it in 2700..6500) {
                it
            } else {
                6500
            }
        })
        val args = GsonUtils.toJson(
            LightGroupBean(
                d.number,
                if (b == 0) 0 else 1,
                b,
                TreeColor(lightByK.r, lightByK.g)
            )
        )
        operateTreeLight("oneKeyGroupCtr", args, b)
    }

    private fun operateTreeLight(identifier: String, args: String = "{}", brightness: Int) {
        // Nothing is sent when the host activity has no device; a missing product key or device
        // name becomes an empty string.
        act.device?.let { device ->
            vm.invokeDeviceService(
                device.productKey ?: "",
                device.deviceName ?: "",
                identifier,
                args
            ).observe(this) {
                // Each call registers its own observer with this fragment as lifecycle owner, so
                // results are no longer delivered after the fragment is destroyed.
                when (it?.status) {
                    Status.SUCCESS -> {
                        act.dismissLoading()
                        // The indicator is set from the brightness that was sent, not read again
                        // from the sliders.
                        ivState.isSelected = brightness >= 1
                        tvState.text = if (brightness >= 1) "已开启" else "已关闭"
                    }

                    Status.LOADING -> act.showLoading()
                    // On failure a tip is shown and the indicator keeps its previous state.
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        act.dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fg_lightset_ii

    companion object {
        /**
         * Puts the item under KEY_DATA, which initView reads with a non-null assertion.
         */
        fun inst(d: TabDataBeanItem) : LightSetFgII {
            val ii = LightSetFgII()
            val bundle = Bundle()
            bundle.putParcelable(KEY_DATA, d)
            ii.arguments = bundle
            return ii
        }
    }
}
