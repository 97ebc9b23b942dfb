/*
 * Immutable holder of two integer codes, a long time and a format string.
 */
package com.lorrero.app.ui.room.bed

data class TimeMode(val mode:Int,val type:Int,val time:Long,val format:String)
