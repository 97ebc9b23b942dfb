/*
 * Floating gate screen built directly on DevBaseAct, with its own layout and click wiring. The
 * switch sends MDNorOpenModeSw as a JSON property change, and tapping ivOpen invokes the
 * MDPonitCtrlOpen service with empty parameters. Both calls observe the returned LiveData: the
 * loader shows while LOADING and is dismissed on SUCCESS or ERROR. Incoming attribute reports
 * drive the switch position and the gate's state text and image.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct

/**
 *@描述    浮窗门
 *          属性：
                普通开门模式 MDNorOpenModeSw
                浮窗门开启状态 MDOpenSt

         服务：
                浮窗门手动开启   MDPonitCtrlOpen
 */
class MdAct : DevBaseAct(){
    override fun getLayoutId(): Int {
        return R.layout.act_md
    }

    override fun initView() {
        // SwitchCompat toggles itself before the click listener runs, so switchOpen reads the new
        // position.
        findViewById<SwitchCompat>(R.id.scBtn).setOnClickListener {
            switchOpen()
        }
        findViewById<ImageView>(R.id.ivOpen).setOnClickListener {
            operateDev()
        }
    }

    private fun switchOpen() {
        // Checked sends {"MDNorOpenModeSw":1} and unchecked sends 0. On failure the switch keeps
        // its new position until a later MDNorOpenModeSw report overwrites it.
        val value = if(findViewById<SwitchCompat>(R.id.scBtn).isChecked) "{\"MDNorOpenModeSw\":1}" else "{\"MDNorOpenModeSw\":0}"
        this.let {
            // A null product key or device name is sent as an empty string. The observer is bound
            // to this activity's lifecycle, so it stops receiving updates once the activity is
            // destroyed.
            vm.changeDevState(device?.productKey?:"", device?.deviceName?:"", value)
                .observe(it, Observer { result ->
                    when (result?.status) {
                        Status.SUCCESS -> {
                            SnackbarExtUtils.showTipView("操作成功！")
                            dismissLoading()
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！${result.message}")
                            dismissLoading()
                        }
                        else -> {}
                    }
                })
        }
    }





    private fun operateDev() {
        this.let {
            // device!! throws if no device is set. A null key or name falls back to the fixed
            // placeholder strings.
            vm.invokeService(device!!.productKey?:"空key", device!!.deviceName?:"空name", "MDPonitCtrlOpen", "{}")
                .observe(it, Observer { result ->
                    when (result?.status) {
                        // SUCCESS only clears the loader and shows no tip, unlike the mode switch.
                        Status.SUCCESS -> {
                            result.data
                            dismissLoading()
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
                })
        }
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        item.let {
            // Only MDNorOpenModeSw and MDOpenSt are handled, and other keys are ignored. Setting
            // isChecked from a report does not fire the click listener, so no command is sent
            // back.
            when(it.deviceAttrKey){
                "MDNorOpenModeSw"-> {
                    //普通开门模式
                    findViewById<SwitchCompat>(R.id.scBtn).isChecked = isEqualOne(it.deviceAttrValue)
                }
                "MDOpenSt" -> {
                    //浮窗门开启状态
                    findViewById<TextView>(R.id.tvWinState).text =
                        if (isEqualOne(it.deviceAttrValue)) {
                            // The image changes inside each branch, and the branch's string
                            // becomes the tvWinState label.
                            findViewById<ImageView>(R.id.ivState)
                                .setImageResource(R.mipmap.devicepage_pic_floatinggate_open)
                            "已开启"
                        } else {
                            findViewById<ImageView>(R.id.ivState)
                                .setImageResource(R.mipmap.devicepage_pic_floatinggate_close)
                            "已关闭"
                        }
                }
            }
        }
    }


}
