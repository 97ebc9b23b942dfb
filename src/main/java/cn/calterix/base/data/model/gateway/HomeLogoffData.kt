/*
 * Carries two read-only strings, appReqMachineCode and text, compared by value.
 */
package cn.calterix.base.data.model.gateway

data class HomeLogoffData(
    val appReqMachineCode: String,
    val text: String
)
