/*
 * Offers two ways to load an access token. Both emit loading, then either success with the
 * response data or error with the exception message. accessToken returns a fresh liveData on each
 * read, while refreshToken pushes its results into token. list holds the string list that the
 * activity posts.
 */
package com.lorrero.app.ui.test

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import cn.calterix.base.data.model.AccessToken
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TestVModel : SimpleVM() {
    val token = MutableLiveData<Resource<AccessToken>>()
    val list = MutableLiveData<MutableList<String>>(mutableListOf())

    val accessToken: LiveData<Resource<AccessToken>>
        get() = liveData(Dispatchers.IO) {
            emit(Resource.loading("正在获取Token"))
            try {
                val accessToken = repository.tokenService.accessToken()
                emit(Resource.success(accessToken.data))
            } catch (e: Exception) {
                emit(Resource.error(e.message ?: ""))
            }
        }

    fun refreshToken() {
        // viewModelScope runs on the main thread, so token.value can be set directly instead of
        // through postValue.
        viewModelScope.launch {
            token.value = Resource.loading("正在获取Token")
            try {
                val accessToken = repository.tokenService.accessToken()
                token.value = Resource.success(accessToken.data)
            } catch (e: Exception) {
                token.value = Resource.error(e.message ?: "")
            }
        }
    }
}
