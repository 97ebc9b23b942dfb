/*
 * Resolves the LED screen switch and work-season attributes by key. Each result is cached after
 * the first successful lookup, and every parse clears both caches.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class LedAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device), LedAttrProvider {

    private var Screen: DeviceAttrBeanItem? = null
    private var WorkSeason: DeviceAttrBeanItem? = null

    /**
     * Both caches are reset after the base parse so that later lookups read the newly parsed data
     * instead of returning stale items.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)

        WorkSeason = null
        Screen = null
    }

    override fun obtainWorkSeason(): DeviceAttrBeanItem? {
        if (null == WorkSeason) {
            // A null result leaves the cache empty, so the lookup repeats on every call until the
            // key is found.
            WorkSeason = getAttrByKey(ATTR_KEY_WorkSeason)
        }
        return WorkSeason
    }

    override fun obtainScreenSw(): DeviceAttrBeanItem? {
        if (null == Screen) {
            Screen = getAttrByKey(ATTR_KEY_ScreenSw)
        }
        return Screen
    }
}

// 属性 key

const val ATTR_KEY_WorkSeason = "WorkSeason"

/**
 * The handler uses the same keys when it writes values back to the device.
 */
const val ATTR_KEY_ScreenSw = "ScreenSw"
