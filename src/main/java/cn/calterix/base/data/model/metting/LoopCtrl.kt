/*
 * Pairs a loop index with an action, and keeps both as strings.
 */
package cn.calterix.base.data.model.metting

data class LoopCtrl(val loopIndex: String, val action: String)
