/*
 * Controls a window device. Five buttons become one-key JSON command strings sent with
 * vm.changeDevState, and reported attributes arrive through DevBaseAct's onHandleDevAttr hook.
 * Those attributes set the state text and icon and the selected state of the keep and auto
 * buttons. currentState remembers the last direction sent so that pause can target it, and every
 * command needs detailBean for the product key and device name.
 */
package com.lorrero.app.ui.room.device

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R

/**
 * Description: 新风控制
 */
class NewWindWinAct : DevBaseAct(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.act_new_wind_win
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivOpen).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPause).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnKeep).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnAuto).setOnClickListener(this)
        // Tapping the state icon queries the device's attributes again by its id, and this
        // observer does nothing with the result.
        findViewById<ImageView>(R.id.ivState).setOnClickListener {
            LogUtils.e("bean = $detailBean")
            device?.let {
                vm.queryDeviceAttr(it.id ?: "")
                    .observe(this) {
                    }
            }
        }
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        when (item.deviceAttrKey) {
            "FAWindowOpen" -> {
                // Each if branch sets the icon as a side effect and yields the string that becomes
                // tvWinState's text. For example, an FAWindowClose item whose value passes
                // isEqualOne shows the close icon and the closed text.
                findViewById<TextView>(R.id.tvWinState).text =
                    if (isEqualOne(item.deviceAttrValue)) {
                        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.fav_window_open)
                        "窗户已开启"

                    } else {
                        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.fav_window_open)
                        "窗户已暂停"
                    }
            }
            "FAWindowClose" -> {
                findViewById<TextView>(R.id.tvWinState).text =
                    if (isEqualOne(item.deviceAttrValue)) {
                        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.fav_window_close)
                        "窗户已关闭"
                    } else {
                        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.fav_window_close)
                        "窗户已暂停"
                    }
            }
            "FAWManualSw" -> findViewById<ImageView>(R.id.btnKeep).isSelected =
                isEqualOne(item.deviceAttrValue)
            "FAWAutoSw" -> findViewById<ImageView>(R.id.btnAuto).isSelected =
                isEqualOne(item.deviceAttrValue)
            else -> {}
        }
    }

    /**
     * Starts at the open key, so a pause before any open or close tap sends {"FAWindowOpen":0}.
     */
    private var currentState = "FAWindowOpen"
    override fun onClick(v: View?) {
        // Guards the non-null assertions below, since the product key and device name come from
        // detailBean.
        if (detailBean == null) {
            SnackbarExtUtils.showTipView("连接异常，请退出页面重试！")
            return
        }
        // For example, ivClose sets currentState and sends {"FAWindowClose":1}, and a following
        // ivPause sends {"FAWindowClose":0}. The keep and auto buttons always send 1.
        val items = when (v?.id) {
            R.id.ivClose -> {
                currentState = "FAWindowClose"
                "{\"$currentState\":1}"
            }
            R.id.ivOpen -> {
                currentState = "FAWindowOpen"
                "{\"$currentState\":1}"
            }
            R.id.ivPause -> "{\"$currentState\":0}"
            R.id.btnKeep -> {
                "{\"FAWManualSw\":1}"
            }
            R.id.btnAuto -> {
                "{\"FAWAutoSw\":1}"
            }
            else -> ""
        }
        LogUtils.d("items = $items")
        vm.changeDevState(detailBean!!.productKey, detailBean!!.deviceName, items)
            .observe(this) {
                // LOADING shows the loading view, while SUCCESS and ERROR hide it. ERROR also
                // shows a failure tip, and a null resource or any other status is ignored.
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        it.data
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }
}
