/*
 * Declares the Retrofit client for scenes and the data scene editing needs. It covers paged scene
 * and recommended scene lists; scene detail, create, edit, delete and run; the incident user
 * variants; a home's device and service trees; service parameters and device attributes; rooms;
 * scene buttons and their order; voice aliases; and timed scenes under the bedroomTreasure path.
 * Every method is a suspend POST. Form methods send named text fields, path methods put a
 * URL-encoded id into the path, and body methods serialize a whole object. A scene id keys the
 * detail, status, run, delete, button and alias calls, while a home id scopes the lists, trees,
 * rooms and buttons.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.SceneIndex
import cn.calterix.base.data.model.airControl.ScenDetail
import cn.calterix.base.data.model.request.CreateScene
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.scene.CheckSceneAudioCommandExistsResult
import cn.calterix.base.data.model.scene.DevAttrInfo
import cn.calterix.base.data.model.scene.DevServiceDetailInfo
import cn.calterix.base.data.model.scene.SceneAudioCommandInfo
import cn.calterix.base.data.model.scene.SceneButtonInfo
import cn.calterix.base.data.model.scene.SceneDeviceServiceSettingInfo
import cn.calterix.base.data.model.scene.SceneRoomInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.data.model.wrap.ListInfo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Names and paths do not always match: getSceneAudioCommandList posts to sceneAlia/findVoListBySo.
 * getSceneDetail is overloaded: a path id returns a SceneWrapInfo, while deviceId plus
 * serviceIdentifier as form fields returns a ScenDetail, so Kotlin picks the endpoint by argument
 * list. Paging values are Strings in getSceneList but Ints in getRecommendSceneList; Retrofit
 * turns both into form text, so getRecommendSceneList(homeId, 1, 20) sends page=1 and rows=20.
 * Defaults fill isEdit with "true" and configType and floor with empty text, which are still sent
 * because only null fields are dropped.
 */
interface SceneService {
    /**
     * @param page          页码
     * @param rows          每页长度
     * @param equalHomeId   家庭id
     * @param equalIsReuse  是否系统场景（1 系统场景， 0 用户场景）
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/datagrid")
    suspend fun getSceneList(@Field("page") page: String,
                             @Field("rows") rows: String,
                             @Field("equalHomeId") equalHomeId: String,
                             @Field("equalIsReuse") equalIsReuse: String): Response<ListInfo<SceneWrapInfo>>

    /**
     * @param page    页码
     * @param rows    每页长度
     * @param homeId  家庭id
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/sysDatagrid")
    suspend fun getRecommendSceneList(@Field("homeId") homeId: String,
                                      @Field("page") page: Int,
                                      @Field("rows") rows: Int): Response<ListInfo<SceneWrapInfo>>

    /**
     * 查询场景详情
     * @param homeId  家庭id
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/getSceneDeviceByHomeId/{id}")
    suspend fun getRecommendSceneDetail(@Path("id") id: String, @Field("homeId") homeId: String): Response<SceneWrapInfo>

    /**
     * 开关自动动场景
     * @param sceneId  场景id
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/changeStatus")
    suspend fun changeSceneStatus(@Field("id") sceneId: String): Response<*>

    /**
     * 执行自动动场景
     * @param id  场景id
     */
    @POST("openApi/iot/scene/actionScene/{id}")
    suspend fun executeAutoScene(@Path("id") id: String): Response<*>

    /**
     * 删除场景
     * @param sceneId  场景id
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/deleteScene")
    suspend fun delScene(@Field("id") sceneId: String, @Field("homeId") homeId: String): Response<*>

    /**
     * 查询场景详情
     * @param id  场景id
     */
    @POST("openApi/iot/scene/loadData/{id}")
    suspend fun getSceneDetail(@Path("id") id: String): Response<SceneWrapInfo>

