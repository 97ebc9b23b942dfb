/*
 * Pairs an id with an integer sort number.
 */
package cn.calterix.base.data.model

data class Index(val id: String, val sortNum: Int)
