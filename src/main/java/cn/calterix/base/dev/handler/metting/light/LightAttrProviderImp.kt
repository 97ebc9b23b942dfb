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

    override fun obtainColorTemperAttr(index: Int): DeviceAttrBeanItem? {
        // The colour-temperature lookup reads the RGB colour attribute; controlLightByGroup writes
        // the whole group-control JSON into it.
        return getAttrByLoopIndex(ATTR_KEY_BasicLtRGBColor, index)
    }

}
