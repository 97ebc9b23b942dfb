/*
 * Resolves the TV attributes of a cabinet device lazily: each getter looks up its item by key
 * through getAttrByKey on first use and keeps it in a private field. Calling parse() clears all
 * seven fields, so no getter returns an item held from before that call, and each getter looks up
 * again on its next use. The constants below hold the keys these lookups use, plus a few server
 * tags.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class TvAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device), TvAttrProvider {

    /**
     * Runs the base parse first, then drops every cached item, so no getter keeps returning an
     * item obtained before this call.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        reset()
    }

    /**
     * Must clear every cache field declared below; a field left out here would keep serving its
     * old item after a new parse.
     */
    private fun reset() {
        bookCabInBakLtSw = null
        bookCabInBakLtBrightness = null
        tvModeSwitch = null
        tvSwitch = null
        tvEnvLightB = null
        autoTrack = null
        bracketLocationAttr = null
    }

    /*===================================小调光========================================*/
    /**
     * 展示模式灯的状态持有
     */
    private var bookCabInBakLtSw: DeviceAttrBeanItem? = null
    /**
     * All getters share this pattern: the Elvis operator reuses the cached item or else looks it
     * up. A null lookup is not cached, so it is retried on every call until the key resolves.
     */
    override fun obtainShowModeSw(): DeviceAttrBeanItem? {
        bookCabInBakLtSw =
            bookCabInBakLtSw ?: getAttrByKey(ATTR_KEY_ShowModeSw)
        return bookCabInBakLtSw
    }

    /**
     * 展示模式灯调光的值的状态持有
     */
    private var bookCabInBakLtBrightness: DeviceAttrBeanItem? = null
    override fun obtainBookCabInBakLtBrightness(): DeviceAttrBeanItem? {
        bookCabInBakLtBrightness =
            bookCabInBakLtBrightness ?: getAttrByKey(ATTR_KEY_BookCabInBakLtBrightness)
        return bookCabInBakLtBrightness
    }
    /*=================================================================================*/

    /**
     * 电视模式开关的状态持有
     */
    private var tvModeSwitch: DeviceAttrBeanItem? = null
    override fun obtainTvModeSwitch(): DeviceAttrBeanItem? {
        tvModeSwitch =
            tvModeSwitch ?: getAttrByKey(ATTR_KEY_TV_MODE_SW)
        return tvModeSwitch
    }

    /**
     * 电视机开关状态持有
     */
    private var tvSwitch: DeviceAttrBeanItem? = null
    override fun obtainTvSwitch(): DeviceAttrBeanItem? {
        tvSwitch = tvSwitch ?: getAttrByKey(ATTR_KEY_TV_SW)
        return tvSwitch
    }

    /*===================================小调光========================================*/

    /**
     * 电视环境灯亮度状态持有
     */
    private var tvEnvLightB: DeviceAttrBeanItem? = null
    /**
     * Backed by the field tvEnvLightB and the TvCabInBakLtBrightness key.
     */
    override fun obtainTvEnvLight(): DeviceAttrBeanItem? {
        tvEnvLightB =
            tvEnvLightB ?: getAttrByKey(ATTR_KEY_B_TvCabInBakLtBrightness)
        return tvEnvLightB
    }

    private var autoTrack: DeviceAttrBeanItem? = null
    override fun obtainAutoTrack(): DeviceAttrBeanItem? {
        autoTrack =
            autoTrack ?: getAttrByKey(ATTR_KEY_AUTO_TRACKSW)
        return autoTrack
    }

    /*===================================================================================*/
    private var bracketLocationAttr: DeviceAttrBeanItem? = null
    override fun obtainBracketLocationAttr(): DeviceAttrBeanItem? {
        bracketLocationAttr =
            bracketLocationAttr ?: getAttrByKey(ATTR_KEY_BRACKETLOCATION)
        return bracketLocationAttr
    }
}

/**
 * Attribute keys passed to getAttrByKey; each of the seven getters above uses exactly one of them.
 */
const val ATTR_KEY_BRACKETLOCATION = "BracketLocation"
const val ATTR_KEY_AUTO_TRACKSW = "AutoTrackSw"

const val ATTR_KEY_BookCabInBakLtBrightness = "BookCabInBakLtBrightness"


const val ATTR_KEY_TV_MODE_SW = "TvModeSw"
const val ATTR_KEY_TV_SW = "TvSw"
const val ATTR_KEY_B_TvCabInBakLtBrightness = "TvCabInBakLtBrightness"

const val ATTR_KEY_ShowModeSw = "ShowModeSw"

/**
 * 左转控制
 */
const val SERVER_TAG_lEFT_TURN_CTRL = "LeftTurnCtrl"

/**
 * 右转控制
 */
const val SERVER_TAG_RIGHT_TURN_CTRL = "RightTurnCtrl"


/**
 * 一键复位
 */
const val SERVER_TAG_ONE_KEY_REGAIN = "OneKeyRegain"
