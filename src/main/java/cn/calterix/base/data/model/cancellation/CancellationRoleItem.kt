/*
 * Immutable value where headUrl is nullable, defaults to empty string, and other fields are
 * required.
 */
package cn.calterix.base.data.model.cancellation

data class CancellationRoleItem(
    val birthdayData: String,
    val headUrl: String? = "",
    val id: String,
    val mobile: String,
    val relation: String
)
