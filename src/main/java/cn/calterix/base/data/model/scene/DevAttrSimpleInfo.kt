/*
 * Holds a slimmer device attribute record mapped by Gson and Java-serializable.
 */
package cn.calterix.base.data.model.scene

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DevAttrSimpleInfo(
    @SerializedName("identifier")
    var identifier: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("id")
    var id: String,
    @SerializedName("value")
    var value: String? = null,
    var dataSpecsList: String
) : Serializable
