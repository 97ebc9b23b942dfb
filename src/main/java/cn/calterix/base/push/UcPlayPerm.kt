/*
 * Holds an int value with its time, both defaulting to zero.
 */
package cn.calterix.base.push

data class UcPlayPerm(val time:Long = 0, val value: Int = 0)
