/*
 * Declares Retrofit suspend calls for recipes, main ingredients and articles: category and
 * subcategory lookups, paged lists, details, and collecting a menu for a user. Paged lists take
 * page as a string cursor, and rows becomes "20" when a Kotlin caller omits it. Several calls
 * return Response<String>, so their payload arrives as text rather than as a typed model.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetail
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetailInfo
import cn.calterix.base.data.vm.cookbook.entity.CookbookList
import cn.calterix.base.data.vm.cookbook.entity.CookbookSubTypeList
import cn.calterix.base.data.vm.cookbook.entity.CookbookType
import cn.calterix.base.data.vm.cookbook.entity.FoodstuffDetail
import cn.calterix.base.data.vm.cookbook.entity.FoodstuffList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

//智能菜谱服务
interface CookbookService {

    //菜谱主食材详情接口
    @POST("openApi/iot/foodStuff/getFoodTuffDetails/{id}")
    suspend fun getFoodstuffDetails(@Path("id") equalIndexId: String): Response<FoodstuffDetail>


    //菜谱分类(一级)接口
    @POST("openApi/iot/cookbook/getClassificationType")
    suspend fun getClassificationType(): Response<List<CookbookType>>


    //主食材列表接口
    @FormUrlEncoded
    @POST("openApi/iot/foodStuff/getFoodTuffList")
    suspend fun getFoodstuffList(
        @Field("equalClassificationType") classifyId: String,
        @Field("equalFoodStuffName") stuffName: String,
        @Field("page") cursor: String,
        @Field("rows") size: String = "20"
    ): Response<FoodstuffList>


    //根据主食材获取菜谱
    @FormUrlEncoded
    @POST("openApi/iot/cookbook/getMenuForFoodTuffList")
    suspend fun getMenuForFoodstuffList(@Field("likeMainIngredient")keyword: String): Response<String>


    //菜谱列表接口
    @FormUrlEncoded
    @POST("openApi/iot/cookbook/getMenuList")
    suspend fun getMenuList(
        @Field("equalClassificationType") classifyId: String,
        @Field("likeMenuName") stuffName: String,
        @Field("page") cursor: String,
        @Field("deviceNum") deviceNum: String="",
        @Field("rows") size: String = "20"
    ): Response<CookbookList>


    //菜谱列表子分类接口
    @POST("openApi/iot/cookbook/getClassificationForPid/{id}")
    suspend fun getClassificationForPid(@Path("id") id: String): Response<CookbookSubTypeList>


    //菜谱详情接口
    @POST("openApi/iot/cookbook/getMenuDetails/{id}")
    suspend fun getMenuDetails(@Path("id") equalIndexId: String): Response<CookbookDetail>

    /**
     * Article detail comes back as Response<String>, unlike the typed menu and foodstuff detail
     * calls.
     */
    @POST("openApi/iot/articles/getArticlesDetails/{id}")
    suspend fun getArticlesDetails(@Path("id") id: String): Response<String>


    /**
     * A null stuffName is dropped from the form, so only the category, page and rows are sent.
     */
    @FormUrlEncoded
    @POST("openApi/iot/articles/getArticlesList")
    suspend fun getArticlesList(
        @Field("equalClassificationType") classifyId: String,
        @Field("page") cursor: String,
        @Field("equalArticleName") stuffName: String?,
        @Field("rows") size: String = "20"
    ): Response<String>

    /**
     * Uses the openApi/cms prefix instead of openApi/iot, as a relative path resolved against the
     * same Retrofit base URL.
     */
    @POST("openApi/cms/menu/getMenuInfo/{id}")
    suspend fun getMenuInfo(@Path("id") menuId: String):Response<CookbookDetailInfo>

    /**
     * Posts menuId and userId as form fields. The reply is typed String, so no collected-item
     * model is returned.
     */
    @FormUrlEncoded
    @POST("openApi/cms/userMenuBind/collectionMenu")
    suspend fun collectionMenu(@Field("menuId")menuId:String, @Field("userId")userId:String):Response<String>


}
