/*
 * Declares the Retrofit endpoints for recipes, ingredients, cooking timers, health assessment
 * scores and meal planning under openApi/cms. Retrofit generates the implementation. Each call is
 * a suspend function that posts one request and decodes the reply into the app's Response wrapper
 * around a model type. Most methods send their arguments as form-encoded @Field values.
 * userAssess, getLikeFood and findIngredientList instead serialize one object through @Body and
 * add the header IsUDP: false. The interface keeps no state, and many calls are keyed by the same
 * homeId field.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.BaseData
import cn.calterix.base.data.model.CookHome
import cn.calterix.base.data.model.CookList
import cn.calterix.base.data.model.MenuListType
import cn.calterix.base.data.model.MenuStar
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.ScoreModel
import cn.calterix.base.data.model.recipes.FindIngredientRequest
import cn.calterix.base.data.model.recipes.FindIngredients
import cn.calterix.base.data.model.recipes.Ingredients
import cn.calterix.base.data.model.recipes.IngredientsCategory
import cn.calterix.base.data.model.recipes.LikeFood
import cn.calterix.base.data.model.recipes.MealPreparationInfo
import cn.calterix.base.data.model.recipes.MutualResult
import cn.calterix.base.data.model.recipes.RecommendResult
import cn.calterix.base.data.model.recipes.UserLikeMenuRequest
import cn.calterix.base.data.vm.cookbook.v2.entity.CookToolTimingTask
import cn.calterix.base.data.vm.cookbook.v2.entity.GeneralCookToolTimingTask

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Every method uses POST, even pure queries. Paged lists such as cookSearch,
 * getIngredientsByCategoryID and getRecommendFood take page and rows as Ints, which Retrofit
 * writes as decimal text, so page 2 with 20 rows becomes page=2&rows=20 in the form body.
 * createTimingTask likewise sends its Int duration as text next to the startTime string.
 */
interface CookbookServiceV2 {

    /**
     * 获取菜单列表（包含搜索条件）
     */
    @FormUrlEncoded
    @POST("openApi/cms/menu/getMenuList")
    suspend fun cookSearch(
        @Field("inIngredientNameOrMenuNameListStr") keywords: String, @Field(
            "equalMenuTypeId"
        ) menuType: String, @Field("page") page: Int, @Field("rows") rows: Int
    ): Response<CookList>

    @POST("openApi/cms/menu/getMenutypesInfo")
    suspend fun getMenutypesInfo(): Response<MenuListType>

    /**
     * The argument is named id here, but it is sent as the homeId form field, the same key the
     * timer, meal-planning and favourites calls use.
     */
    @FormUrlEncoded
    @POST("openApi/cms/menu/getRecipesUserInfo")
    suspend fun getRecipesUserInfo(
        @Field(
            "homeId"
        ) id: String
    ): Response<CookHome>

    /**
     * 根据物料类别查询物料列表
     */
    @FormUrlEncoded
    @POST("openApi/cms/foodIngredient/getIngredientDatagrid")
    suspend fun getIngredientsByCategoryID(
        @Field("equalFoodIngredientTypeId") ingredientTypeId: String,
        @Field("page") pageIndex: Int,
        @Field("rows") pageSize: Int
    ): Response<Ingredients>

    /**
     * 获取食谱食材类别
     */
    @POST("openApi/cms/foodIngredientType/findVoListBySo")
    suspend fun getIngredientsCategory(): Response<IngredientsCategory>

    /**
     * 创建烹饪定时TASK
     */
    @FormUrlEncoded
    @POST("openApi/cms/mealPreparation/add")
    suspend fun createTimingTask(
        @Field("homeId") homeId: String,
        @Field("name") name: String,
        @Field("startTime") startTime: String,
        @Field("duration") duration: Int
    ): Response<Any?>

    /**
     * 获取烹饪定时任务列表 -- 不属于用户的公共定时任务
     */
    @POST("openApi/cms/mealPreparation/getCookingMode")
    suspend fun getGeneralTimingTaskList(): Response<List<GeneralCookToolTimingTask>>

    /**
     * 获取正在执行的定时任务列表
     */
    @POST("openApi/cms/mealPreparation/query/{id}")
    suspend fun getRunningTimingTaskList(@Path("id") id: String?): Response<List<CookToolTimingTask>>

    /**
     * 删除指定id的定时任务
     */
    @FormUrlEncoded
    @POST("openApi/cms/mealPreparation/delete")
    suspend fun deleteTimingTask(@Field("homeId") homeId: String, @Field("id") id: String): Response<Any?>

