/*
 * Forms a recursive tree of electric nodes that both picker widgets show by name.
 */
package cn.calterix.base.data.model

import com.contrarywind.interfaces.IPickerViewData
import com.zyyoona7.wheel.IWheelEntity

data class ElectricTree(
    val circuitId: String?,
    val deviceId: String,
    var electricTreeVoList: List<ElectricTree>?,
    val name: String
) : IPickerViewData, IWheelEntity {
    override fun getPickerViewText(): String {
        return name
    }

    override fun getWheelText(): String {
        return name
    }
}
