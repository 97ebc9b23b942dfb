package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.home.CommonlyUsedDevice

/** An energy sensor of a room; listed in the sensor group (item type 77). */
open class ProductGroupEnergySensor : CommonlyUsedDevice() {
    override val iType: Int get() = 77
}
