/*
 * Immutable value holding a home's id, name, owning user id and full address.
 */
package cn.calterix.base.data.model.cancellation

data class CancellationHomeItem(
    val id: String,
    val name: String,
    val ownUserId: String,
    val wholeAddress: String
)
