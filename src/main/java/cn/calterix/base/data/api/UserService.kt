/*
 * Declares the cloud API calls for login, accounts, homes, members and their device permissions,
 * gateways, areas, weather, app updates and file upload, each a POST on a path relative to the
 * Retrofit base URL. @FormUrlEncoded calls send their @Field arguments as a form, @Path calls put
 * the id into the URL, and @Body calls hand an object or a ready multipart body to the converter.
 * Every call suspends and answers with the shared Response wrapper, except loginCall, which
 * returns a Call. Many calls take the same homeId and userId pair to name one member of one home.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.AddressInfo
import cn.calterix.base.data.model.AppVersionInfo
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.FamilyHomeInfo
import cn.calterix.base.data.model.FamilyMemberRoomDevicePermission
import cn.calterix.base.data.model.Gateway
import cn.calterix.base.data.model.LoginToken
import cn.calterix.base.data.model.Member
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.UploadResultInfo
import cn.calterix.base.data.model.User
import cn.calterix.base.data.model.UserId
import cn.calterix.base.data.model.metting.WeatherBean
import cn.calterix.base.data.model.strongbox.DevicePermissionByCode
import cn.calterix.base.data.model.wrap.AddMembersInfo
import cn.calterix.base.global.Const

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * A null @Field value is left out of the form.
 */
interface UserService {

    // 登录
    @FormUrlEncoded
    @POST("openApi/iot/login/login")
    suspend fun login(
        @Field("tel") tel: String,
        @Field("pwd") pwd: String,
        @Field("code") code: String
    ): Response<LoginToken>

    /**
     * The same login as a Call, for the interceptor that runs it with execute().
     */
    @FormUrlEncoded
    @POST("openApi/iot/login/login")
    fun loginCall(
        @Field("tel") tel: String,
        @Field("pwd") pwd: String,
        @Field("code") code: String
    ): Call<Response<LoginToken>>

    // 微信登录
    @FormUrlEncoded
    @POST("openApi/iot/login/thirdPartyLogin")
    suspend fun thirdPartyLogin(
        @Field("openId") openId: String,
        @Field("weChatAccessToken") weChatAccessToken: String
    ): Response<LoginToken>

    // 微信账号绑定手机号
    @FormUrlEncoded
    @POST("openApi/iot/login/thirdPartyBinTel")
    suspend fun thirdPartyBinTel(
        @Field("openId") openId: String,
        @Field("tel") tel: String,
        @Field("code") code: String,
        @Field("weChatAccessToken") weChatAccessToken: String
    ): Response<LoginToken>

    // 注册
    @FormUrlEncoded
    @POST("openApi/iot/login/register")
    suspend fun register(
        @Field("tel") tel: String,
        @Field("pwd") pwd: String,
        @Field("code") code: String?
    ): Response<Any?>

    // 找回密码
    @FormUrlEncoded
    @POST("openApi/iot/login/findPassword")
    suspend fun findPassword(
        @Field("tel") tel: String,
        @Field("pwd") pwd: String,
        @Field("code") code: String
    ): Response<Any?>

    // 发送短信验证码
    @FormUrlEncoded
    @POST("openApi/iot/login/sendMsg")
    suspend fun sendMsg(@Field("tel") tel: String): Response<Any?>

    // 修改密码
    @FormUrlEncoded
    @POST("openApi/iot/usersIot/changePassword")
    suspend fun changePassword(
        @Field("oldPwd") oldPwd: String,
        @Field("newPwd") newPwd: String,
        @Field("confirmPwd") confirmPwd: String
    ): Response<Any?>

    /**
     * There are no parameters, so the request carries only what the OkHttp client adds to every
     * call. The reply's UserId holds the id as a plain string, the kind of value that
     * getAccountInfo and the member calls take as a user id.
     */
    @POST("openApi/iot/usersIot/getUserId")
    suspend fun getUserId(): Response<UserId>

    /**
     * The default is read from Const.APP.userId at each call.
     */
    @FormUrlEncoded
    @POST("openApi/iot/usersIot/getAccountInfo")
    suspend fun getAccountInfo(@Field("id") userId: String = Const.APP.userId): Response<User>

