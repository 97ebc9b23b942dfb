/*
 * Declares Retrofit endpoints for smart-home devices under openApi/iot: room device lists,
 * attributes and details, property writes and service calls, faults, scenes, fingerprint keys,
 * sensor averages and operation logs. Each suspend method posts one request and returns the app's
 * Response wrapper around a model type. A device is named in one of two ways: by a record id
 * placed in the URL path, or by a productKey and deviceName pair sent as form fields. Each caller
 * must supply the form its endpoint uses.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.DeviceIndex
import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.airControl.CabinetOptionConfig
import cn.calterix.base.data.model.airControl.FingerDescData
import cn.calterix.base.data.model.airControl.FingerListData
import cn.calterix.base.data.model.airControl.RoomDevice
import cn.calterix.base.data.model.airControl.WuHengData
import cn.calterix.base.data.model.request.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.DevLogBean
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.EditDevBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.room.SensorHistoryBean
import cn.calterix.base.data.model.room.SetTimeBean
import cn.calterix.base.data.model.room.WuhengBean

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Default arguments are evaluated on each call. setDeviceAttr takes a new timestamp from
 * System.currentTimeMillis, as decimal text, whenever the caller omits it.
 */
interface DeviceService {

    //页面获取房间内设备
    @FormUrlEncoded
    @POST("openApi/iot/room/loadData/{roomId}")
    suspend fun getRoomDevice(
        @Path("roomId")
        roomId: String,
        @Field("appDeviceType") appDeviceType: String
    ): Response<RoomDevice>


    //获取单个设备的详细属性列表
    @POST("openApi/iot/deviceAttr/listDeviceAttr/{id}")
    suspend fun getDeviceAttrList(@Path("id") id: String): Response<DeviceAttrBean>

    //获取设备属性空气等级列表
    @POST("openApi/iot/deviceAttr/listDeviceAttrAirLevel/{id}")
    suspend fun getDeviceAttrAirLevel(@Path("id") id: String): Response<List<DeviceAttrBeanItem>>

    /**
     * No body is sent; the device is chosen only by the id in the path.
     */
    @POST("openApi/iot/device/loadData/{id}")
    suspend fun getDeviceDetail(
        @Path("id") id: String
    ): Response<DeviceDetailBean>

    //手动设置设备属性
    @FormUrlEncoded
    @POST("openApi/iot/device/setDeviceProperty")
    suspend fun setDeviceAttr(
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String,
        @Field("items") items: String,
        @Field("timestamp") timestamp: String = System.currentTimeMillis().toString()
    ): Response<ChangeDevBean>

    //修改设备别名
    @FormUrlEncoded
    @POST("openApi/iot/device/editDeviceName")
    suspend fun setDeviceNickName(
        @Field("id") devId: String,
        @Field("homeId") homeId: String,
        @Field("nickName") nickName: String,
    ): Response<EditDevBean>

    /**
     * Sends CommonlyUsedDevice as a serialized body. Unlike deviceSorts, it adds no IsUDP header,
     * and its reply is decoded as SetTimeBean.
     */
    @POST("openApi/iot/device/editList")
    suspend fun setDeviceIsCommonlyUsed(@Body param: CommonlyUsedDevice): Response<SetTimeBean>

    //物理设备手动调用云端服务
    @FormUrlEncoded
    @POST("openApi/iot/device/invokeThingService")
    suspend fun setDeviceService(
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String,
        @Field("identifier") identifier: String,
        @Field("args") args: String
    ): Response<InvokeServiceBean>

    //删除智能灭菌情景
    @FormUrlEncoded
    @POST("openApi/iot/scene/deleteCBsterilizeSwScene")
    suspend fun deleteSterilizeScene(
        @Field("id") sceneId: String,
        @Field("deviceId") deviceId: String,
        @Field("deviceAttrKey") deviceAttrKey: String
    ): Response<Any?>

    /**
     * Looks up a fault by product name and identifier. matchValue defaults to "1", so callers
     * passing only two arguments always query that value.
     */
    @FormUrlEncoded
    @POST("openApi/iot/faultInfo/findVoBySo")
    suspend fun faultInfo(
        @Field("equalProductName") equalProductName: String,
        @Field("equalIdentifier") equalIdentifier: String,
        @Field("matchValue") matchValue: String = "1"
    ): Response<FaultBean>

    /**
     * Returns every fault for one device record, chosen by the path id, as an ArrayList rather
     * than a single FaultBean.
     */
    @POST("openApi/iot/device/getFaultInfoVoListByDeviceManageId/{id}")
    suspend fun faultInfoList(
        @Path("id") id: String
    ): Response<ArrayList<FaultBean>>

    /**
     * Retrofit expands the array into one inCodeList field per element, so codes ["E1", "E2"] go
     * out as inCodeList=E1&inCodeList=E2. An empty array sends only equalProductName.
     */
    @FormUrlEncoded
    @POST("openApi/iot/faultInfo/findVoListBySo")
    suspend fun getFaultCodeDesc(
        @Field("equalProductName")
        productName: String,
        @Field("inCodeList")
        codeList: Array<String>
    ): Response<ArrayList<FaultBean>>

