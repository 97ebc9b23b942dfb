/*
 * Declares the Retrofit client for security logs. It fetches a home page summary plus paged event
 * alarm and visitor alarm logs, and both log queries take the same QueryAlarmInfo body type.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.EventAlarm
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.VisitorAlarm
import cn.calterix.base.data.model.wrap.AlarmWrapInfo
import cn.calterix.base.data.model.wrap.QueryAlarmInfo
import cn.calterix.base.data.model.wrap.SafeInfo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * With no arguments, safeHome asks for page 1 of event alarms with 5 rows and page 1 of visitor
 * alarms with 1 row, all sent as text form fields.
 */
interface SafeService {

    /**
     * 报警主页面
     */
    @FormUrlEncoded
    @POST("openApi/log/securityLog/homePage")
    suspend fun safeHome(@Field("eventsAlarmLogPage") eventsAlarmLogPage: String = "1",
                         @Field("eventsAlarmLogRows") eventsAlarmLogRows: String = "5",
                         @Field("visitorAlarmLogPage") visitorAlarmLogPage: String = "1",
                         @Field("visitorAlarmLogRows") visitorAlarmLogRows: String = "1"): Response<SafeInfo>

    @Headers("IsUDP: false")
    @POST("openApi/log/eventsAlarmLog/datagrid")
    suspend fun eventsAlarmLog(@Body info: QueryAlarmInfo): Response<AlarmWrapInfo<EventAlarm>>

    @Headers("IsUDP: false")
    @POST("openApi/log/visitorAlarmLog/datagrid")
    suspend fun visitorAlarmLog(@Body info: QueryAlarmInfo): Response<AlarmWrapInfo<VisitorAlarm>>

}
