/*
 * Serializable room record whose fields all have defaults; wheel pickers show its name as the
 * label.
 */
package com.calterix.library.model

import com.zyyoona7.wheel.IWheelEntity
import java.io.Serializable

data class Room(
    var floor: Int = 0,
    var icon: String = "",
    var id: String = "",
    var name: String = "",
) : IWheelEntity, Serializable {
    override fun getWheelText(): String = name
}
