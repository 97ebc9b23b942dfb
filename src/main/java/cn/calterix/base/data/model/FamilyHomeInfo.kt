/*
 * Holds one family home read by Gson: gateway and member lists, owner, whole address and province,
 * city and district fields.
 */
package cn.calterix.base.data.model

import com.google.gson.annotations.SerializedName

data class FamilyHomeInfo(
    @SerializedName("gatewayList")
    var gatewayList: List<Gateway>? = null,

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("memberList")
    var memberList: List<Member>? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("ownUserId")
    var ownUserId: String? = null,

    @SerializedName("ownUserName")
    var ownUserName: String? = null,

    @SerializedName("wholeAddress")
    var wholeAddress: String? = null,

    // 区域信息
    var provinceId: String? = null,
    var provinceName: String? = null,
    var cityId: String? = null,
    var cityName: String? = null,
    var districtId: String? = null,
    var districtName: String? = null,
    var address: String? = null
)
