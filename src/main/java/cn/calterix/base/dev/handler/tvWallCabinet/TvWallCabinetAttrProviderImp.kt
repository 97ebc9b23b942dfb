/*
 * Gives lazy, cached access to a tv wall cabinet's attributes on top of BaseProvider. The first
 * time an obtain method is asked, it looks its attribute up by a fixed key constant through
 * getAttrByKey, stores the item in a private nullable field and returns that field on later calls.
 * parse hands the new DeviceAttrBean to the base class and then clears every cached field, so the
 * cache only holds items fetched since the latest parse. Callers should therefore call parse
 * before reading attributes.
 */
package cn.calterix.base.dev.handler.tvWallCabinet

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * Built for one CommonlyUsedDevice, which is passed straight to BaseProvider.
 */
class TvWallCabinetAttrProviderImp(
    device: CommonlyUsedDevice
) : BaseProvider(device), TvWallCabinetAttrProvider {

    /**
     * One cache slot per obtain method. Null means either not yet looked up or not found, and both
     * cases cause a fresh lookup on the next call.
     */
    private var mainEnvLight: DeviceAttrBeanItem? = null
    private var mainEnvLightB: DeviceAttrBeanItem? = null
    private var tvModeSwitch: DeviceAttrBeanItem? = null
    private var leisureModeSwitch: DeviceAttrBeanItem? = null
    private var leisureModeSwitchB: DeviceAttrBeanItem? = null
    private var tvSwitch: DeviceAttrBeanItem? = null
    private var tvEnvLight: DeviceAttrBeanItem? = null
    private var tvEnvLightB: DeviceAttrBeanItem? = null
    private var bracketLocation: DeviceAttrBeanItem? = null
    private var autoTrack: DeviceAttrBeanItem? = null
    private var rotateTurn: DeviceAttrBeanItem? = null

    private var leisureLight: DeviceAttrBeanItem? = null
    private var leisureLightB: DeviceAttrBeanItem? = null

    /**
     * Turntable slots; turntableNeonLtSwB backs obtainTurntableNeonLtSw.
     */
    private var turntableSwB: DeviceAttrBeanItem? = null
    private var turntableCycleLtSwB: DeviceAttrBeanItem? = null
    private var turntableNeonLtSwB: DeviceAttrBeanItem? = null

    /**
     * Base parsing runs first and reset runs after it, so no item cached from an earlier bean
     * survives into reads made after this call.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        reset()
    }

    /**
     * Must null every cache field declared above, because a field left out would keep returning
     * its pre-parse item after a new parse.
     */
    private fun reset() {
        mainEnvLight = null
        mainEnvLightB = null
        tvModeSwitch = null
        leisureModeSwitch = null
        leisureModeSwitchB = null
        tvSwitch = null
        tvEnvLight = null
        tvEnvLightB = null
        bracketLocation = null
        autoTrack = null
        rotateTurn = null
        leisureLight = null
        leisureLightB = null

        turntableSwB = null
        turntableCycleLtSwB = null
        turntableNeonLtSwB = null
    }

    /**
     * 全局灯光亮度
     */
    override fun obtainMainEnvLight(): DeviceAttrBeanItem? {
        // Only a non-null result is kept, so if the key is absent, getAttrByKey runs again on
        // every call rather than once.
        if (mainEnvLight == null) {
            mainEnvLight = getAttrByKey(ATTR_KEY_MAIN_ENVLT_BRIGHTNESS)
        }
        return mainEnvLight
    }

    /**
     * Reads the ATTR_KEY_B_TvCabOutEnvLtSw key, whose value names the outer environment light
     * brightness, not the main light key.
     */
    override fun obtainMainEnvLightB(): DeviceAttrBeanItem? {
        if (mainEnvLightB == null) {
            mainEnvLightB = getAttrByKey(ATTR_KEY_B_TvCabOutEnvLtSw)
        }
        return mainEnvLightB
    }

    override fun obtainTvModeSwitch(): DeviceAttrBeanItem? {
        if (tvModeSwitch == null) {
            tvModeSwitch = getAttrByKey(ATTR_KEY_TV_MODE_SW)
        }
        return tvModeSwitch
    }

    override fun obtainLeisureModeSwitch(): DeviceAttrBeanItem? {
        if (leisureModeSwitch == null) {
            leisureModeSwitch = getAttrByKey(ATTR_KEY_RELAX_MODE_SW)
        }
        return leisureModeSwitch
    }

    /**
     * The B variant of the leisure mode switch reads the ShowModeSw key, not RelaxModeSw.
     */
    override fun obtainLeisureModeSwitchB(): DeviceAttrBeanItem? {
        if (leisureModeSwitchB == null) {
            leisureModeSwitchB = getAttrByKey(ATTR_KEY_B_ShowModeSw)
        }
        return leisureModeSwitchB
    }

    override fun obtainTvSwitch(): DeviceAttrBeanItem? {
        if (tvSwitch == null) {
            tvSwitch = getAttrByKey(ATTR_KEY_TV_SW)
        }
        return tvSwitch
    }

    override fun obtainTvEnvLight(): DeviceAttrBeanItem? {
        if (tvEnvLight == null) {
            tvEnvLight = getAttrByKey(ATTR_KEY_TV_ENVLT_Brightness)
        }
        return tvEnvLight
    }

    /**
     * Reads the inner back light brightness key rather than the TvEnvLtBrightness key used by
     * obtainTvEnvLight.
     */
    override fun obtainTvEnvLightB(): DeviceAttrBeanItem? {
        if (tvEnvLightB == null) {
            tvEnvLightB = getAttrByKey(ATTR_KEY_B_TvCabInBakLtBrightness)
        }
        return tvEnvLightB
    }

    override fun obtainBracketLocation(): DeviceAttrBeanItem? {
        if (bracketLocation == null) {
            bracketLocation = getAttrByKey(ATTR_KEY_BRACKET_LOCATION)
        }
        return bracketLocation
    }

    override fun obtainAutoTrack(): DeviceAttrBeanItem? {
        if (autoTrack == null) {
            autoTrack = getAttrByKey(ATTR_KEY_AUTO_TRACKSW)
        }

        return autoTrack
    }

    /**
     * Backed by the TurntableAllSw key.
     */
    override fun obtainRotateTurn(): DeviceAttrBeanItem? {
        if (rotateTurn == null) {
            rotateTurn = getAttrByKey(ATTR_KEY_TURN_TABLE_ALLSW)
        }
        return rotateTurn
    }

    override fun obtainLeisureLight(): DeviceAttrBeanItem? {
        if (leisureLight == null) {
            leisureLight = getAttrByKey(ATTR_KEY_RLX_ENVLT_BRIGHTNESS)
        }
        return leisureLight
    }

    /**
     * Reads the bookcase inner back light brightness key, not the relax light key.
     */
    override fun obtainLeisureLightB(): DeviceAttrBeanItem? {
        if (leisureLightB == null) {
            leisureLightB = getAttrByKey(ATTR_KEY_B_BookCabInBakLtBrightness)
        }
        return leisureLightB
    }

    override fun obtainTurntableSwB(): DeviceAttrBeanItem? {
        if (turntableSwB == null) {
            turntableSwB = getAttrByKey(ATTR_KEY_B_TurntableSw)
        }
        return turntableSwB
    }

    override fun obtainTurntableCycleLtSwB(): DeviceAttrBeanItem? {
        if (turntableCycleLtSwB == null) {
            turntableCycleLtSwB = getAttrByKey(ATTR_KEY_B_TurntableCycleLtSw)
        }
        return turntableCycleLtSwB
    }

    /**
     * Follows the same caching rule as the other getters, storing its result in
     * turntableNeonLtSwB.
     */
    override fun obtainTurntableNeonLtSw(): DeviceAttrBeanItem? {
        if (turntableNeonLtSwB == null) {
            turntableNeonLtSwB = getAttrByKey(ATTR_KEY_B_TurntableNeonLtSw)
        }
        return turntableNeonLtSwB
    }
}
