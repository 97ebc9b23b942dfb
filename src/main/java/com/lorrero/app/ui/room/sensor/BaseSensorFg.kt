/*
 * A base fragment for sensor screens that reads the device from its arguments, shows "room - name"
 * as the title, and queries the device's attributes through DevVm. On success it calls
 * beforeHandleDevAttr with the whole list, then onHandleDevAttr for each item in order, then
 * afterHandleDevAttr; subclasses override these empty hooks. A loading indicator is shown while
 * loading and dismissed on success or error.
 */
package com.lorrero.app.ui.room.sensor

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.ui.BaseFg
import com.blankj.utilcode.util.LogUtils
import com.dranovex.ez.R

abstract class BaseSensorFg : BaseFg() {
    /**
     * Set only when the arguments carry a CommonlyUsedDevice under KEY_SENSOR; the query in
     * initView reads it, so that argument must be supplied.
     */
    lateinit var device: CommonlyUsedDevice
    val vm: DevVm by lazy { getVM(DevVm::class.java) }

    override fun initView(view: View) {
        // get arguments
        arguments?.let {
            it.getParcelable<CommonlyUsedDevice>(KEY_SENSOR)?.let { bean ->
                device = bean
                LogUtils.d("device = $device")
                // The safe call lets layouts without tvCenter skip the title.
                view.findViewById<TextView>(R.id.tvCenter)?.let { tv ->
                    tv.text = "${bean.roomName} - ${bean.showName2}"
                }
            }
        }
        // query
        vm.queryDeviceAttr(device.id ?: "").observe(this,
            Observer {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }

                    // If the data is null, no hook runs, but loading is still dismissed.
                    Status.SUCCESS -> {
                        it.data?.let { data ->
                            beforeHandleDevAttr(data)
                            data.forEach { item ->
                                onHandleDevAttr(item)
                            }
                            afterHandleDevAttr(data)
                        }
                        dismissLoading()
                    }

                    Status.ERROR -> {
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        )
    }

    open fun beforeHandleDevAttr(bean: DeviceAttrBean) {

    }

    open fun afterHandleDevAttr(bean: DeviceAttrBean) {

    }

    open fun onHandleDevAttr(item: DeviceAttrBeanItem) {

    }
}

/**
 * 传感器设备参数的Key
 */
const val KEY_SENSOR = "keySensor"
