/*
 * Declares the remote API as a Retrofit interface whose methods each send a POST to a path
 * relative to the base url set in HttpService.instance, and decode the reply as Response of a
 * model type. Callers either build the request body themselves or, for many endpoints, let a
 * default body be made from commonMap through toRequestBody. Methods that take an id put it into
 * the {id} segment of the path. The scene and sceneButton groups have methods of the same shape on
 * different paths, so actionScene and autoActionScene, or the two changeStatus overloads, reach
 * different endpoints and cannot be swapped.
 */
package com.calterix.library

import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.DeviceInfo
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.Floor
import com.calterix.library.model.Page
import com.calterix.library.model.Response
import com.calterix.library.model.Room
import com.calterix.library.model.SceneData
import com.calterix.library.model.SenceList
import com.calterix.library.model.ServiceConfig
import com.calterix.library.model.TotalTrackList

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit builds the implementation at runtime from these annotations, and extending HttpService
 * lets the type meet the T : HttpService bound of HttpService.instance, whose no-argument form
 * returns this type. Every method is suspend, so it must be called from a coroutine; Retrofit then
 * returns the decoded body directly and throws HttpException for a non-2xx status. Default body
 * arguments are evaluated again on each call that omits them, so any value they read is taken at
 * call time, not when the service is created.
 */
interface IFTTService : HttpService {

    /**
     * [设备服务配置绑定]
     * @return Response<ServiceConfig>
     */
    @POST("openApi/iot/device/addDeviceServiceConfig")
    suspend fun addDeviceServiceConfig(@Body body: RequestBody): Response<ServiceConfig>


    /**
     * [编辑绑定服务]
     * @param id
     * @param body
     * @return Response<ServiceConfig>
     */
    @POST("openApi/iot/device/editDeviceServiceConfig/{id}")
    suspend fun editDeviceServiceConfig(
        @Path("id") id: String,
        @Body body: RequestBody
    ): Response<ServiceConfig>


    /**
     * [执行设备获取]
     * @return Response<List<DeviceInfo>>
     */
    @POST("openApi/iot/device/getExecuteDeviceInRoom")
    suspend fun getExecuteDeviceInRoom(@Body body: RequestBody):
            Response<List<DeviceInfo>>


    /**
     * [触发设备获取]
     * @return Response<List<DeviceInfo>>
     */
    @POST("openApi/iot/device/getTriggerDeviceInRoom")
    suspend fun getTriggerDeviceInRoom(@Body body: RequestBody):
            Response<List<DeviceInfo>>

