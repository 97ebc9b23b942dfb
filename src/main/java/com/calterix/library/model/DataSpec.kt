/*
 * One option of a device attribute, shown by its name in a wheel picker.
 */
package com.calterix.library.model

import com.zyyoona7.wheel.IWheelEntity

data class  DataSpec(
    val custom: Boolean,
    val dataType: String,
    val name: String,
    val value: Int,
    var defaultValue: Int = 0,
    val ext: String = "1" // 设置一个默认值。
) : IWheelEntity {

    /**
     * The wheel label is the name, not the value.
     */
    override fun getWheelText(): String {
        return name
    }
}
