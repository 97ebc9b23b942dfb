/*
 * Serializable district record that shows its name as the text of a wheel picker entry.
 */
package cn.calterix.base.data.model

import com.zyyoona7.wheel.IWheelEntity
import java.io.Serializable

/**
 * 区类
 */
class AddressInfo : IWheelEntity, Serializable {
    var id = ""
    var areaId = "" //区ID
    var parentId = ""
    var name = ""
    /**
     * Starts at 1 until a level is assigned.
     */
    var level = 1
    var firstLetter = ""

    override fun getWheelText(): String {
        return name ?: ""
    }
}
