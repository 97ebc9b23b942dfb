/*
 * Declares a Retrofit interface with one form-encoded PTZ start call, plus a factory that builds
 * it. instance() supplies defaults that callers may replace: the base URL from Constants, an
 * OkHttp client with a 30s connect timeout, 10s read and write timeouts and request logging, and
 * Gson conversion. Each call builds a new Retrofit, and with the default argument also a new
 * OkHttpClient.
 */
package com.dranovex.ez.support

import com.dranovex.ez.base.Constants
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

interface EZOpenSevice {


    /**
     * Each map entry is sent as a form field, and the raw ResponseBody is returned without any
     * conversion.
     */
    @FormUrlEncoded
    @POST("api/lapp/device/ptz/start")
    suspend fun controlPTZ(@FieldMap map: Map<String, String>): ResponseBody


    companion object {
        fun instance(
            url: String = Constants.URL_OPEN_API_SERVER,
            okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().apply {
                    // BASIC level logs request lines and response codes, not form fields or bodies.
                    level = HttpLoggingInterceptor.Level.BASIC
                }).build(),
            factory: Converter.Factory = GsonConverterFactory.create()
        ): EZOpenSevice {
            // Retrofit rejects a base URL that does not end in '/', so any url passed here must
            // keep that form.
            return Retrofit.Builder().baseUrl(url)
                .addConverterFactory(factory)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(okHttpClient)
                .build()
                .create(EZOpenSevice::class.java)
        }
    }
}
