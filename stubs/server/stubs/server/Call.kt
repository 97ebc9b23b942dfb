// Stand-in for the cloud backend (test scope only): one received HTTP request, parsed for the routes.
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Headers
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/**
 * One request: [path] has no leading slash and no query ("openApi/iot/login/login").
 * [param] looks a name up in the query, then the form fields, then the top-level JSON fields.
 */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, List<String>>,
    val form: Map<String, List<String>>,
    val json: JsonElement?,
    val headers: Headers,
    val body: String
) {
    /** The JSON body when it is an object, else null. */
    val jsonObject: JsonObject? get() = json?.takeIf { it.isJsonObject }?.asJsonObject

    fun param(name: String): String? {
        query[name]?.firstOrNull()?.let { return it }
        form[name]?.firstOrNull()?.let { return it }
        val e = jsonObject?.get(name) ?: return null
        return when {
            e.isJsonNull -> null
            e.isJsonPrimitive -> e.asString
            else -> e.toString()
        }
    }

    /** Every value given under [name] (repeated form/query fields, or a JSON array). */
    fun params(name: String): List<String> {
        query[name]?.let { return it }
        form[name]?.let { return it }
        val e = jsonObject?.get(name) ?: return emptyList()
        return if (e.isJsonArray) e.asJsonArray.map { if (it.isJsonPrimitive) it.asString else it.toString() }
        else listOfNotNull(param(name))
    }

    fun header(name: String): String? = headers[name]

    /**
     * Matches [pattern] ("openApi/iot/device/loadData/{id}") against [path]; returns the
     * placeholder values, or null when it does not match. A leading slash on either is ignored.
     */
    fun match(pattern: String): Map<String, String>? {
        val p = pattern.trim('/').split('/')
        val a = path.trim('/').split('/')
        if (p.size != a.size) return null
        val out = HashMap<String, String>()
        for (i in p.indices) {
            val seg = p[i]
            if (seg.startsWith("{") && seg.endsWith("}")) out[seg.substring(1, seg.length - 1)] = a[i]
            else if (seg != a[i]) return null
        }
        return out
    }

    /** True when [path] ends with [suffix] (leading slashes ignored), for routes keyed by their tail. */
    fun endsWith(suffix: String): Boolean = ("/" + path.trim('/')).endsWith("/" + suffix.trim('/'))

    override fun toString(): String = "$method /$path ${if (body.length > 300) body.take(300) + "…" else body}"

    companion object {
        fun of(request: RecordedRequest): Call {
            val url = request.requestUrl
            val path = (url?.encodedPath ?: request.path?.substringBefore('?') ?: "/").trim('/')
                .let { URLDecoder.decode(it, "UTF-8") }
            val query = LinkedHashMap<String, List<String>>()
            if (url != null) for (n in url.queryParameterNames) query[n] = url.queryParameterValues(n).filterNotNull()
            val body = request.body.clone().readUtf8()
            val type = request.getHeader("Content-Type") ?: ""
            val form = LinkedHashMap<String, MutableList<String>>()
            if (type.contains("x-www-form-urlencoded") && body.isNotEmpty()) {
                for (pair in body.split('&')) {
                    if (pair.isEmpty()) continue
                    val k = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                    val v = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
                    form.getOrPut(k) { ArrayList() }.add(v)
                }
            }
            val trimmed = body.trim()
            val json = if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try { JsonParser.parseString(trimmed) } catch (e: Exception) { null }
            } else null
            return Call(request.method ?: "GET", path, query, form, json, request.headers, body)
        }
    }
}
