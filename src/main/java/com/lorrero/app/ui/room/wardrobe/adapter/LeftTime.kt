/*
 * Holds a time left as hours, minutes and seconds. Each defaults to 0, so LeftTime() means no time
 * left.
 */
package com.lorrero.app.ui.room.wardrobe.adapter

data class LeftTime(val LeftHour:Int = 0,val LeftMin:Int = 0,val LeftSec:Int = 0)