    /** Saves the edited profile (nickname, sex, birthday, avatar) of the logged-in user. */
    @POST("openApi/iot/usersIot/editUser")
    suspend fun editUser(@Body user: User): Response<Any?>

    // 设置推送别名
    @FormUrlEncoded
    @POST("openApi/iot/usersIot/editUserByLogin")
    suspend fun editUserByLogin(
        @Field("id") userId: String,
        @Field("alias") alias: String,
        @Field("aliasType") aliasType: String,
        @Field("deviceType") deviceType: String
    ): Response<Any?>

    // 绑定微信
    @FormUrlEncoded
    @POST("openApi/iot/usersIot/bindThirdParty")
    suspend fun bindThirdParty(
        @Field("id") userId: String,
        @Field("openId") openId: String,
        @Field("weChatAccessToken") weChatAccessToken: String
    ): Response<Any?>

    // 解绑微信
    @FormUrlEncoded
    @POST("openApi/iot/usersIot/unbindThirdParty")
    suspend fun unbindThirdParty(@Field("id") userId: String): Response<LoginToken>

    // 家庭列表
    @POST("openApi/iot/home/homeList")
    suspend fun homeList(): Response<List<Family>>

    // 家庭详情，含成员和网关
    @POST("openApi/iot/home/familyHomeDetail/{id}")
    suspend fun familyHomeDetail(@Path("id") homeId: String): Response<FamilyHomeInfo>

    /**
     * The home id goes into the URL path, not a form. Unlike familyHomeDetail, which answers with
     * the whole FamilyHomeInfo, this answers with only the home's members, as a list of Member,
     * each of which is Serializable and can be passed to another screen.
     */
    @POST("openApi/iot/homesUserBind/homeAllUser/{id}")
    suspend fun homeAllUser(@Path("id") homeId: String): Response<List<Member>>

    // 创建家庭
    @FormUrlEncoded
    @POST("openApi/iot/home/createFamily")
    suspend fun createFamily(
        @Field("name") name: String,
        @Field("provinceId") provinceId: String?,
        @Field("provinceName") provinceName: String?,
        @Field("cityId") cityId: String?,
        @Field("cityName") cityName: String?,
        @Field("districtId") districtId: String?,
        @Field("districtName") districtName: String?,
        @Field("address") address: String?
    ): Response<Any?>

    // 删除家庭
    @POST("openApi/iot/home/homeDel/{id}")
    suspend fun homeDel(@Path("id") homeId: String): Response<Any?>

    /**
     * Both fields are non-null, so the id and the new name are always sent. The address is changed
     * separately, through editHomeAddress.
     */
    @FormUrlEncoded
    @POST("openApi/iot/home/editHomeName")
    suspend fun editHomeName(
        @Field("id") homeId: String,
        @Field("name") name: String
    ): Response<Any?>

    /**
     * The seven area parameters match the fields of AreaInfo and of createFamily, and each may be
     * null, so only the set ones reach the form. For example, an area with just provinceId and
     * provinceName set sends id, provinceId and provinceName and nothing else.
     */
    @FormUrlEncoded
    @POST("openApi/iot/home/editHomeAddress")
    suspend fun editHomeAddress(
        @Field("id") homeId: String,
        @Field("provinceId") provinceId: String?,
        @Field("provinceName") provinceName: String?,
        @Field("cityId") cityId: String?,
        @Field("cityName") cityName: String?,
        @Field("districtId") districtId: String?,
        @Field("districtName") districtName: String?,
        @Field("address") address: String?
    ): Response<Any?>

    // 省份列表
    @POST("openApi/iot/area/findProvince")
    suspend fun findProvince(): Response<MutableList<AddressInfo>>

    // 下级区域列表（市、区）
    @POST("openApi/iot/area/findArea/{id}")
    suspend fun findArea(@Path("id") parentId: String): Response<MutableList<AddressInfo>>

    // 邀请家人
    @Headers("IsUDP: false")
    @POST("openApi/iot/homesUserBind/addMembersToHomeList")
    suspend fun addMembersToHomeList(@Body info: AddMembersInfo): Response<Any?>

    /**
     * Answers with one Member, the user named by userId as a member of the home named by homeId.
     * delMembers, changeHomeOwner and editMemberRelation name a member by the same pair.
     */
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/getMemberDetail")
    suspend fun getMemberDetail(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String
    ): Response<Member>