    /**
     * 获取用户的养生分数
     */
    @POST("openApi/cms/userAssessRecord/getUserAssessInfo")
    suspend fun getUserAssessInfo(): Response<ScoreModel>

    /**
     * Unlike getUserAssessInfo, which sends no fields and decodes ScoreModel, this call names the
     * user explicitly through equalUserId and decodes a BaseData payload.
     */
    @FormUrlEncoded
    @POST("openApi/cms/userAssessRecord/userAssessSelDataResponse")
    suspend fun userAssessSelDataResponse(
        @Field("equalUserId") equalUserId: String
    ): Response<BaseData>

    /**
     * 用户养生评估
     */
    @Headers("IsUDP: false")
    @POST("openApi/cms/userAssessRecord/userAssess")
    suspend fun userAssess(
        @Body param: HashMap<String, String>
    ): Response<Any?>

    //------美食雷达管理------
    /**
     * 分析当前组合食材是否相克
     */
    @FormUrlEncoded
    @POST("openApi/cms/foodIngredient/getRestraintAnalysis")
    suspend fun foodAnalysis(
        @Field(
            "foodIngredientIds"
        ) foodList: String
    ): Response<MutualResult>

    /**
     * 根据食材查找推荐菜肴
     */
    @FormUrlEncoded
    @POST("openApi/cms/menu/recommendDatagrid")
    suspend fun getRecommendFood(
        @Field("foodIngredientIds") foodList: String,
        @Field("page") pageIndex: Int,
        @Field("rows") pageSize: Int
    ): Response<RecommendResult>

    /**
     * 获取膳食推荐
     */
    @FormUrlEncoded
    @POST("openApi/cms/prepareMenu/findPrepareMenuList")
    suspend fun findPrepareMenuList(
        @Field("homeId") homeId: String
    ): Response<MealPreparationInfo>

    /**
     * 提交预定
     */
    @FormUrlEncoded
    @POST("openApi/cms/prepareMenu/savePrepareMenuList")
    suspend fun savePrepareMenuList(
        @Field("homeId") homeId: String,
        @Field("time") time: String,
        @Field("mealId") mealID: String,
        @Field("mealName") mealName: String,
        @Field("userIds") userIds: String,
        @Field("mealPreparationIds") mealPreparationIds: String
    ): Response<Any?>

    /**
     * Serializes the whole UserLikeMenuRequest as the request body through the configured
     * converter instead of using form fields. It adds the literal header IsUDP: false, as
     * userAssess and findIngredientList do.
     */
    @Headers("IsUDP: false")
    @POST("openApi/cms/prepareMenu/findUserLikeMenuList")
    suspend fun getLikeFood(
        @Body userIdList: UserLikeMenuRequest
    ): Response<LikeFood>

    /**
     * 分享食材清单
     */
    @FormUrlEncoded
    @POST("openApi/cms/prepareMenu/shareIngredientList")
    suspend fun shareIngredientList(
        @Field("homeId") homeId: String,
    ): Response<Any?>

    /**
     * 分享菜肴消息
     */
    @FormUrlEncoded
    @POST("openApi/cms/prepareMenu/addMessage")
    suspend fun shareMeal(
        @Field("time") time: String,
        @Field("mealId") mealId: String,
        @Field("mealName") mealName: String,
        @Field("userIds") userIds: String,
        @Field("mealPreparationIds") mealPreparationIds: String,
        @Field("homeId") homeId: String,
    ): Response<Any?>

    /**
     * 替换预定菜肴
     */
    @FormUrlEncoded
    @POST("openApi/cms/prepareMenu/saveAlterMenu")
    suspend fun saveAlterMenu(
        @Field("foodId") foodId: String,
        @Field("foodName") foodName: String,
        @Field("imageUrl") imageUrl: String
    ): Response<String>


    /**
     * 删除替换的预定菜肴
     */
    @FormUrlEncoded
    @POST("openApi/cms/prepareMenu/delAlterMenu")
    suspend fun delAlterMenu(
        @Field("id") foodId: String
    ): Response<Any?>

    /**
     * 获取用户收藏的菜谱
     */
    @FormUrlEncoded
    @POST("openApi/cms/menu/getCollectionMenuInfo")
    suspend fun getCollectionMenuInfo(@Field("homeId") homeId: String): Response<List<MenuStar>>

    //获取食材清单
    @Headers("IsUDP: false")
    @POST("openApi/cms/prepareMenu/findIngredientList")
    suspend fun findIngredientList(
        @Body body: FindIngredientRequest
    ): Response<FindIngredients>
}
