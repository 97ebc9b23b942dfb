/*
 * Base class for device control view models. Each control holds its device view weakly plus one
 * device record, and forwards service calls and attribute writes for that device to inherited
 * request methods. Companion helpers turn suspending gateway or Bluetooth requests into LiveData
 * that emits loading and then success or error. They also AES-encrypt or decrypt gateway payloads
 * using a Base64 session key.
 */
package cn.calterix.base.dev.handler.tvStand.base

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.model.bluetooth.BluetoothResponse
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.dev.handler.strongbox.gateway.message.BaseResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageContent
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers

abstract class BaseControl<V : BaseDeviceView<*>>(view : V,private val device : CommonlyUsedDevice) : DevVm() {
    /**
     * Held weakly so the control never keeps a destroyed view alive.
     */
    protected val viewHolder: WeakReference<V> = WeakReference(view)
    val context get() = BaseApplication.appContext
    protected val deviceInfo get() = device

    //获取当前组件附属的控制View，如果控制View被销毁则返回null
    protected fun getView() = viewHolder.get()

    protected fun getString(@StringRes strId: Int) = context.getString(strId)

    /**
     * Runs block only while the view still exists and returns that view; once the view is gone it
     * returns null without running block.
     */
    protected fun executeOnView(block: (V) -> Unit): V? {
        return getView()?.apply {
            block(this)
        }
    }

    /**
     * A null productKey or deviceName throws at the non-null assertion before any request is made.
     */
    fun invokeDeviceService(serviceTag:String, argJson:String) : LiveData<out Resource<InvokeServiceBean>> =
        invokeService(deviceInfo.productKey!!, deviceInfo.deviceName!!, serviceTag, argJson)


    protected fun setDeviceAttr(attrKey : String, attrValue : String) : LiveData<out Resource<ChangeDevBean>> =
        setDeviceAttr(deviceInfo.productKey!!, deviceInfo.deviceName!!, attrKey, attrValue)
    /**
     * 检查网络
     */
    protected fun checkNetWork(): Boolean {
        // When offline, shows the network tip in a snackbar and returns false.
        return if (NetworkUtils.isConnected()) {
            true
        } else {
            val toastTip = getString(R.string.network_enable)
            SnackbarExtUtils.showTipView(toastTip)
            false
        }
    }

    companion object{
        /**
         * 网关接口的返回码处理，result 为 ok 时视为成功，否则以 err_desc 作为错误信息
         */
        inline fun <reified D : BaseResponse, reified T : MessageContent<D>>  simpleEmitOnGateway(loadingTip : String = "正在加载中...",crossinline block : suspend () -> T) : LiveData<Resource<T>> {
            return liveData(Dispatchers.Main) {
                emit(Resource.loading(loadingTip))
                try {
                    val messageContent = block.invoke()
                    // A null data throws here and is caught as an error. Only a result of exactly
                    // ok succeeds; any other result emits err_desc. Exceptions without a message
                    // give empty error text.
                    val result = messageContent.data!!.result
                    val err_desc = messageContent.data!!.err_desc
                    if (result == "ok") {
                        emit(Resource.success(messageContent))
                    } else {
                        emit(Resource.error(err_desc))
                    }
                } catch (e: Exception) {
                    emit(Resource.error(e.message ?: "", exception = e))
                }
            }

        }

        /**
         * 蓝牙
         */
        inline fun <reified D : BaseResponse, reified T : BluetoothResponse>  simpleEmitOnBluetooth(loadingTip : String = "正在加载中...",crossinline block : suspend () -> T) : LiveData<Resource<T>> {
            return liveData(Dispatchers.Main) {
                emit(Resource.loading(loadingTip))
                try {
                    val response = block.invoke()
                    // Success only when the response code equals this fixed string exactly, spaces
                    // included; anything else becomes a generic Bluetooth failure message.
                    if (response.code=="FE 00 01 FF") {
                        emit(Resource.success(response))
                    } else {
                        emit(Resource.error("蓝牙通讯失败"))
                    }
                } catch (e: Exception) {
                    emit(Resource.error(e.message ?: "", exception = e))
                }
            }
        }

        fun gatewayAesEncrypt(session_key: String, content: String): String {
            val keyBytes = EncodeUtils.base64Decode(session_key)
            // The decoded key needs at least 16 bytes, because shorter non-empty keys make
            // copyOfRange throw. Following EncryptUtils' data, key, transformation, iv order, the
            // first 16 bytes are passed as the AES key and the last 16 as the CBC IV.
            val iv = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(0, 16) else byteArrayOf()
            val aad = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(keyBytes.size - 16, keyBytes.size) else byteArrayOf()
            // An empty decoded key returns an empty string without encrypting.
            if (keyBytes.isEmpty()) {
                return ""
            }
            val byte = content.toByteArray()
            val result = EncryptUtils.encryptAES2Base64(byte, iv, "AES/CBC/PKCS7Padding", aad)

            return String((result ?: byteArrayOf()))
        }

        fun gatewayDecryptAes(session_key: String, content: String): String? {
            val keyBytes = EncodeUtils.base64Decode(session_key)
            val iv = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(0, 16) else byteArrayOf()
            val aad = if (keyBytes.isNotEmpty()) keyBytes.copyOfRange(keyBytes.size - 16, keyBytes.size) else byteArrayOf()
            if (keyBytes.isEmpty()) {
                return ""
            }
            val contentBytes = content.toByteArray()
            val result =
                EncryptUtils.decryptBase64AES(contentBytes, iv, "AES/CBC/PKCS7Padding", aad)
            return String(result ?: byteArrayOf())
        }
    }
}
