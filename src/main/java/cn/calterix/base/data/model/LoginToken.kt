/*
 * Wraps a single nullable token string, so callers must handle its absence.
 */
package cn.calterix.base.data.model

data class LoginToken(
  val token:String?
)
