/*
 * Immutable value grouping a home id, owner id, appReqMachineCode and free text.
 */
package cn.calterix.base.data.model.cancellation

data class HomeOwnerChange(
    val homeId: String,
    val ownerId: String,
    val appReqMachineCode: String,
    val text: String
)
