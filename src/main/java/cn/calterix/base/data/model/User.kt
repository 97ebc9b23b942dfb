/*
 * Holds a user profile parsed by Gson, where SerializedName maps the JSON keys proviceId,
 * proviceName and expriceTime onto the fields here; the members below turn the sex code into a
 * label or request value and pick a display name.
 */
package cn.calterix.base.data.model

import com.google.gson.annotations.SerializedName

data class User(
    val id: String,
    var nickName: String?,
    val mobile: String,
    val type: String,
    var sex: String, //M 男, F 女
    val realName: String,
    val cardNum: String,
    val email: String,
    @SerializedName("proviceId")
    val provinceId: String,
    val cityId: String,
    val areaId: String,
    @SerializedName("proviceName")
    val provinceName: String,
    val cityName: String,
    val areaName: String,
    val address: String,
    val openId: String,
    val relationPassport: String,
    val relationChannel: String,
    val activeTime: String,
    val lastOperateTime: String,
    val wechatOpenId: String,
    @SerializedName("expriceTime")
    val expireTime: String,
    val qq: String,
    val weChat: String,
    val unitName: String,
    val allergen: String,
    var attach: String,
    var birthdayData: String,
    var headUrl: String,
    var weChatUser: WechatInfo?,
    val homeId: String,
    val householderId: String,
    val isUserMaster: String
) {
    /**
     * Any code other than F or M passes through unchanged as the label.
     */
    val sexString: String get() = if (sex == "F") "女" else if (sex == "M") "男" else sex

    /**
     * Gives only F or M, so it has no form for other codes.
     */
    fun getSexParam(isGirl: Boolean): String {
        return if (isGirl) "F" else "M"
    }

    /**
     * Returns the first non-null of nickName, realName and mobile, else the default; a null
     * nickName with realName set returns realName.
     */
    fun getName(default: String = "未设置"): String {
        return nickName ?: realName ?: mobile ?: default
    }
}
