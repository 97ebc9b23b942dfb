/*
 * Loads address lists for a province, city and district picker and publishes each fetch through
 * LiveData as a loading, success or error Resource. getProvince fills province, and getCity fills
 * city or district from the same findArea call, so a screen can chain the levels by passing the
 * chosen id. Service errors and thrown exceptions both end as an error Resource carrying their
 * message.
 */
package com.lorrero.app.ui.family

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.calterix.base.data.model.AddressInfo
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AreaSelectVM : SimpleVM() {
    val province = MutableLiveData<Resource<MutableList<AddressInfo>>>()
    val city = MutableLiveData<Resource<MutableList<AddressInfo>>>()
    val district = MutableLiveData<Resource<MutableList<AddressInfo>>>()


    fun getProvince() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // Loading is posted before the request so observers can show progress while it
                // runs.
                province.postValue(Resource.loading("正在获取省份"))
                val response = AliRepository.userService.findProvince()
                // A response that is not ok becomes an error carrying the server's msg, not an
                // empty success.
                if (response.isOk()) {
                    province.postValue(Resource.success(response.data))
                } else {
                    province.postValue(Resource.error(response.msg))
                }
            } catch (e: Exception) {
                // The exception message may be null, so the error Resource may carry no text.
                province.postValue(Resource.error(e.message))
                LogUtils.e(e.message)
            }
        }
    }


    // index 1 loads cities, any other value loads districts
    fun getCity(id: String, index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // For example, index 1 targets city and index 2 targets district; both call
            // findArea(id), and only the target LiveData differs.
            val data = if (index == 1) city else district
            try {
                data.postValue(Resource.loading("正在获取"))
                val response = AliRepository.userService.findArea(id)
                if (response.isOk()) {
                    data.postValue(Resource.success(response.data))
                } else {
                    data.postValue(Resource.error(response.msg))
                }
            } catch (e: Exception) {
                data.postValue(Resource.error(e.message))
                LogUtils.e(e.message)
            }
        }
    }
}
