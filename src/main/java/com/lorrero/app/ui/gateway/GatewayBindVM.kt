/*
 * Binds a gateway to a home and reports progress as LiveData. The caller sets deviceName,
 * productKey and homeId first. bind then builds a short mac from the MD5 of the device name and
 * sends the request on the IO dispatcher, emitting loading and then either success or error.
 */
package com.lorrero.app.ui.gateway

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM
import com.blankj.utilcode.util.EncryptUtils
import kotlinx.coroutines.Dispatchers

/**
@Description :网关配网相关
 */

class GatewayBindVM : SimpleVM() {

    //设备名称
    val deviceName = MutableLiveData<String?>()
    var productKey: String = ""
    var homeId: String = ""

    //已经绑定的设备名称集合
    val gatewayDeviceNameSet: MutableSet<String> =
        mutableSetOf()

    fun bind(nickname: String, code: String): LiveData<Resource<String>> = liveData(Dispatchers.IO) {
        emit(Resource.loading("正在登录"))
        try {
            //设备名称转md5，取前6位
            val name: String = deviceName.value ?: ""
            // Keeps the first six characters of the MD5 hex string; any exception from hashing or
            // substring is caught below.
            val mac = EncryptUtils.encryptMD5ToString(name).substring(0, 6)
            val rsp = repository.userService.bindGateway(
                homeId = homeId,
                productKey = productKey,
                deviceName = name,
                mac = mac,
                gatewayName = nickname,
                group = code
            )
            // Success carries an empty payload, while a failed response passes the server message
            // through.
            if (rsp.isOk()) emit(Resource.success(""))
            else emit(Resource.error(rsp.msg))
        } catch (e: Exception) {
            // A network or parsing exception becomes an error resource whose message may be null.
            emit(Resource.error(e.message))
        }
    }
}