    // 移除成员
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/delMembers")
    suspend fun delMembers(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String
    ): Response<Any?>

    // 退出家庭
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/exitFamily")
    suspend fun exitFamily(@Field("homeId") homeId: String): Response<Any?>

    // 转移户主
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/changeHomeOwner")
    suspend fun changeHomeOwner(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String
    ): Response<Any?>

    /**
     * The request names no permission value, so whatever it changes is decided by the server from
     * the home and the user alone. A choice for one device goes through setMemberPermission
     * instead, which also sends a deviceId and a "Y" or "N".
     */
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/changeDevicePermission")
    suspend fun changeDevicePermission(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String
    ): Response<Any?>

    // 修改成员备注名
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/editMemberRelation")
    suspend fun editMemberRelation(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String,
        @Field("relation") relation: String
    ): Response<Any?>

    /**
     * productType picks the list, such as "device" or "ys".
     */
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/getMemberPermissionList")
    suspend fun getMemberPermissionList(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String,
        @Field("productType") productType: String
    ): Response<List<FamilyMemberRoomDevicePermission>>

    /**
     * isOperation is "Y" or "N".
     */
    @FormUrlEncoded
    @POST("openApi/iot/homesUserBind/setMemberPermission")
    suspend fun setMemberPermission(
        @Field("homeId") homeId: String,
        @Field("userId") userId: String,
        @Field("deviceId") deviceId: String,
        @Field("isOperation") isOperation: String
    ): Response<Any?>

    // 网关列表
    @FormUrlEncoded
    @POST("openApi/iot/gateway/gatewayList")
    suspend fun gatewayList(@Field("homeId") homeId: String): Response<List<Gateway>>

    // 发送网关验证码
    @FormUrlEncoded
    @POST("openApi/iot/gateway/sendGatewayMsg")
    suspend fun sendGatewayMsg(
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String
    ): Response<Any?>

    // 绑定网关
    @FormUrlEncoded
    @POST("openApi/iot/gateway/bindGateway")
    suspend fun bindGateway(
        @Field("homeId") homeId: String,
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String,
        @Field("mac") mac: String,
        @Field("gatewayName") gatewayName: String,
        @Field("group") group: String
    ): Response<Any?>

    // 解绑网关
    @FormUrlEncoded
    @POST("openApi/iot/gateway/unbindGateway")
    suspend fun unbindGateway(
        @Field("homeId") homeId: String,
        @Field("id") id: String
    ): Response<Any?>

    /**
     * The id here is the same field that unbindGateway takes, and homeId names the home the
     * gateway belongs to. All three fields are non-null, so each is always sent.
     */
    @FormUrlEncoded
    @POST("openApi/iot/gateway/editGatewayName")
    suspend fun editGatewayName(
        @Field("homeId") homeId: String,
        @Field("id") id: String,
        @Field("name") name: String
    ): Response<Any?>

    // 网关固件升级
    @FormUrlEncoded
    @POST("openApi/iot/gateway/deviceUpdate")
    suspend fun deviceUpdate(
        @Field("deviceName") deviceName: String,
        @Field("productKey") productKey: String
    ): Response<Any?>

    // 用短信验证码查询设备权限
    @FormUrlEncoded
    @POST("openApi/iot/device/queryDevicePermissionByCode")
    suspend fun queryDevicePermissionByCode(
        @Field("tel") tel: String,
        @Field("inputCode") inputCode: String,
        @Field("deviceName") deviceName: String,
        @Field("productKey") productKey: String
    ): Response<DevicePermissionByCode>

    // 区域天气
    @FormUrlEncoded
    @POST("openApi/iot/weather/newGetWeatherByArea")
    suspend fun newGetWeatherByArea(@Field("areaId") areaId: String): Response<WeatherBean>

    // 检查 APK 更新
    @POST("openApi/iot/appVersion/updateAPK")
    suspend fun updateAPK(): Response<AppVersionInfo>

    /**
     * The multipart body already carries name, module, key and the tokens beside the file.
     */
    @POST("openApi/iot/file/uploadMp3")
    suspend fun uploadMp3(@Body body: MultipartBody): Response<UploadResultInfo>
}
