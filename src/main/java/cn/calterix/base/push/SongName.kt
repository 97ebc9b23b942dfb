/*
 * Holds a string value with its time, both with defaults.
 */
package cn.calterix.base.push

data class SongName(val time:Long = 0, val value: String = "")
