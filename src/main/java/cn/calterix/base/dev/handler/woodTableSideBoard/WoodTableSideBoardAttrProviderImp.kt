/*
 * Supplies one device's lamp and railing attribute items. Each item is looked up by its fixed key
 * on the first request and cached. The cache holds until the next parse clears both items.
 */
package cn.calterix.base.dev.handler.woodTableSideBoard

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/*
灯
    "oneKeyShadowlessSw" -> "一键无影灯开关,0:关,1:开,"
栏杆
    "oneKeyLifterUpSw" -> "一键已升起按钮,0:无,1:按下,"

 */

const val ATTR_KEY_ShadowlessLampSw="oneKeyShadowlessSw"
const val ATTR_KEY_LiftBasketSta="oneKeyLifterUpSw"
class WoodTableSideBoardAttrProviderImp constructor(device: CommonlyUsedDevice) : BaseProvider(device), WoodTableSideBoardAttrProvider {
    private var shadowlessLampSw: DeviceAttrBeanItem? = null

    private var liftBasketSta: DeviceAttrBeanItem? = null
    /**
     * Clears both cached items after the base parse, so the next lookup reads the newly parsed
     * data instead of items from the previous bean.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        shadowlessLampSw=null
        liftBasketSta=null
    }
    override fun obtainLampAttr(): DeviceAttrBeanItem? {
        // A key that is not found leaves the cache null, so getAttrByKey runs again on every later
        // call until the key appears.
        if (shadowlessLampSw == null) {
            shadowlessLampSw = getAttrByKey(ATTR_KEY_ShadowlessLampSw)
        }
        return shadowlessLampSw
    }
    override fun obtainRailingAttr(): DeviceAttrBeanItem? {
        if (liftBasketSta == null) {
            liftBasketSta = getAttrByKey(ATTR_KEY_LiftBasketSta)
        }
        return liftBasketSta
    }

}
