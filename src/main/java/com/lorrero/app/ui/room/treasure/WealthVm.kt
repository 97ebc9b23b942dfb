/*
 * Wraps three gateway requests as LiveData streams of Resource: a login call and two property-set
 * commands, one built with RightParam and one with LeftParam. Each method runs a liveData block on
 * the IO dispatcher. It emits a loading state, then calls AliRepository.btService, then emits
 * success when the response's data.result is "ok" and error otherwise. Any thrown exception
 * becomes an error emission, so observers always get a final state after loading.
 */
package com.lorrero.app.ui.room.treasure

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import cn.calterix.base.data.model.room.udp.BaseCmd
import cn.calterix.base.data.model.room.wealth.LProp
import cn.calterix.base.data.model.room.wealth.LeftParam
import cn.calterix.base.data.model.room.wealth.LoginParam
import cn.calterix.base.data.model.room.wealth.LoginUdpBean
import cn.calterix.base.data.model.room.wealth.OperateBean
import cn.calterix.base.data.model.room.wealth.RProp
import cn.calterix.base.data.model.room.wealth.RightParam
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.Dispatchers

class WealthVm :DevVm() {

    /**
     * The block starts once the returned LiveData gets an active observer, and each call builds a
     * new LiveData, so each call sends its own request.
     */
    fun loginUdp(url: String): LiveData<Resource<BaseCmd<LoginUdpBean>>> = liveData(Dispatchers.IO) {
        LogUtils.d("UDP url = $url")
        emit(Resource.loading("正在加载"))
        try {
            val bean=AliRepository.btService.loginUdp("$url/gateway/login", BaseCmd(LoginParam(), "user_login"))
            LogUtils.d("bean = $bean")
            // Putting the literal first means a null result compares false and takes the error
            // branch instead of throwing.
            if("ok"==bean.data.result){
                emit(Resource.success(bean))
            }else{
                emit(Resource.error(bean))
            }
        }catch (ex:Exception){
            LogUtils.e("ex = ${ex.message}")
            // This falls back to the exception's text when its message is null, so the error still
            // carries a description.
            emit(Resource.error(ex.message?: "Exception = $ex"))
        }

    }
    /**
     * The token is passed twice, inside the command body and as a separate argument to openRight,
     * and id becomes dev_id.
     */
    fun operateR(url: String,act:String,token:String,id:String): LiveData<Resource<BaseCmd<OperateBean>>> = liveData(Dispatchers.IO) {
        LogUtils.d(" url = $url    act = $act")
        emit(Resource.loading("正在加载"))
        try {
            val bean=AliRepository.btService.openRight("$url/gateway/cmd", BaseCmd(RightParam(
                RProp(act)), "prop_set", token, dev_id = id),token)
            LogUtils.d("bean = $bean")
            // If data is null, `!!` throws a NullPointerException, which the catch below turns
            // into an error emission.
            if("ok"==bean.data!!.result){
                emit(Resource.success(bean))
            }else{
                emit(Resource.error(bean))
            }
        }catch (e:Exception){
            emit(Resource.error(e.message))
        }
    }
    /**
     * This mirrors operateR but sends LeftParam with LProp through openLeft.
     */
    fun operateL(url: String,act:String,token:String,id:String): LiveData<Resource<BaseCmd<OperateBean>>> = liveData(Dispatchers.IO) {
        LogUtils.d(" url = $url    act = $act")
        emit(Resource.loading("正在加载"))
        try {
            val bean=AliRepository.btService.openLeft("$url/gateway/cmd", BaseCmd(LeftParam(
                LProp(act)), "prop_set", token, dev_id = id),token)
            LogUtils.d("bean = $bean")
            if("ok"==bean.data!!.result){
                emit(Resource.success(bean))
            }else{
                emit(Resource.error(bean))
            }
        }catch (e:Exception){
            // Unlike loginUdp, there is no fallback here, so a null exception message is passed on
            // as is.
            emit(Resource.error(e.message))
        }
    }

}
