/*
 * Holds one attribute's data specs, all as strings, sorts dataType into int, float or text checks,
 * and supplies its name as a selection label.
 */
package cn.calterix.base.data.model.scene

import cn.calterix.base.data.model.SimpleSelection
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DevAttrDataSpecsInfo(
    @SerializedName("dataType")
    var dataType: String? = null,
    @SerializedName("length")
    var length: String? = null,
    @SerializedName("max")
    var max: String? = null,
    @SerializedName("min")
    var min: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("step")
    var step: String? = null,
    @SerializedName("unit")
    var unit: String? = null,
    @SerializedName("unitName")
    var unitName: String? = null,
    @SerializedName("value")
    var value: String? = null
) : Serializable, SimpleSelection {

    val isTypeInt get() = dataType == "INT"

    /**
     * DOUBLE also counts as float; matching is case-sensitive, so "double" matches no type.
     */
    val isTypeFloat get() = dataType == "FLOAT" || dataType == "DOUBLE"

    val isTypeText get() = dataType == "TEXT"

    /**
     * A null name gives an empty label rather than failing.
     */
    override fun getSimpleSelectName(): String {
        return name ?: ""
    }
}
