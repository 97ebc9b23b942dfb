/*
 * Wheel picker entry holding two strings; the wheel displays second.
 */
package com.calterix.library.model

import com.zyyoona7.wheel.IWheelEntity

data class Level(
    var first:String,
    var second:String
) :IWheelEntity{
    override fun getWheelText(): String = second
}