    /**
     * 创建场景
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/addScene")
    suspend fun createScene(@Body info: SceneWrapInfo): Response<String>

    /**
     * 从推荐场景创建场景
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/applySceneByDevice/{id}")
    suspend fun createSceneFromRecommendScene(@Path("id") id: String, @Body data: CreateScene): Response<String>

    /**
     * 编辑场景
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/editScene")
    suspend fun editScene(@Body info: SceneWrapInfo): Response<String>

    /**
     * 切换开关除音乐盒子设备之外的场景控制音频设备的场景联动执行控制命令
     * @param id  场景id
     */
    @POST("openApi/iot/scene/changeSndControlStatus/{id}")
    suspend fun changeSndControlStatus(@Path("id") id: String): Response<*>

    /**
     * 创建场景（只创建设备，不保存）
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/addSceneByInicdentUser")
    suspend fun createSceneIncidentUser(@Body info: SceneWrapInfo): Response<String>

    /**
     * 编辑场景 （只编辑设备内容，不保存）
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/scene/editSceneByInicdentUser")
    suspend fun editSceneIncidentUser(@Body info: SceneWrapInfo): Response<String>

    /**
     * 删除场景 （只删除设备，不保存）
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/deleteSceneByInicdentUser")
    suspend fun delSceneIncidentUser(@Field("id") sceneId: String, @Field("incidentUserId") incidentUserId: String): Response<*>


    /**
     * 查询家庭设备服务
     * @param equalHomeId   家庭Id
     */
    @FormUrlEncoded
    @POST("openApi/iot/device/deviceServiceTreeList")
    suspend fun deviceServiceList(@Field("equalHomeId") equalHomeId: String): Response<List<SceneRoomInfo>>


    /**
     * 查询家庭设备
     * @param equalHomeId   家庭Id
     */
    @FormUrlEncoded
    @POST("openApi/iot/device/deviceTreeList")
    suspend fun deviceTreeList(@Field("equalHomeId") equalHomeId: String): Response<List<SceneRoomInfo>>


    /**
     * 查询数据
     * @param id   服务Id
     */
    @POST("openApi/iot/userDeviceService/loadData/{serviceId}")
    suspend fun getDevServiceDetailInfo(@Path("serviceId") id: String): Response<DevServiceDetailInfo>

    /**
     * 管理设备服务列表查询（分页、查询）
     * 可按服务查询，可按如下设置 equalProductServiceId 或者 equalDeviceId, equalHomeId
     */
    @FormUrlEncoded
    @POST("openApi/iot/userDeviceService/datagrid")
    suspend fun getServiceSetting(@Field("equalProductServiceId") equalProductServiceId: String,
                                  @Field("equalDeviceId") equalDeviceId: String,
                                  @Field("equalHomeId") equalHomeId: String): Response<ListInfo<SceneDeviceServiceSettingInfo>>


    /**
     * 服务参数编辑
     * @param serviceParamId  参数id
     * @param value           参数设置的值
     */
    @FormUrlEncoded
    @POST("openApi/iot/serviceParam/editParam/{serviceParamId}")
    suspend fun editDevServiceParam(@Path("serviceParamId") serviceParamId: String,
                                    @Field("value") value: String,
                                    @Field("isEdit") isEdit: String = "true"): Response<String>

    /**
     * 设备服务参数列表查询
     * @param devId     设备id
     * @param value     参数配置类型
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/listDeviceAttr/{devId}")
    suspend fun getDevAttrInfo(@Path("devId") devId: String, @Field("configType") value: String = ""): Response<List<DevAttrInfo>>

    /**
     * 场景房间查询
     * @param id     家庭id
     * @param floor  层数
     */
    @FormUrlEncoded
    @POST("openApi/iot/room/queryRoomList")
    suspend fun getRoomList(@Field("homeId") id: String, @Field("floor") floor: String = ""): Response<List<RoomListBeanItem>>


