/*
 * Keeps the login token, current family and default room in SharedPreferences through SPUtils,
 * with family and room stored as Gson JSON. The public token, family and roomItem fields are set
 * only by isLogin, which reloads them from storage, and by logout, which resets them. The save
 * methods write to storage alone, so the in-memory fields stay stale until isLogin runs again.
 */
package cn.calterix.base.utils

import android.text.TextUtils
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.room.RoomListBeanItem
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils

/**
 * 登录相关缓存管理
 */
object LoginCache {

    private val tokenKey = "token"
    private val familyKey = "family"
    private val roomKey = "roomData"

    //token
    var token: String = ""

    //当前所在家庭
    var family: Family? = null

    var roomItem: RoomListBeanItem? = null

    //是否已经登录过了
    fun isLogin(): Boolean {
        // token is set from storage before the checks, so it may hold a value even when the result
        // is false.
        token = getData(tokenKey)
        val familyData = getData(familyKey)
        val roomData = getData(roomKey)
        // Login needs all three stored values to be non-empty.
        return if (TextUtils.isEmpty(token)
            || TextUtils.isEmpty(familyData)
            || TextUtils.isEmpty(roomData)
        ) {
            false
        } else {
            try {
                // If the room JSON fails to parse, family has already been replaced, yet false is
                // returned.
                family = GsonUtils.fromJson(familyData, Family::class.java)
                roomItem = GsonUtils.fromJson(roomData, RoomListBeanItem::class.java)
                true
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
        }
    }

    //保存用户登录数据
    fun saveLoginData(
        token: String,
        family: Family,
        roomItem: RoomListBeanItem
    ) {
        // Writes storage only and leaves the in-memory fields untouched.
        this.saveToken(token)
        this.saveFamilyData(family)
        this.saveRoomData(roomItem)
    }

    //保存token
    fun saveToken(token: String) {
        saveData(tokenKey, token)
    }

    //存储用户最新登录的家庭信息
    private fun saveFamilyData(fam: Family) {
        val json = GsonUtils.toJson(fam)
        saveData(familyKey, json)
    }

    //保存用户默认登录的房间信息
    fun saveRoomData(roomItem: RoomListBeanItem) {
        val json = GsonUtils.toJson(roomItem)
        saveData(roomKey, json)
    }

    private fun saveData(key: String, json: String) {
        SPUtils.getInstance().put(key, json)
    }

    private fun getData(key: String): String = SPUtils.getInstance().getString(key)

    //清空缓存信息
    fun logout() {
        this.clearData(tokenKey)
        this.clearData(familyKey)
        this.clearData(roomKey)
        token = ""
        family = null
        roomItem = null
    }

    private fun clearData(key: String) {
        // Clearing writes an empty string rather than removing the key, which isLogin treats the
        // same as a missing value.
        SPUtils.getInstance().put(key, "")
    }
}
