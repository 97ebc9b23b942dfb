/*
 * Immutable data class that pairs an old password string with a new one.
 */
package cn.calterix.base.data.model.strongbox

data class UpdatePawControl(
    val OldPasswd: String,
    val NewPasswd: String
)
