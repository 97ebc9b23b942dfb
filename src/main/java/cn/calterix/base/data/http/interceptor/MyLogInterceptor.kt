/*
 * Reads the request body and a copy of the response body, decoded with their declared charset or
 * UTF-8, and times the call, then returns the response unchanged. The request is written into a
 * separate Buffer, so the request itself is not consumed. The response source is buffered in full
 * and a clone is read, so later readers still get the whole body.
 */
package cn.calterix.base.data.http.interceptor

import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class MyLogInterceptor : Interceptor {
    private val TAG = MyLogInterceptor::class.java.simpleName
    private val UTF8 = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body
        // 读取请求体内容，结果未被使用
        if (requestBody != null) {
            val requestBuffer = Buffer()
            requestBody.writeTo(requestBuffer)
            var requestCharset = UTF8
            val requestContentType = requestBody.contentType()
            if (requestContentType != null) {
                // charset(UTF8) falls back to UTF-8 when the content type names no charset.
                requestCharset = requestContentType.charset(UTF8)
            }
            requestBuffer.readString(requestCharset!!)
        }

        val t1 = System.nanoTime()
        val response = chain.proceed(request)
        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1)

        // 读取响应体副本，不影响原响应
        val responseBody = response.body
        val source = responseBody!!.source()
        // Requesting Long.MAX_VALUE bytes loads the entire body into the source's buffer before it
        // is cloned.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        var charset = UTF8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(UTF8)
        }
        buffer.clone().readString(charset!!)
        return response
    }
}
