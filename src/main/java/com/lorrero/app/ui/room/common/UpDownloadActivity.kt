/*
 * Drives a lift device with up and down buttons and shows whether it is open or closed. The
 * product name picks the artwork and, through map, the service each button calls. ivDownload sends
 * action 1 and ivUp sends action 0 through vm.invokeService, with a loading indicator and an error
 * tip. State attributes update the label and picture, whether they come from attribute handling or
 * push, so both sources render the same.
 */
package com.lorrero.app.ui.room.common

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct

class UpDownloadActivity : DevBaseAct() {
    /**
     * Keyed by device productName. Names not in the map fall back to "windowLiftCtrl" at the call
     * sites.
     */
    var map = hashMapOf<String, String>()

    init {
        map["CDTJ-1501A"] = "windowLiftCtrl"
        map["JLGD-1502A"] = "railingLiftCtrl"
    }

    override fun getOfflineDrawable(): Int {
        // Only "CDTJ-1501A" gets window art. Any other name, or a null device, gets the fence
        // picture.
        return if (device?.productName == "CDTJ-1501A") {

            R.drawable.devicepage_pic_pushupwindow_offline
        } else {
            R.drawable.devicepage_pic_fence_offline
        }

    }


    override fun getLayoutId(): Int = R.layout.activity_up_download

    override fun initView() {
        super.initView()
        tvCenter?.setTextColor(Color.BLACK)
        // For the window product the icons sit in the background and setImageResource(0) clears
        // the foreground. Other products get a ripple background with fence arrows, and ivState is
        // only preset for the window branch.
        if (device?.productName == "CDTJ-1501A") {
            findViewById<ImageView>(R.id.ivDownload).setBackgroundResource(R.mipmap.fav_icon_window_open)
            findViewById<ImageView>(R.id.ivDownload).setImageResource(0)
            findViewById<ImageView>(R.id.ivUp).setBackgroundResource(R.mipmap.fav_icon_window_close)
            findViewById<ImageView>(R.id.ivUp).setImageResource(0)
            findViewById<AppCompatImageView>(R.id.ivState).setBackgroundResource(R.drawable.devicepage_pic_pushupwindow_close)
        } else {
            findViewById<ImageView>(R.id.ivDownload).setBackgroundResource(R.drawable.ripple_circle_frame_btn)
            findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.ic_icon_fence_down_black)
            findViewById<ImageView>(R.id.ivUp).setBackgroundResource(R.drawable.ripple_circle_frame_btn)
            findViewById<ImageView>(R.id.ivUp).setImageResource(R.drawable.ic_icon_fence_up_black)
        }
        findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
            // device!! throws if the device is still null at tap time. A null productKey or
            // deviceName is replaced by a placeholder string. Each tap adds another observer to a
            // new request.
            vm.invokeService(device!!.productKey ?: "空key", device!!.deviceName ?: "空name", map[device!!.productName] ?: "windowLiftCtrl", "{\"action\":1}").observe(this) {
                // A null status falls to else and is ignored.
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
        findViewById<ImageView>(R.id.ivUp).setOnClickListener {
            // Same request as ivDownload, but with action 0.
            vm.invokeService(device!!.productKey ?: "空key", device!!.deviceName ?: "空name", map[device!!.productName] ?: "windowLiftCtrl", "{\"action\":0}").observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        val key = item.deviceAttrKey
        // Only these two final-state keys change the UI; other attributes are left to the
        // superclass handling.
        if (key == "liftWindowFinalSt" || key == "railingFinalSt") {
            val value = item.deviceAttrValue
            // Only the exact string "0" means closed. Any other value, including null, shows open;
            // for example, "1" shows open.
            val boolean = value == "0"
            if (boolean) {
                // "0": closed
                findViewById<TextView>(R.id.tvWinState).setText("已关闭")
                // The closed picture is chosen per product, just like getOfflineDrawable.
                findViewById<AppCompatImageView>(R.id.ivState).setBackgroundResource(if (device?.productName == "CDTJ-1501A") R.drawable.devicepage_pic_pushupwindow_close else R.drawable.devicepage_pic_fence_close)
            } else {
                // any other value: open
                findViewById<TextView>(R.id.tvWinState).setText("已打开")
                findViewById<AppCompatImageView>(R.id.ivState).setBackgroundResource(if (device?.productName == "CDTJ-1501A") R.drawable.devicepage_pic_pushupwindow_open else R.drawable.devicepage_pic_fence_open)
            }
        }
    }

    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        // Pushed updates take the same path as fetched ones, so both update the label and picture
        // identically.
        onHandleDevAttr(item)
    }
}
