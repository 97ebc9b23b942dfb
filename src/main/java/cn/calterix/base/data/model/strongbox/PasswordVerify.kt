/*
 * Immutable data class with a single string field, NeedPasswd, compared by value.
 */
package cn.calterix.base.data.model.strongbox

data class PasswordVerify(
    val NeedPasswd : String
)
