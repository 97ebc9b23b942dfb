/*
 * Immutable value linking one home id to a user id and user name.
 */
package cn.calterix.base.data.model.cancellation

data class CancellationItem(
    val homeId: String,
    val userId: String,
    val userName: String,
)
