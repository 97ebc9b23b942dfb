/*
 * Declares Retrofit suspend calls for a smart bookcase: paged and filtered book listing, tag
 * management, RFID binding, book search, lookup, edit and delete, recommendations, and device
 * listing per home. Filter and single-item calls send form fields. The batch and edit calls send a
 * typed @Body and carry the fixed header IsUDP: false. deleteTag sends the home id as an HTTP
 * header rather than a form field. In getBookList, page, rows and isTotal are Ints that Retrofit
 * sends as decimal text. searchBook's isbn and title are nullable, and a null one is left out of
 * the form.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BatchCollectRequest
import cn.calterix.base.data.model.bookcase.BatchDelTagRequest
import cn.calterix.base.data.model.bookcase.BatchTagEditBody
import cn.calterix.base.data.model.bookcase.BookEditRequestBody
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookListResponse
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import cn.calterix.base.data.model.bookcase.ReCommendResponse
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.model.bookcase.UnbindRFID
import cn.calterix.base.data.model.bookcase.UpdateTagBody
import java.util.ArrayList
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 智能书柜接口
 */
interface BookService {

    /**
     * 图书列表
     * @param deviceId       设备ID
     * @param pageIndex      页码
     * @param pageSize       每页数量
     * @param isTotal        是否返回分页
     * @param isLike         是否收藏
     * @param likeTitle      图书名称
     * @param tag            标签ID
     * @param letter         首字母筛选
     */
    @POST("openApi/iot/deviceBook/datagrid")
    @FormUrlEncoded
    suspend fun getBookList(
        @Field("equalHomeId") equalHomeId: String,
        @Field("equalDeviceId") deviceId: String,
        @Field("likeTitle") likeTitle: String,
        @Field("equalIsStore") isLike: String,
        @Field("equalTags") tag: String,
        @Field("page") pageIndex: Int,
        @Field("rows") pageSize: Int,
        @Field("isTotal") isTotal: Int,
        @Field("letter") letter: String,
    ): Response<BookListResponse>

    /**
     * 添加标签
     */
    @POST("openApi/iot/bookTag/add")
    @FormUrlEncoded
    suspend fun addTag(
        @Field("name") name: String,
        @Field("homeId") equalHomeId: String,
    ): Response<BookTagItem>


    /**
     * 删除标签
     */
    @POST("openApi/iot/bookTag/delete/{id}")
    suspend fun deleteTag(
        @Header("equalHomeId") equalHomeId: String,
        @Path("id") tagId: String,
    ): Response<Any?>


    /**
     * 修改标签
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/bookTag/edit/{id}")
    suspend fun updateTag(@Path("id") tagId: String, @Body updateTagBody: UpdateTagBody): Response<Any?>


    /**
     * 标签列表
     */
    @FormUrlEncoded
    @POST("openApi/iot/bookTag/list")
    suspend fun getBookTagList(@Field("equalHomeId") equalHomeId: String): Response<List<BookTagItem>>


    /**
     * Binds an RFID tag to a book on a device. tags travels as a single string field, and a Kotlin
     * caller that omits type sends "book". The reply payload is typed Any?, so no bound-item data
     * comes back to the caller.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceBook/add")
    suspend fun bindRfid(
        @Field("deviceId") deviceId: String,
        @Field("bookId") bookId: String,
        @Field("rfid") rfid: String,
        @Field("tags") tags: String,
        @Field("type") type: String = "book",
    ): Response<Any?>

    //查询用户未绑定的图书RFID
    @FormUrlEncoded
    @POST("openApi/iot/bookRfid/listUnBindBookRfid")
    suspend fun listUnBindBookRfid(@Field("equalDeviceId") devId: String): Response<ArrayList<UnbindRFID>>


    @POST("openApi/iot/deviceBook/findVoById/{id}")
    suspend fun findBookById(@Path("id") id: String): Response<BookListItem>


    // 根据用户提供的isbn或名称搜索图书
    @FormUrlEncoded
    @POST("openApi/iot/book/searchBook")
    suspend fun searchBook(
        @Field("equalIsbn") isbnCode: String?,
        @Field("equalTitle") bookName: String?,
        @Field("equalDeviceId") equalDeviceId: String,
    ): Response<SearchBookResult>


    /**
     * 批量收藏
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/bookUserCollect/isCollectBatch")
    suspend fun collectBookList(@Body body: BatchCollectRequest): Response<Any?>


    // 批量删除图书
    @Headers("IsUDP: false")
    @POST("openApi/iot/deviceBook/batchDelete")
    suspend fun deleteBookList(@Body batchRequest: BatchDelTagRequest): Response<Any?>

    // 批量编辑标签
    @Headers("IsUDP: false")
    @POST("openApi/iot/bookTag/batchEdit")
    suspend fun batchTagEdit(@Body body: BatchTagEditBody): Response<Any?>

    // 删除图书
    @POST("openApi/iot/deviceBook/delete/{id}")
    suspend fun deleteBook(@Path("id") id: String): Response<Any?>

    // 设备列表
    @FormUrlEncoded
    @POST("openApi/iot/device/deviceListByHomeId")
    suspend fun getDeviceListByHomeId(
        @Field("homeId") devId: String,
        @Field("productName") productName: String,
        @Field("commonlyDevice") commonlyDevice: String = "N",
    ): Response<List<BookcaseDeviceItem>>

    // 编辑书籍
    @Headers("IsUDP: false")
    @POST("openApi/iot/deviceBook/edit/{id}")
    suspend fun edit(@Path("id") id: String, @Body editorBody: BookEditRequestBody): Response<Any?>

    // 关联图书
    @FormUrlEncoded
    @POST("openApi/iot/deviceBook/recommend")
    suspend fun getRecommend(
        @Field("id") bookId: String,
        @Field("equalDeviceId") equalDeviceId: String,
    ): Response<ReCommendResponse>
}
