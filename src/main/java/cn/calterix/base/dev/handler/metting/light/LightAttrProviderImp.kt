/*
 * Resolves each of the three light attributes for a loop by passing a fixed attribute key and the
 * loop index to the base provider's getAttrByLoopIndex, so a missing attribute comes back as null.
 */
package cn.calterix.base.dev.handler.metting.light

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class LightAttrProviderImp(
    device: CommonlyUsedDevice
) : BaseProvider(device), LightAttrProvider {
    override fun obtainSwitchAttr(index: Int): DeviceAttrBeanItem? {
        return getAttrByLoopIndex(ATTR_KEY_BasicLtSw, index)
    }

    override fun obtainBrightnessAttr(index: Int): DeviceAttrBeanItem? {
        return getAttrByLoopIndex(ATTR_KEY_BasicLtBrightness, index)
    }

    /**
     * Colour temperature is read from the RGB colour key, and the left handler writes its
     * group-control JSON into this same attribute.
     */
    override fun obtainColorTemperAttr(index: Int): DeviceAttrBeanItem? {
        return getAttrByLoopIndex(ATTR_KEY_BasicLtRGBColor, index)
    }

}

/**
 * Loop indices for which the left handler registers triggers; each one is passed as the index
 * argument of the lookups above.
 */
const val Loop_Index_Light_belt = 0
const val Loop_Index_Porch_light = 1
const val Loop_Index_Track_light = 7
const val Loop_Index_Internal_light = 17
const val Loop_Index_External_spotlight = 26

//灯带、门口灯、轨道灯，内场灯，外场射灯
const val ATTR_KEY_BasicLtSw: String = "BasicLtSw"
const val ATTR_KEY_BasicLtBrightness: String = "BasicLtBrightness"
const val ATTR_KEY_BasicLtRGBColor: String = "BasicLtRGBColor"
const val SERVICE_oneKeyGroupCtrCct: String = "oneKeyGroupCtrCct"
