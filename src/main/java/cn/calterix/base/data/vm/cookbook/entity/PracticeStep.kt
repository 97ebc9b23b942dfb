/*
 * Gson fills describe from the JSON key desc or describe, and img from imageUrl; each field
 * defaults to an empty string.
 */
package cn.calterix.base.data.vm.cookbook.entity

import com.google.gson.annotations.SerializedName

data class PracticeStep(
        @SerializedName("desc", alternate = ["describe"])
        var describe: String? = "" ,
        @SerializedName("imageUrl")
        var img: String? = "",
        var title: String? = ""
)
