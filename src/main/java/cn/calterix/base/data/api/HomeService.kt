/*
 * Declares Retrofit endpoints for homes and accounts under openApi/iot: home page data, running a
 * scene, switching homes, listing members, handing over home ownership, verifying a phone with an
 * input code, and logging a user out. Each suspend method returns the app's Response wrapper.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.airControl.FingerHomeUserData
import cn.calterix.base.data.model.cancellation.CancellationHomeItem
import cn.calterix.base.data.model.cancellation.CancellationReqBody
import cn.calterix.base.data.model.cancellation.CancellationRoleItem
import cn.calterix.base.data.model.home.HomePageBeanII
import cn.calterix.base.data.model.room.wealth.ExecSceneBean

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface HomeService {

    /**
     * 首页数据查询
     *
     */
    @FormUrlEncoded
    @POST("openApi/iot/homePage/viewHomePage")
    suspend fun getHomeData(@Field("id")familyId : String) : Response<HomePageBeanII>

    /**
     * 执行场景
     *
     */
    @POST("openApi/iot/sceneButton/actionScene/{id}")
    suspend fun execScene(@Path("id") id: String): Response<ExecSceneBean>

    @POST("openApi/iot/homesUserBind/homeAllUser/{id}")
    suspend fun homeAllUser(@Path("id") homeID: String): Response<List<FingerHomeUserData>>

    @FormUrlEncoded
    @POST("openApi/iot/home/getNeedTurnOverHome")
    suspend fun getNeedTurnOverHome(@Field("equalOwnUserId")equalOwnUserId : String): Response<List<CancellationHomeItem>>

    /**
     * The argument is named equalOwnUserId, but it fills the {id} path segment.
     */
    @POST("openApi/iot/homesUserBind/homeAllUserWithPic/{id}")
    suspend fun homeAllUserWithPic(@Path("id") equalOwnUserId: String): Response<List<CancellationRoleItem>>

    /**
     * The only call here that serializes an object as the body; it also adds the IsUDP: false
     * header.
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/homesUserBind/changeHomeOwnerList")
    suspend fun changeHomeOwnerList(@Body body : CancellationReqBody):Response<Any?>

    /**
     * The reply is decoded as ExecSceneBean, the same model execScene uses.
     */
    @POST("openApi/iot/home/switchHome/{id}")
    suspend fun selectHome(@Path("id") id: String): Response<ExecSceneBean>

    @FormUrlEncoded
    @POST("openApi/iot/usersIot/verifiUserAndTel")
    suspend fun verifiUserAndTel(
        @Field("tel") tel: String,
        @Field("inputCode") inputCode: String
    ): Response<Any?>

    @FormUrlEncoded
    @POST("openApi/iot/usersIot/logout")
    suspend fun userLogout(
        @Field("userId") userId: String,
        @Field("appReqMachineCode") appReqMachineCode: String
    ): Response<Any?>
}