    /**
     * [获取设备类型绑定的执行属性]
     * （事件选项）
     * @param id 模块，设备，组件等id
     * @return Response<DeviceInfoAttr>
     */
    @POST("openApi/iot/device/getDeviceInfoAttrExec/{id}")
    suspend fun getDeviceInfoAttrExec(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<DeviceInfoAttr>


    /**
     * [获取设备类型绑定的触发属性]
     * （事件选项）
     * @param id 模块，设备，组件等id
     * @return Response<DeviceInfoAttr>
     */
    @POST("openApi/iot/device/getDeviceInfoAttrTrig/{id}")
    suspend fun getDeviceInfoAttrTrig(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<DeviceInfoAttr>

    /**
     * [获取app用户信息]
     * @return Response<Any>
     */
    @POST("openApi/iot/usersIot/viewUsersIot")
    suspend fun getAccountInfo(@Body body: RequestBody = toRequestBody(commonMap())):
            Response<Any>

    /**
     * [获取应用场景列表]
     * @return Response<Page<SceneData>>
     */
    @POST("openApi/iot/scene/datagrid")
    suspend fun datagrid(@Body body: RequestBody): Response<Page<SceneData>>

    /**
     * [获取首页信息]
     * @return Response<Any>
     */
    @POST("openApi/iot/home/homeList")
    suspend fun homeList(@Body body: RequestBody = toRequestBody(commonMap())):
            Response<Any>

    /**
     * [静态场景]
     * @return Response<SenceList>
     */
    @POST("openApi/iot/scene/exclusiveDatagrid")
    suspend fun exclusiveSence(@Body body: RequestBody): Response<SenceList>


    /**
     * [智能场景]
     * @return Response<SenceList>
     */
    @POST("openApi/iot/scene/intelligentDatagrid")
    suspend fun intelligentSence(@Body body: RequestBody): Response<SenceList>


    /**
     * 登录
     * @return Response<Any>
     */
    @POST("openApi/iot/login/login")
    suspend fun login(@Body body: RequestBody): Response<Any>


    /**
     * 获取accesstoken
     * @return Response<Any>
     */
    @POST("openApi/iot/login/accessToken")
    suspend fun accessToken(@Body body: RequestBody): Response<Any>

    /**
     *
     * 根据楼层查询房间信息
     * @return Response<ArrayList<Room>>
     */
    @POST("openApi/iot/floor/findRoomByFloor")
    suspend fun findRoomByFloor(@Body body: RequestBody): Response<ArrayList<Room>>

    /**
     *
     * 根据条件查询楼层信息
     * @return Response<List<Floor>>
     */
    @POST("openApi/iot/floor/findVoListBySo")
    suspend fun findVoListBySo(@Body body: RequestBody = commonMap().run {
        // Inside run, this is the map returned by commonMap. The home id is read from TokenStore
        // each time the default is used, so a setHomeId call made before the request changes which
        // floors are asked for. A caller that passes its own body skips this step entirely, and no
        // equalHomeId is added for it.
        put("equalHomeId", TokenStore.homeId)
        // This must come after the put so that the encoded body contains equalHomeId. As the last
        // expression in run, it becomes the value of the default argument. For example, with
        // homeId set to H, the map holds the commonMap entries plus equalHomeId mapped to H at the
        // moment it is converted.
        toRequestBody(this)
    }): Response<List<Floor>>

    /**
     * 根据场景id执行智能场景
     * @param id 场景id
     * @return Response<Any>
     */
    @POST("openApi/iot/scene/actionScene/{id}")
    suspend fun autoActionScene(@Path("id") id: String,
                           @Body body: RequestBody = toRequestBody(commonMap())): Response<Any>


    /**
     * 根据场景id停止智能场景
     * @param id 场景id
     * @return Response<Any>
     */
    @POST("openApi/iot/scene/stopScene/{id}")
    suspend fun autoStopScene(@Path("id") id: String,
                         @Body body: RequestBody = toRequestBody(commonMap())): Response<Any>


    /**
     * 维护场景状态
     * @return Response<Any>
     */
    @POST("openApi/iot/scene/changeStatus")
    suspend fun changeStatus(@Body body: RequestBody): Response<Any>


    /**
     * 创建静态场景或智能场景
     * @return Response<String>
     */
    @POST("openApi/iot/scene/addScene")
    suspend fun addScene(@Body body: RequestBody):
            Response<String>

    /**
     * 根据场景id获取场景数据
     * @param id 场景id
     * @return Response<SceneData>
     */
    @POST("openApi/iot/scene/loadData/{id}")
    suspend fun loadSenceData(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<SceneData>

    /**
     * 根据场景id获取场景数据 no 事件类型
     * @param id 场景id
     * @return Response<SceneData>
     */
    @POST("openApi/iot/scene/loadDataForNew/{id}")
    suspend fun loadSenceDataNew(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<SceneData>

    /**
     * 修改场景
     * @return Response<Any>
     */
    @POST("openApi/iot/scene/editScene")
    suspend fun editScene(
        @Body body: RequestBody
    ): Response<Any>

    /**
     * 根据场景id恢复场景默认值
     * @param id 场景id
     * @return Response<SceneData>
     */
    @POST("openApi/iot/scene/restoreDefault/{id}")
    suspend fun restoreDefault(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<SceneData>

    /**
     * 删除场景
     * @return Response<Any>
     */
    @POST("openApi/iot/scene/deleteScene")
    suspend fun deleteScene(
        @Body body: RequestBody
    ): Response<Any>

    /**
     * 根据场景id修改常用场景
     * @param id 场景id
     * @return Response<Any>
     */
    @POST("openApi/iot/sceneButton/changeCommonlyScene/{id}")
    suspend fun changeCommonlyScene(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<Any>


    /**
     * 根据场景id修改常用场景状态
     * @param id 场景id
     * @return Response<Any>
     */
    @POST("openApi/iot/sceneButton/changeStatus/{id}")
    suspend fun changeStatus(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<Any>

    /**
     * 在首页的常用场景里面执行有状态的场景
     * @param id 场景id
     * @return Response<Any>
     */
    @POST("openApi/iot/sceneButton/actionScene/{id}")
    suspend fun actionScene(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<Any>

    /**
     * 在首页的常用场景里面停止有状态的场景
     * @param id 场景id
     * @return Response<Any>
     */
    @POST("openApi/iot/sceneButton/stopScene/{id}")
    suspend fun stopScene(
        @Path("id") id: String,
        @Body body: RequestBody = toRequestBody(commonMap())
    ): Response<Any>

    /**
     * 添加常用场景
     * @return Response<Any>
     */
    @POST("openApi/iot/sceneButton/add")
    suspend fun bindSceneButton(
        @Body body: RequestBody
    ): Response<Any>

    /**
     *  获取基础版服务配置
     */
    @POST("openApi/iot/deviceAttr/oneDeviceAttr/{id}")
    suspend fun oneDeviceAttr(@Path("id") id: String, @Body body: RequestBody): Response<TotalTrackList>

    /**
     *  获取高级版服务配置
     */
    @POST("openApi/iot/device/v2/loadDataUserDeviceService/{id}")
    suspend fun loadDataUserDeviceService(@Path("id") id: String, @Body body: RequestBody): Response<ServiceConfig>
}
