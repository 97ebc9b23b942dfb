package cn.calterix.base.data.http

import android.net.Uri
import cn.calterix.base.R
import cn.calterix.base.data.http.interceptor.AccessTokenInterceptor
import cn.calterix.base.data.http.interceptor.GatewayInterceptor
import cn.calterix.base.data.http.interceptor.MyLogInterceptor
import cn.calterix.base.data.http.interceptor.ParamInterceptor
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the cloud API.
 */
object ServiceCreator {

    /** The server environments; the one in use is stored under "BASE_environment". */
    enum class Environment(val value: Int) {
        OFFICIAL(0), TEST(1), DEV(2), DEMO(3), TEMP(4)
    }

    /** Chosen once per process: switching it asks for a restart of the app. */
    val environment: Environment by lazy {
        val value = SPUtils.getInstance().getInt("BASE_environment", Environment.OFFICIAL.value)
        Environment.values().firstOrNull { it.value == value } ?: Environment.OFFICIAL
    }

    /** The server of every environment comes from the setting R.string.server_url. */
    val baseUrl: String get() = Utils.getApp().getString(R.string.server_url)

    val baseHtmlUrl: String get() = baseUrl

    val productExplain: String get() = "${baseHtmlUrl}apph5/pages/explain/product"

    val appUseExplain: String get() = "${baseHtmlUrl}apph5/pages/explain/appUse"

    /**
     * [url] with its scheme, host and port replaced by the configured server's, so that an address
     * the code names for an environment is served by the configured server.
     */
    fun onServer(url: String): String {
        val server = Uri.parse(baseUrl)
        val target = Uri.parse(url)
        val secure = server.scheme == "https"
        val scheme = when (target.scheme) {
            "ws", "wss" -> if (secure) "wss" else "ws"
            else -> server.scheme
        }
        return target.buildUpon().scheme(scheme).encodedAuthority(server.encodedAuthority).build().toString()
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            // before ParamInterceptor, so that a request it replays after renewing the access
            // token is signed again with the new token
            .addInterceptor(AccessTokenInterceptor())
            .addInterceptor(ParamInterceptor())
            .addInterceptor(MyLogInterceptor())
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    inline fun <reified T> create(): T = create(T::class.java)

    /** A gateway answers in Base64, or AES for commands: GatewayInterceptor decodes its replies. */
    private val gatewayClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(GatewayInterceptor())
            .addInterceptor(MyLogInterceptor())
            .build()
    }

    /** A gateway in the home network, reached directly at [ip]:[port]. */
    fun obtainGatewayRetrofit(ip: String, port: Int): Retrofit =
        Retrofit.Builder()
            .baseUrl("http://$ip:$port/")
            .client(gatewayClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
