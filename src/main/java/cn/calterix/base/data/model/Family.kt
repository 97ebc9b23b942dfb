/*
 * Serializable household record with mutable properties, where only id is non-null and starts as
 * an empty string. Many fields are typed Any?, so they take whatever value is assigned without
 * type checks. Several name and address fields sit beside an AreaInfo object, and toString lists
 * every property by name.
 */
package cn.calterix.base.data.model

import cn.calterix.base.data.model.wrap.AreaInfo
import java.io.Serializable

class Family : Serializable {
    //户id
    var id: String = ""
    /**
     * Typed Any?, like several fields below, so callers must check or cast before using the value.
     */
    var sortNum: Any? = null
    var isDisable: String? = null
    var createTime: String? = null
    var createBy: String? = null
    var updateBy: String? = null
    var updateTime: String? = null
    var enterpriseId: Any? = null
    var name: String? = null
    var ownUserId: String? = null
    var icon: Any? = null
    var gatewaieList: Any? = null
    var sceneList: Any? = null
    var roomList: Any? = null
    var deviceManageList: Any? = null
    var userIotName: String? = null
    var memberNumber: Any? = null
    var deviceNumber: Any? = null
    var usersIotList: Any? = null
    var homeDesc: Any? = null
    var typeStr: Any? = null
    var children: Any? = null
    var address: String? = null
    var provinceId: String? = null
    var provinceName: String? = null
    var cityId: String? = null
    var cityName: String? = null
    var districtId: String? = null
    var districtName: String? = null
    var wholeAddress: String? = null
    /**
     * Kept apart from the province, city and district fields; nothing here keeps the two in step.
     */
    var areaInfo: AreaInfo? = null

    /**
     * Only id is quoted; unset nullable fields print as null and Any? fields use their own
     * toString.
     */
    override fun toString(): String {
        return "Family(id='$id', sortNum=$sortNum, isDisable=$isDisable, createTime=$createTime, createBy=$createBy, updateBy=$updateBy, updateTime=$updateTime, enterpriseId=$enterpriseId, name=$name, ownUserId=$ownUserId, icon=$icon, gatewaieList=$gatewaieList, sceneList=$sceneList, roomList=$roomList, deviceManageList=$deviceManageList, userIotName=$userIotName, memberNumber=$memberNumber, deviceNumber=$deviceNumber, usersIotList=$usersIotList, homeDesc=$homeDesc, typeStr=$typeStr, children=$children, address=$address, provinceId=$provinceId, provinceName=$provinceName, cityId=$cityId, cityName=$cityName, districtId=$districtId, districtName=$districtName, wholeAddress=$wholeAddress, areaInfo=$areaInfo)"
    }

}
