/*
 * An immutable value that pairs a name with a list of Double fun_index values.
 */
package cn.calterix.base.data.model.airControl

data class CabinetOptionConfigItem(
    val fun_index: List<Double>,
    val name: String
)
