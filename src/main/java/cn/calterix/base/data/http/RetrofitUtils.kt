package cn.calterix.base.data.http

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object RetrofitUtils {

    /** A multipart form with the text fields of [params] and each of [files] as a "file" part of [mediaType]. */
    fun buildBody(params: Map<String, String>, files: Array<File>, mediaType: String): MultipartBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (key, value) -> builder.addFormDataPart(key, value) }
        files.forEach { builder.addFormDataPart("file", it.name, it.asRequestBody(mediaType.toMediaType())) }
        return builder.build()
    }
}
