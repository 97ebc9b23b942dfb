/*
 * Holds the signed-in user's state as app-wide LiveData: user info, account info and the family
 * list. refreshUserInfo starts account and user fetches as separate GlobalScope coroutines and can
 * also start the family list refresh. The user coroutine runs getUserId, then setUMPushAlias, then
 * the account call. Both getUserId and setUMPushAlias depend on ids that getUserId writes into
 * Const.APP and Const.UM. Results are also cached in SharedPreferences under fixed keys.
 */
package com.lorrero.app.manager

import androidx.lifecycle.MutableLiveData

import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.User
import cn.calterix.base.data.model.home.AccountInfo
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.global.Const
import cn.calterix.base.push.websocket.WebSocketManager

import com.calterix.library.TokenStore
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.umeng.message.PushAgent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UserManager {

    init {
        // Registration happens once, when the object is first accessed.
        BusUtils.register(this)
    }

    val userInfo = MutableLiveData<Resource<User>>()

    /**
     * Observers and isOwner get a non-null placeholder before the first fetch finishes.
     */
    val accountInfo = MutableLiveData<AccountInfo>().apply {
        this.value = AccountInfo("", "没初始化")
    }

    val familyList = MutableLiveData<Resource<List<Family>>>()

    fun isOwner(): Boolean {
        LogUtils.e("userId = ${Const.APP.userId}, ------ accountInfo =  ${accountInfo.value}")
        // Either the server's "homeOwner" flag or a match between the current user id and the
        // householder id is enough; a null value fails both checks, so the result is false.
        if ("homeOwner" == accountInfo.value?.isUserMaster || Const.APP.userId == accountInfo.value?.householderId) {
            return true
        }
        return false
    }

    fun initUserInfo() {
        // userInfo is left untouched when parsing the cached JSON gives null.
        GsonUtils.fromJson(
            SPUtils.getInstance().getString("USER_INFO", ""),
            User::class.java
        )?.let {
            userInfo.value = Resource.success(it)
        }
    }

    fun getUserIdFromSP(): String {
        val userId = SPUtils.getInstance().getString("USER_ID", "")
        LogUtils.e("UM from local sp  userId = $userId")
        return userId
    }

    /**
     * The coroutines are not awaited, so this returns, and may start the family refresh, before
     * any response arrives.
     */
    fun refreshUserInfo(isRefreshFamily: Boolean = true) {
        updateAccountInfo()
        GlobalScope.launch(Dispatchers.Main) {
            try {
                userInfo.value = Resource.loading("正在获取")
                // This must finish before the account call below, because it sets
                // Const.APP.userId; a non-OK response throws, skipping the alias and account steps
                // and publishing an error.
                getUserId()
                // This reads Const.UM.alias, which getUserId has just set.
                setUMPushAlias()
                val response = AliRepository.userService.getAccountInfo(Const.APP.userId)
                userInfo.value = Resource.success(response.data)
                SPUtils.getInstance().put("account_info", GsonUtils.toJson(response.data))
            } catch (e: Exception) {
                userInfo.value = Resource.error(e.message)
                LogUtils.e(e.message)
            }
        }
        if (isRefreshFamily) refreshFamilyList()
    }

    /**
     * The call takes no user id, so it does not wait for getUserId.
     */
    private fun updateAccountInfo() = GlobalScope.launch(Dispatchers.Main) {
        try {
            accountInfo.value = AccountInfo("", "正在获取账户信息")
            val response = AliRepository.userService.getAccountInfo()
            response.data.run {
                accountInfo.value = AccountInfo(
                    homeId = this.homeId,
                    id = this.id,
                    householderId = householderId,
                    isUserMaster = isUserMaster

                )
            }
            // homeId reaches TokenStore only on success.
            TokenStore.homeId = response.data.homeId
        } catch (e: Exception) {
            // On failure the error message goes into the second field, or an empty string when the
            // exception has none.
            accountInfo.value = AccountInfo("", e.message ?: "")
            LogUtils.e(" failed  :  ${e.message}")
        }

    }

    fun recordUserKey(phone: String) {
        val OLD_USER_ACCOUNT_KEY = "USER_key"
        val old = SPUtils.getInstance().getString(OLD_USER_ACCOUNT_KEY, "")
        // With stored "a" and new "b", the flag is true and "b" is saved; with the same phone, the
        // flag is false and nothing is written.
        Const.APP.needRefreshUserId =  old != phone
        if (Const.APP.needRefreshUserId)
            SPUtils.getInstance().put(OLD_USER_ACCOUNT_KEY, phone)
    }

    private suspend fun getUserId() {
        val response = AliRepository.userService.getUserId()

        // Turning a non-OK response into an exception lets the caller's catch block report it.
        if (!response.isOk())
            throw Exception(response.msg)
        val userId = response.data.userId
        LogUtils.e("UM from network  userId = $userId")
        SPUtils.getInstance().put("USER_ID", userId)
        Const.UM.alias = userId
        // The push alias and the app user id always hold the same network id.
        Const.APP.userId = Const.UM.alias
        // WebSocket registration waits until the user id is known.
        WebSocketManager.get().register()
    }

    fun setUMPushAlias() {
        val userId = Const.UM.alias
        val device = Const.UM.deviceToken

        // Nothing happens until both the user id and the device token are non-empty.
        if (userId.isNotEmpty() && device.isNotEmpty()) {
            val mPushAgent = PushAgent.getInstance(Utils.getApp())

            // For example, user "u1" with token "t9" gives the alias "u1_t9".
            val alias  = "${userId}_${Const.UM.deviceToken}"
            addAlias(mPushAgent, userId, alias)
        }
    }

    /***
     * 添加友盟别名，成功后通知服务端更新
     */
    private fun addAlias(mPushAgent: PushAgent, userId: String, alias: String) {
        // The callback runs later, and the server is told only when the alias was added.
        mPushAgent.addAlias(alias, "ablecloud") { isSuccess, message ->
            if (isSuccess) {
                LogUtils.eTag("UMPush", "setAlias success:$message")
                notifyServiceUpdateAlias(userId, alias)
            } else {
                LogUtils.eTag("UMPush", "setAlias fail:$message")
            }
        }
    }

    private fun notifyServiceUpdateAlias(userId: String, alias: String) {
        // Failures here are only logged and are not shown in any LiveData.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                LogUtils.eTag("UMPush", "userId = $userId")
                val response = AliRepository.userService.editUserByLogin(userId, alias, "ablecloud", "2")
                if (response.isOk()) {
                    LogUtils.eTag( "UMPush", "设置别名成功")
                } else {
                    LogUtils.eTag("UMPush", "editUserByLogin fail: ${response.msg}")
                }
            } catch (e: Exception) {
                LogUtils.eTag("UMPush", "editUserByLogin fail: ${e.message}")
            }
        }
    }

    fun refreshFamilyList() {
        GlobalScope.launch(Dispatchers.Main) {
            // The loading state and errors are set directly on Main, while success uses postValue.
            familyList.value = Resource.loading("正在获取")
            try {
                val response = AliRepository.userService.homeList()
                familyList.postValue(Resource.success(response.data))
            } catch (e: Exception) {
                familyList.value = Resource.error(e.message)
            }
        }
    }
}
