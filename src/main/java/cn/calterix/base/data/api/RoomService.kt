/*
 * Declares the Retrofit contract that the app uses to reach its home, room, device, scene,
 * sensor-history, electricity, contact and voice-assistant-binding endpoints, all as POST requests
 * under "openApi/". Retrofit builds the implementation at runtime, and every method is a suspend
 * function that callers await from a coroutine. Arguments travel in one of three ways: as form
 * fields (@FormUrlEncoded with @Field), as a path segment (@Path), or as a serialized request
 * object (@Body). Most results come back inside the shared Response<T> wrapper, while the report
 * calls return a raw ResponseBody for the caller to parse. The interface holds no state, so no
 * call depends on another having run first.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.ArrayAttr
import cn.calterix.base.data.model.BoxProperties
import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.Contact
import cn.calterix.base.data.model.DeviceAttrlogsDetail
import cn.calterix.base.data.model.DeviceServiceInfo
import cn.calterix.base.data.model.DevicesubList
import cn.calterix.base.data.model.ElectricData
import cn.calterix.base.data.model.ElectricTree
import cn.calterix.base.data.model.ElectricVo
import cn.calterix.base.data.model.EventItem
import cn.calterix.base.data.model.EventPage
import cn.calterix.base.data.model.EventSwitch
import cn.calterix.base.data.model.ListContact
import cn.calterix.base.data.model.PowerStatistical
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.UserDeviceService
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.entrydoor.SetNameBean
import cn.calterix.base.data.model.room.AddDevBean
import cn.calterix.base.data.model.room.AddRmBean
import cn.calterix.base.data.model.room.AddUrgentContBean
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.CreateRmBean
import cn.calterix.base.data.model.room.DataTypeBean
import cn.calterix.base.data.model.room.DelDevBean
import cn.calterix.base.data.model.room.DelRmBean
import cn.calterix.base.data.model.room.DelUrgentContBean
import cn.calterix.base.data.model.room.DevLogBean
import cn.calterix.base.data.model.room.DevUserListBean
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.DeviceListBean
import cn.calterix.base.data.model.room.EditDevBean
import cn.calterix.base.data.model.room.EditUrgentContBean
import cn.calterix.base.data.model.room.EditWcParam
import cn.calterix.base.data.model.room.FamilyMenList
import cn.calterix.base.data.model.room.FloorBean
import cn.calterix.base.data.model.room.HomeListBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.room.LsNameBean
import cn.calterix.base.data.model.room.PresetParam
import cn.calterix.base.data.model.room.EditPresetParam
import cn.calterix.base.data.model.room.RoomDetailBeanIII
import cn.calterix.base.data.model.room.RoomEnvironment
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.room.SceneEnableBean
import cn.calterix.base.data.model.room.SensorHistoryBean
import cn.calterix.base.data.model.room.SensorHistoryPm25Bean
import cn.calterix.base.data.model.room.SetFpNameBean
import cn.calterix.base.data.model.room.SetTimeBean
import cn.calterix.base.data.model.room.SleepDate
import cn.calterix.base.data.model.room.TabDataBean
import cn.calterix.base.data.model.room.TmAuth
import cn.calterix.base.data.model.room.TmHomeItem
import cn.calterix.base.data.model.room.TmId
import cn.calterix.base.data.model.room.UcListParam
import cn.calterix.base.data.model.room.UrgentContDetailBean
import cn.calterix.base.data.model.room.WcParam
import cn.calterix.base.data.model.room.WcTDetailBean
import cn.calterix.base.data.model.scene.SceneDetailBean
import cn.calterix.base.data.model.wrap.ListInfo
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface RoomService {
    // 房间列表
    @FormUrlEncoded
    @POST("openApi/iot/room/queryRoomList")
    suspend fun getRoomList(
        @Field("homeId") id: String,
        @Field("floor") floor: String = ""
    ): Response<List<RoomListBeanItem>>

    // 房间详情
    @FormUrlEncoded
    @POST("openApi/iot/room/loadData/{id}")
    suspend fun getRoomDetail(
        @Path("id") id: String,
        @Field("appDeviceType") appDeviceType: String
    ): Response<RoomDetailBeanIII>

    // 请求家庭列表
    @POST("openApi/iot/home/homeList")
    suspend fun getHomeList(): Response<HomeListBean>

    // 修改设备名称
    @FormUrlEncoded
    @POST("openApi/iot/device/editDeviceName")
    suspend fun setName(
        @Field("id") id: String,
        @Field("homeId") homeId: String,
        @Field("name") nickName: String
    ): Response<SetNameBean>

    // 修改设备名称
    @FormUrlEncoded
    @POST("openApi/iot/device/editDeviceName")
    suspend fun editDevName(
        @Field("id") devId: String,
        @Field("homeId") homeId: String,
        @Field("nickName") nickName: String
    ): Response<EditDevBean>

    // 家庭设备列表
    @POST("openApi/iot/device/deviceListByHomeId/{id}")
    suspend fun getDeviceList(@Path("id") id: String): Response<DeviceListBean>

    //新增场景
    @FormUrlEncoded
    @POST("openApi/iot/sleepBed/addScene")
    suspend fun addScene(
        @Field("deviceId") deviceId: String,
        @Field("homeId") homeId: String,
        @Field("roomId") roomId: String,
        @Field("triggerTime") triggerTime: String,
        @Field("cycleTime") cycleTime: String,
        @Field("type") type: Int
    ): Response<out Any>

    //编辑场景
     @FormUrlEncoded
     @POST("openApi/iot/sleepBed/editScene")
     suspend fun editScene(@Field("deviceId") deviceId: String,
                           @Field("homeId") homeId: String,
                           @Field("roomId") roomId: String,
                           @Field("triggerTime") triggerTime: String,
                           @Field("cycleTime") cycleTime: String,
                           @Field("sceneId") sceneId: String,
                           @Field("type") type: Int): Response<out Any>

    //场景使能
    @FormUrlEncoded
    @POST("openApi/iot/scene/changeStatus")
    suspend fun setSceneEnable(@Field("id") id: String,
                               @Field("homeId") homeId: String): Response<SceneEnableBean>

    //场景详情
    @POST("openApi/iot/scene/loadData/{id}")
    suspend fun getSceneDetail(@Path("id") id: String): Response<SceneDetailBean>

    // 主设备及子设备信息
    @POST("openApi/iot/device/getMainAndSubDevInfo/{id}")
    suspend fun getMainAndSubDevInfo(@Path("id") id: String): Response<DevicesubList>

    // 设备详情
    @POST("openApi/iot/device/loadData/{id}")
    suspend fun getDeviceDetail(@Path("id") id: String): Response<DeviceDetailBean>


    /**
     * Unlike the id-based calls, this one names its target device by the pair productKey and
     * deviceName, and identifier picks the service to run on it. args goes out as a single string
     * field, so any structured arguments have to be encoded into that one string before the call.
     * changeDevice below follows the same device addressing and sends its items the same way. Its
     * timestamp default is evaluated afresh on every call that omits it, so each request carries
     * the current epoch milliseconds, for instance "1700000000000".
     */
    @FormUrlEncoded
    @POST("openApi/iot/device/invokeThingService")
    suspend fun invokeService(
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String,
        @Field("identifier") identifier: String,
        @Field("args") args: String
    ): Response<InvokeServiceBean>

    // 房间环境
    @POST("openApi/iot/room/loadData/{id}")
    suspend fun loadRoomEnvironment(@Path("id") roomID: String): Response<RoomEnvironment>

    //设备日志列表
    @FormUrlEncoded
    @POST("openApi/iot/device/datagridDeviceOperateLogs")
    suspend fun getDevLog(
        @Field("equalDeviceId") equalDeviceId: String,
        @Field("equalRoomId") equalRoomId: String,
        @Field("equalHomeId") equalHomeId: String
    ): Response<DevLogBean>

    //楼层数
    @FormUrlEncoded
    @POST("openApi/iot/room/findFoolCount")
    suspend fun getHomeFloor(@Field("equalHomeId") familyId: String): Response<FloorBean>

    //新增房间
    @FormUrlEncoded
    @POST("openApi/iot/room/add")
    suspend fun createRm(@Field("name") name: String,
        @Field("isSign") isSign: String,
        @Field("floor") floor: String,
        @Field("homeId") homeId: String,
        @Field("icon") icon: String,
    ): Response<CreateRmBean>

    //新增房间
    @FormUrlEncoded
    @POST("openApi/iot/room/add")
    suspend fun addRm(
        @Field("homeId") homeId: String,
        @Field("roomType") roomType: String,
        @Field("floor") floor: String,
        @Field("name") name: String,
        @Field("isSign") isSign: String = "N",
        @Field("icon") icon: String = "",
    ): Response<AddRmBean>


    //    新增房间设备
    @FormUrlEncoded
    @POST("openApi/iot/room/addDevice")
    suspend fun addRmDev(
        @Field("id") id: String,
        @Field("roomId") roomId: String,
        @Field("homeId") homeId: String,
    ): Response<AddDevBean>

    //    设置设备属性
    @FormUrlEncoded
    @POST("openApi/iot/device/setDeviceProperty")
    suspend fun changeDevice(
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String,
        @Field("items") items: String,
        @Field("timestamp") timestamp: String = System.currentTimeMillis().toString(),
    ): Response<ChangeDevBean>

    //    删除房间内设备
    @FormUrlEncoded
    @POST("openApi/iot/room/delDevice")
    suspend fun delRmDev(
        @Field("id") id: String,
        @Field("homeId") homeId: String,
    ): Response<DelDevBean>

    // 删除房间
    @FormUrlEncoded
    @POST("openApi/iot/room/delete")
    suspend fun removeRm(
        @Field("id") id: String,
        @Field("homeId") homeId: String,
    ): Response<DelRmBean>

    // 设备属性
    @POST("openApi/iot/deviceAttr/listDeviceAttr/{id}")
    suspend fun getDeviceAttr(@Path("id") id: String): Response<DeviceAttrBean>

    // 查询设备属性
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/findVoBySo")
    suspend fun getBoxProperties(
        @Field("deviceName") deviceName: String,
        @Field("productKey") productKey: String,
        @Field("deviceAttrKey") deviceAttrKey: String
    ): Response<BoxProperties>

    // 灯光分组
    @FormUrlEncoded
    @POST("openApi/iot/lightingGroup/findVoListBySo")
    suspend fun queryTabData(
        @Field("equalDeviceId") equalDeviceId: String
    ): Response<TabDataBean>

    //修改属性昵称
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/editNickName/{id}")
    suspend fun editNickName(@Path("id") id: String, @Field("nickName") nickName: String): Response<*>

    //编辑房间
    @FormUrlEncoded
    @POST("openApi/iot/room/edit")
    suspend fun editRm(
        @Field("id") id: String,
        @Field("name") name: String,
        @Field("isSign") isSign: String,
        @Field("floor") floor: String,
        @Field("homeId") homeId: String,
        @Field("icon") icon: String,
        @Field("roomType") typeStr: String,
        @Field("index") index: Int
    ): Response<*>

    // 添加设备服务场景
    @Headers("IsUDP: false")
    @POST("openApi/iot/deviceService/addDevServiceScene")
    suspend fun addWcTime(@Body param: WcParam): Response<SetTimeBean>


    // 编辑设备服务场景
    @Headers("IsUDP: false")
    @POST("openApi/iot/deviceService/editDeviceServiceScene")
    suspend fun editWcTime(@Body param: EditWcParam): Response<SetTimeBean>

    // 删除设备服务场景
    @POST("openApi/iot/deviceService/deleteDeviceServiceScene/{id}")
    suspend fun delWcTime(@Path("id") id: String): Response<SetTimeBean>

    // 查询设备服务
    @FormUrlEncoded
    @POST("openApi/iot/deviceService/queryDeviceService")
    suspend fun queryDeviceService(
        @Field("equalDeviceId") equalDeviceId: String,
        @Field("equalIdentifier") equalIdentifier: String
    ): Response<WcTDetailBean>

    // 添加预设
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/addCBsterilizeSwScene")
    suspend fun setTime(@Body param: PresetParam): Response<SetTimeBean>

    // 编辑预设
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/editCBsterilizeSwScene")
    suspend fun editTime(@Body param: EditPresetParam): Response<SetTimeBean>


    @FormUrlEncoded
    @POST("openApi/iot/userDeviceService/datagrid")
    suspend fun getUserDeviceServiceList(
        @Field("equalDeviceId") deviceId: String,
        @Field("equalProductServiceId") serviceId: String,
        @Field("equalHomeId") homeId: String,
        @Field("equalIdentifier") identifier: String,
        @Field("page") page: Int = 1,
        @Field("rows") rows: Int = 10000,
    ): Response<ListInfo<UserDeviceService>>

    // 默认查询一键分组控制服务
    @FormUrlEncoded
    @POST("openApi/iot/userDeviceService/datagrid")
    suspend fun queryLsName(
        @Field("equalDeviceId") equalDeviceId: String,
        @Field("equalHomeId") equalHomeId: String,
        @Field("equalProductServiceId") equalProductServiceId: String = "2c949ea777279a270177294309df04fc",
        @Field("equalIdentifier") equalIdentifier: String = "oneKeyGroupCtr",
    ): Response<LsNameBean>

    @FormUrlEncoded
    @POST("openApi/iot/userWuheng/setModelValue")
    suspend fun setWuHengModelValue(
        @Field("roomId") roomId: String,
        @Field("wuhengType") wuhengType: String,
        @Field("value") value: String,
    ): Response<out Any>


    // 每日属性平均值
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/getDayAttrAvgList")
    suspend fun getDayAttrAvgList(
        @Field("equalProductKey") productKey: String,
        @Field("equalDeviceName") deviceName: String,
        @Field("equalDeviceAttrKey") deviceAttrKey: String,
        @Field("gtTs") date: String,
    ): Response<SensorHistoryBean>


    // 每月属性平均值
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/getMonthAttrAvgList")
    suspend fun getMonthAttrAvgList(
        @Field("equalProductKey") productKey: String,
        @Field("equalDeviceName") deviceName: String,
        @Field("equalDeviceAttrKey") deviceAttrKey: String,
        @Field("gtTs") date: String,
    ): Response<SensorHistoryBean>


    // 获取月平均数据
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/getMonthAttrListAvgList")
    suspend fun getMonthAttrAvgListResList(
        @Field("equalProductKey") productKey: String,
        @Field("equalDeviceName") deviceName: String,
        @Field("gtTs") date: String,
        @Field("method") method: String = "AVG",
        @Field("inDeviceAttrKeyList") inDeviceAttrKeyList: Array<String>,
    ): Response<SensorHistoryPm25Bean>

    // 获取日平均数据
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/getDayAttrListAvgList")
    suspend fun getDayAttrAvgListResList(
        @Field("equalProductKey") productKey: String,
        @Field("equalDeviceName") deviceName: String,
        @Field("gtTs") date: String,
        @Field("method") method: String = "AVG",
        @Field("inDeviceAttrKeyList") inDeviceAttrKeyList: Array<String>,
    ): Response<SensorHistoryPm25Bean>


    // 属性历史记录
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/deviceAttrlogsDetail")
    suspend fun deviceAttrLogsDetail(
        @Field("equalDeviceAttrKey") attrKey: String,
        @Field("equalDeviceName") deviceName: String,
        @Field("equalProductKey") productKey: String,
        @Field("gtTs") gtTs: String?,
        @Field("ltTs") ltTs: String?,
        @Field("monthday") monthDay: String?,
    ): Response<DeviceAttrlogsDetail>


    // 用电统计
    @FormUrlEncoded
    @POST("openApi/iot/homeElectric/v3/historyElectricConsumptionStatistic")
    suspend fun historyElectric(
        @Field("deviceId") deviceId: String,
        @Field("circuitId") circuitId: String,
        @Field("dateType") dateType: String,
        @Field("date") date: String,
    ): Response<ElectricData>


    //   字典数据
    @FormUrlEncoded
    @POST("openApi/sys/dictionary/getDatas")
    suspend fun getDataByType(
        @Field("code") code: String = "roomType",
    ): Response<DataTypeBean>


    // 绑定天猫精灵
    @FormUrlEncoded
    @POST("openApi/aliGenie/genie/authCodeGet")
    suspend fun authCodeGet(
        @Field("appKey") appKey: String,
        @Field("openId") openId: String,
        @Field("schema") schema: String,
    ): Response<TmAuth>

    // 绑定天猫精灵
    @FormUrlEncoded
    @POST("openApi/aliGenie/genie/authResultGet")
    suspend fun authResultGet(
        @Field("appKey") appKey: String,
        @Field("openId") openId: String,
        @Field("schema") schema: String,
        @Field("authCodes") authCodes: String,
    ): Response<TmAuth>

    // BR报告
    @FormUrlEncoded
    @POST("openApi/iot/device/getBRReport")
    suspend fun getBRReport(
        @Field("equalDeviceName") equalDeviceName: String,
        @Field("date") date: String,
        @Field("reportType") reportType: String,
    ): ResponseBody

    // HR报告
    @FormUrlEncoded
    @POST("openApi/iot/device/getHRport")
    suspend fun getHRport(
        @Field("equalDeviceName") equalDeviceName: String,
        @Field("date") date: String,
        @Field("reportType") reportType: String,
    ): ResponseBody


    // 睡眠统计
    @FormUrlEncoded
    @POST("openApi/iot/device/getSleepStaticsInfor")
    suspend fun getSleepStaticsInfor(
        @Field("equalDeviceName") equalDeviceName: String,
        @Field("date") date: String,
        @Field("reportType") reportType: String,
        @Field("onBedTime") onBedTime: String = "",
        @Field("offBedTime") offBedTime: String = "",
    ): ResponseBody


    // 睡眠报告
    @FormUrlEncoded
    @POST("openApi/iot/device/getWaveAndPlot")
    suspend fun getWaveAndPlot(
        @Field("equalDeviceName") equalDeviceName: String,
        @Field("date") date: String,
    ): Response<SleepDate>


    // 设备用户列表
    @FormUrlEncoded
    @POST("openApi/iot/incidentUser/datagrid")
    suspend fun getUserListById(
        @Field("equalDeviceId") equalDeviceId: String,
    ): Response<DevUserListBean>

    //    修改用户昵称
    @FormUrlEncoded
    @POST("openApi/iot/incidentUser/editUserName/{id}")
    suspend fun changeFpName(
        @Path("id") id: String,
        @Field("userNickName") userNickName: String,
    ): Response<SetFpNameBean>

    //  家庭成员列表
    @FormUrlEncoded
    @POST("openApi/iot/incidentUser/isChecked")
    suspend fun getFamilyMemList(
        @Field("equalId") equalId: String,
        @Field("equalHomeId") equalHomeId: String,
    ): Response<FamilyMenList>

    //  查询门锁事件
    @FormUrlEncoded
    @POST("openApi/iot/lockRecord/datagrid")
    suspend fun eventList(@Field("equalHomeId") homeId: String,
                          @Field("equalDeviceId") deviceId: String,
                          @Field("equalKeyType") keyType: String? = null):
            Response<cn.calterix.base.data.model.EventPage<cn.calterix.base.data.model.EventItem>>

    //  查询紧急联系人
    @FormUrlEncoded
    @POST("openApi/iot/urgentContacts/datagrid")
    suspend fun urgentContacts(@Field("equalHomeId") homeId: String,
                               @Field("equalDeviceId") deviceId: String):
            Response<cn.calterix.base.data.model.EventPage<cn.calterix.base.data.model.Contact>>

    //  查询门锁事件identifiers
    @FormUrlEncoded
    @POST("openApi/iot/eventControl/datagrid")
    suspend fun eventIdentifiers(@Field("equalHomeId") homeId: String,
                                 @Field("equalDeviceId") deviceId: String):
            Response<cn.calterix.base.data.model.EventPage<cn.calterix.base.data.model.EventSwitch>>

    //  设置门锁事件
    @FormUrlEncoded
    @POST("openApi/iot/eventControl/eventSwitch")
    suspend fun eventSwitch(@Field("homeId") homeId: String,
                            @Field("deviceId") deviceId: String,
                            @Field("eventIdentifier") identifier: String,
                            @Field("eventName") eventName: String,
                            @Field("flag") flag: String): Response<out Any>

    //  获取产品可设置属性/服务
    @FormUrlEncoded
    @POST("openApi/iot/productService/getProdServiceList")
    suspend fun getProductServiceList(@Field("equalProductKey") productKey: String):
            Response<out List<cn.calterix.base.data.model.DeviceServiceInfo>>


    //  修改回路名称
    @FormUrlEncoded
    @POST("openApi/iot/deviceCircuit/editName")
    suspend fun setCircuitName(@Field("id") id: String,
                               @Field("nickName") nickName: String,):
            Response<SetNameBean>

    // 编辑紧急联系人
    @POST("openApi/iot/urgentContacts/edit/{id}")
    suspend fun editCont(@Path("id") id: String): Response<EditUrgentContBean>

    // 获取单个联系人
    @POST("openApi/iot/incidentUser/loadData/{id}")
    suspend fun queryContDetail(@Path("id") id: String): Response<UrgentContDetailBean>

    // 添加紧急联系人
    @FormUrlEncoded
    @POST("openApi/iot/urgentContacts/add")
    suspend fun addUrgentCont(
        @Field("deviceId") deviceId: String,
        @Field("homeId") homeId: String,
        @Field("incidentId") incidentId: String,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
    ): Response<AddUrgentContBean>

    // 添加紧急联系人
    @POST("openApi/iot/urgentContacts/addList")
    @Headers("IsUDP: false")
    suspend fun addUrgentConts(@Body param: UcListParam): Response<AddUrgentContBean>

    // 添加紧急联系人
    @FormUrlEncoded
    @POST("openApi/iot/urgentContacts/doorAdd")
    suspend fun doorAdd(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("userId") userId: String,
        @Field("homeId") homeId: String,
        @Field("deviceId") deviceId: String,
    ): Response<out Any>

    // 添加紧急联系人
    @POST("openApi/iot/urgentContacts/doorAddList")
    @Headers("IsUDP: false")
    suspend fun doorAddList(@Body list: ListContact): Response<out Any>

    // 删除紧急联系人
    @POST("openApi/iot/urgentContacts/delete/{id}")
    suspend fun deleteContact(@Path("id") id: String):
            Response<out Any>

    // 删除紧急联系人
    @POST("openApi/iot/urgentContacts/delete/{id}")
    suspend fun delCont(@Path("id") id: String): Response<DelUrgentContBean>

    // 虚拟设备信息
    @POST("openApi/iot/device/getVirtualDeviceInfo/{id}")
    suspend fun getVirtualDeviceInfo(@Path("id") id: String): Response<VirtualDeviceInfo>

    // 编辑常用设备
    @POST("openApi/iot/device/editList")
    @Headers("IsUDP: false")
    suspend fun editCommonUseDevice(@Body param: CommonUseParam): Response<SetTimeBean>

    // 电路树
    @POST("openApi/iot/homeElectric/v3/electricTree/{deviceId}")
    suspend fun electricTree(@Path("deviceId") deviceId: String): Response<ElectricTree>

    // 门锁事件详情
    @POST("openApi/iot/lockRecord/loadData/{id}")
    suspend fun eventDetail(@Path("id") id: String): Response<EventItem>

    // 查询设备属性
    @POST("openApi/iot/deviceAttr/listDeviceAttrWindConvert/{id}")
    @Headers("IsUDP: false")
    suspend fun listDeviceAttrWindConvert(
        @Path("id") id: String,
        @Body windAttrKeys: ArrayAttr = ArrayAttr()
    ): ResponseBody

    //   五恒模式开关
    @FormUrlEncoded
    @POST("openApi/iot/userWuheng/switchModel")
    suspend fun changeWuHengModelSwitch(
        @Field("roomId") roomId: String,
        @Field("wuhengType") wuhengType: String,
        @Field("switchEnable") switchEnable: String,
    ): Response<out Any>

    // 全部用电信息
    @POST("openApi/iot/homeElectric/v3/getAllElectricInfoById/{deviceId}")
    suspend fun getAllElectricInfoById(@Path("deviceId") deviceId: String): Response<ElectricVo>


    // 修改回路昵称
    @FormUrlEncoded
    @POST("openApi/iot/homeElectric/v3/editNickName")
    suspend fun editCircuitName(@Field("deviceId") deviceId: String,@Field("circuit") circuit: String,@Field("nickName") nickName: String): Response<out Any>

    // 电量百分比统计
    @FormUrlEncoded
    @POST("openApi/iot/homeElectric/v3/batteryPercentStatistical")
    suspend fun batteryPercentStatistical(@Field("deviceId") deviceId: String,
                                          @Field("dateType") dateType: String,
                                          @Field("date") date: String): Response<out List<PowerStatistical>>


    // aliGenie/genieHome/homeList
    @FormUrlEncoded
    @POST("openApi/aliGenie/genieHome/homeList")
    suspend fun tmHomeList(@Field("taobaoNickname") nikeName: String): Response<out List<TmHomeItem>>

    // aliGenie/genieHome/bind
    @FormUrlEncoded
    @POST("openApi/aliGenie/genieHome/bind")
    suspend fun bindRoom(@Field("genieDeviceId") genieDeviceId: String,
                         @Field("homeId") homeId: String,
                         @Field("roomId") roomId: String,
                         @Field("taobaoOpenId") taobaoOpenId: String,
                         @Field("taobaoNickname") taobaoNickname: String,
                         @Field("taobaoAvatarUrl") taobaoAvatarUrl: String,
                         @Field("uuid") uuid: String,
                         @Field("appKey") appKey: String,
                         @Field("schema") schema: String,): Response<TmId>

    // aliGenie/genieHome/skillOAuth
    @FormUrlEncoded
    @POST("openApi/aliGenie/genieHome/skillOAuth")
    suspend fun skillOAuth(@Field("homeId") homeId: String,
                           @Field("taobaoId") taobaoId: String,
                           @Field("appKey") appKey: String,
                           @Field("genieHomeId") genieHomeId: String): Response<out Any>
}
