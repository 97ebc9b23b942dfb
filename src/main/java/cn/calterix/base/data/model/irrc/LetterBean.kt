/*
 * Wraps one string, latter, which alone drives equals and hashCode.
 */
package cn.calterix.base.data.model.irrc

data class LetterBean(val latter: String)