    /**
     * 获取场景按键对象列表 查询
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneButton/listSceneButton")
    suspend fun getSceneButtonList(@Field("homeId") homeId: String): Response<List<SceneButtonInfo>>

    /**
     * 新建场景按键对象
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneButton/add")
    suspend fun addSceneButton(@Field("name") name: String,
                               @Field("sceneId") sceneId: String,
                               @Field("homeId") homeId: String,
                               @Field("roomId") roomId: String,
                               @Field("roomName") roomName: String): Response<*>

    /**
     * 编辑场景按键对象
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneButton/edit")
    suspend fun editSceneButton(@Field("name") name: String,
                                @Field("sceneId") sceneId: String,
                                @Field("homeId") homeId: String,
                                @Field("roomId") roomId: String,
                                @Field("roomName") roomName: String,
                                @Field("id") sceneButtonId: String): Response<*>

    /**
     * 删除场景按键对象
     */
    @POST("openApi/iot/sceneButton/delete/{id}")
    suspend fun delSceneButton(@Path("id") id: String): Response<*>

    /**
     * 查找场景设备状态
     * @param deviceId             设备id
     * @param serviceIdentifier    设备服务名称
     */
    @FormUrlEncoded
    @POST("openApi/iot/scene/getSceneDetail")
    suspend fun getSceneDetail(@Field("deviceId") deviceId: String, @Field("serviceIdentifier") serviceIdentifier: String): Response<ScenDetail>

    /**
     * 语音标签查询
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneAlia/findVoListBySo")
    suspend fun getSceneAudioCommandList(@Field("equalSceneId") sceneId: String): Response<List<SceneAudioCommandInfo>>

    /**
     * 检查语音标签是否存在
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneAlia/checkSceneAlias")
    suspend fun checkSceneAudioCommandExists(@Field("homeId") homeId: String, @Field("name") name: String): Response<CheckSceneAudioCommandExistsResult>

    /**
     * 新增场景语音标签
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneAlia/add")
    suspend fun addSceneAudioCommand(@Field("sceneId") sceneId: String, @Field("name") name: String): Response<*>

    /**
     * 编辑场景语音标签
     */
    @FormUrlEncoded
    @POST("openApi/iot/sceneAlia/edit/{id}")
    suspend fun updateSceneAudioCommand(@Path("id") id: String, @Field("name") name: String): Response<*>

    /**
     * 删除场景语音标签
     */
    @POST("openApi/iot/sceneAlia/delete/{id}")
    suspend fun deleteSceneAudioCommand(@Path("id") id: String): Response<*>

    @Headers("IsUDP: false")
    @POST("openApi/iot/sceneButton/orderSceneButtonList")
    suspend fun sceneSorts(@Body dIndex: SceneIndex): Response<*>

    /**
     * Creates a timed scene for one device under the bedroomTreasure path using five form fields,
     * not a SceneWrapInfo body, so it shares nothing with createScene or the incident user create
     * call. All five parameters are non-null Strings, so each field is always present in the form,
     * even when empty. triggerTime and cycleTime are passed through as given, with no format check
     * on this side. The result is Response<*>, so whatever the server returns about the new scene
     * is not typed here.
     */
    @FormUrlEncoded
    @POST("openApi/iot/bedroomTreasure/addScene")
    suspend fun addWardrobeWarmScene(
            @Field("deviceId") deviceId: String,
            @Field("homeId") homeId: String,
            @Field("roomId") roomId: String,
            @Field("triggerTime") triggerTime: String,
            @Field("cycleTime") cycleTime: String,
    ): Response<*>

    /**
     * Updates a timed scene under the bedroomTreasure path. It takes the same fields as
     * addWardrobeWarmScene plus sceneId, which picks the scene to change. Despite its generic
     * name, it does not go through editScene: that method posts a whole SceneWrapInfo as a body,
     * while this one sends six form fields. All six are non-null Strings and are always sent, so a
     * caller changing only the trigger time must still supply homeId, roomId and cycleTime values.
     */
    @FormUrlEncoded
    @POST("openApi/iot/bedroomTreasure/modifyScene")
    suspend fun modifyScene(
            @Field("deviceId") deviceId: String,
            @Field("sceneId") sceneId: String,
            @Field("homeId") homeId: String,
            @Field("roomId") roomId: String,
            @Field("triggerTime") triggerTime: String,
            @Field("cycleTime") cycleTime: String,
    ): Response<*>
}
