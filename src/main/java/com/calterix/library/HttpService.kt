package com.calterix.library

import com.blankj.utilcode.util.Utils
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Shared factory for Retrofit service interfaces.
 */
interface HttpService {
    companion object {
        /**
         * The server setting R.string.server_url, the same one ServiceCreator reads.
         */
        var httpUrl: String = Utils.getApp().getString(R.string.server_url)

        /**
         * 获取服务实例
         * @param clazz 继承[HttpService]的服务接口
         * @param url    请求的url 前缀
         * @param okHttpClient 请求的客户
         * @param factory 请求的转码器
         * @return 服务实例
         */
        fun <T : HttpService> instance(
            clazz: Class<T>,
            url: String = httpUrl,
            okHttpClient: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .addInterceptor(
                            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
                    )
                    .build()
            ,
            factory: Converter.Factory = GsonConverterFactory.create()
        ): T {
            // Retrofit rejects a base url whose path does not end in '/'. When okHttpClient is
            // omitted, every call builds a new client with one-minute timeouts that logs request
            // lines and response codes.
            return Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(factory)
                    .client(okHttpClient)
                    .build()
                    .create(clazz)
        }

        /**
         * Shorthand that uses httpUrl and all default settings.
         */
        fun instance(): IFTTService = instance(IFTTService::class.java)
    }
}