    /**
     * Identifies the device by deviceId rather than by the productKey and deviceName pair, and
     * writes one value for the given wuhengType.
     */
    @FormUrlEncoded
    @POST("openApi/iot/userWuheng/setModelValue")
    suspend fun setWuHengAttrValue(
        @Field("deviceId") deviceId: String,
        @Field("wuhengType") wuhengType: String,
        @Field("value") value: String,
    ): Response<Any?>

    @FormUrlEncoded
    @POST("openApi/iot/userWuheng/switchModel")
    suspend fun setWuHengSwitch(
        @Field("deviceId") deviceId: String,
        @Field("sw") sw: String
    ): Response<Any?>


    @POST("openApi/iot/ygCabinet/findListByDeviceId/{deviceId}")
    suspend fun getYgCabinetOption(@Path("deviceId") deviceId: String): Response<CabinetOptionConfig>

    /**
     * Shares its path with getWuheng below. The two differ only in the model the reply is decoded
     * into (WuHengData here, WuhengBean there), so a change to the endpoint must be made in both.
     */
    @POST("openApi/iot/userWuheng/getWuheng/{deviceId}")
    suspend fun getWuhengByDevice(@Path("deviceId") deviceId: String): Response<WuHengData>

    @POST("openApi/iot/userWuheng/getWuheng/{deviceId}")
    suspend fun getWuheng(@Path("deviceId") deviceId: String): Response<WuhengBean>

    /**
     * Posts DeviceIndex as a serialized body with the header IsUDP: false. The payload is typed
     * Any?, so no specific shape is decoded.
     */
    @POST("openApi/iot/device/orderDeviceList")
    @Headers("IsUDP: false")
    suspend fun deviceSorts(@Body dIndex : DeviceIndex):Response<Any?>

    /**
     * Averages one attribute per day, selected by productKey, deviceName and deviceAttrKey. The
     * date argument is sent unchanged as the gtTs field.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/getDayAttrAvgList")
    suspend fun getDayAttrAvgList(
        @Field("equalProductKey")productKey : String,
        @Field("equalDeviceName")deviceName : String,
        @Field("equalDeviceAttrKey")deviceAttrKey : String,
        @Field("gtTs")date : String
    ): Response<SensorHistoryBean>

    /**
     * Same fields as getDayAttrAvgList on a monthly path. Both decode SensorHistoryBean, so one
     * model serves both ranges.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/getMonthAttrAvgList")
    suspend fun getMonthAttrAvgList(
        @Field("equalProductKey")productKey : String,
        @Field("equalDeviceName")deviceName : String,
        @Field("equalDeviceAttrKey")deviceAttrKey : String,
        @Field("gtTs")date : String
    ): Response<SensorHistoryBean>

    @FormUrlEncoded
    @POST("openApi/iot/heartEyer/onOffStopSnore")
    suspend fun switchStopSnore(
        @Field("productKey")productKey : String,
        @Field("deviceName")deviceName : String,
        @Field("isOpenStopSnore")isOpenStopSnore : String
    ): Response<Any?>

    /**
     * Paged fingerprint list for one device in one home, further filtered by equalRelationRole and
     * equalKeyType.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/datagrid")
    suspend fun getFingerList(
        @Field("page")page : Int,
        @Field("rows")rows : Int,
        @Field("equalHomeId")equalHomeId : String,
        @Field("equalDeviceId")equalDeviceId : String,
        @Field("equalRelationRole")equalRelationRole : String,
        @Field("equalKeyType")equalKeyType : String
    ): Response<FingerListData>

    @POST("openApi/iot/deviceFingerprint/loadData/{id}")
    suspend fun getFingerDesc(@Path("id") id : String): Response<FingerDescData>

    /**
     * Mixes path and form: the record id goes into the URL, and only nickName travels in the form
     * body.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/editNickName/{id}")
    suspend fun getFingerEditNickName(
        @Path("id")id : String,
        @Field("nickName")nickName : String
    ): Response<Any?>

    /**
     * Sends every editable field of a fingerprint record at once, all as text, with the record id
     * in the path. Fields the caller does not mean to change must still be supplied.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/edit/{id}")
    suspend fun getFingerEdit(
        @Path("id")id : String,
        @Field("homeId")homeId : String,
        @Field("userId")userId : String,
        @Field("deviceId")deviceId : String,
        @Field("deviceUserId")deviceUserId : String,
        @Field("nickName")nickName : String,
        @Field("status")status : String,
        @Field("relationRole")relationRole : String,
        @Field("keyType")keyType : String,
        @Field("userType")userType : String,
        @Field("userIndex")userIndex : String,
    ): Response<Any?>

    /**
     * Only the three equal ids are required. rows defaults to "20", and page and the two extra
     * filters also have defaults, so a caller can pass just the ids.
     */
    @FormUrlEncoded
    @POST("openApi/iot/device/datagridDeviceOperateLogs")
    suspend fun getDeviceOperateLogs(
        @Field("equalDeviceId")equalDeviceId : String,
        @Field("equalRoomId")equalRoomId : String,
        @Field("equalHomeId")equalHomeId : String,
        @Field("rows")rows : String = "20",
        @Field("page")page : String = "",
        @Field("equalEventIdentifier")equalEventIdentifier : String = "",
        @Field("equalDeviceAttrKey")equalDeviceAttrKey : String = "",
    ): Response<DevLogBean>
}
