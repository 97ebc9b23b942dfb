/*
 * Immutable data class with a single string field holding the new password.
 */
package cn.calterix.base.data.model.strongbox

data class ForceUpdatePawControl(
    val NewPasswd: String
)
