/*
 * Looks up a TV stand's attribute items by key and caches them. parse passes the new
 * DeviceAttrBean to BaseProvider and then clears the three cached fields. After that, each obtain
 * method fills its field again on its next call through getAttrByKey, using one of the ATTR_KEY
 * constants below. A null result is not cached, so the lookup repeats on every call until it
 * returns an item.
 */
package cn.calterix.base.dev.handler.tvStand

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrParser
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * 电视支架的属性配置
 */
class TvStandAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device), TvStandAttrProvider, AttrParser {
    /**
     * Null means either that no lookup has run since the last parse or that the last lookup found
     * nothing; the other two fields follow the same rule.
     */
    private var bracketLocationAttr: DeviceAttrBeanItem? = null
    private var bracketRunStaAttr: DeviceAttrBeanItem? = null
    private var autoTrackSwStaAttr: DeviceAttrBeanItem? = null

    /**
     * The cache must be cleared after super.parse, or the obtain methods would keep returning
     * items taken from the previous bean.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        resetAttrs()
    }


    /**
     * 清空Attrs
     */
    private fun resetAttrs() {
        bracketLocationAttr = null          //支架位置属性
        bracketRunStaAttr = null         //支架运行状态属性
        autoTrackSwStaAttr = null                   //人脸识别属性
    }

    override fun obtainBracketLocationAttr(): DeviceAttrBeanItem? {
        // Lazy fill: the first call after parse does the lookup, and later calls return the same
        // cached item.
        if (bracketLocationAttr == null) {
            bracketLocationAttr = getAttrByKey(ATTR_KEY_BRACKETLOCATION)
        }
        return bracketLocationAttr
    }

    override fun obtainBracketRunStaAttr(): DeviceAttrBeanItem? {
        if (bracketRunStaAttr == null) {
            bracketRunStaAttr = getAttrByKey(ATTR_KEY_BRACKETRUNSTA)
        }
        return bracketRunStaAttr
    }

    override fun obtainAutoTrackSwStaAttr(): DeviceAttrBeanItem? {
        if (autoTrackSwStaAttr == null) {
            autoTrackSwStaAttr = getAttrByKey(ATTR_KEY_AUTOTRACKSW)
        }
        return autoTrackSwStaAttr
    }

}

const val ATTR_KEY_BRACKETLOCATION = "BracketLocation"          //支架位置属性
const val ATTR_KEY_BRACKETRUNSTA = "BracketRunSta"         //支架运行状态属性
const val ATTR_KEY_AUTOTRACKSW = "AutoTrackSw"                   //人脸识别属性

const val SERVER_TAG_RIGHTTURNCTRL = "RightTurnCtrl"            //右转
const val SERVER_TAG_LEFTTURNCTRL = "LeftTurnCtrl"              //左转
const val SERVER_TAG_INNERLEVELCALIBRAT = "InnerLevelCalibrat"  //内侧校准
const val SERVER_TAG_OUTLEVELCALIBRAT = "OutLevelCalibrat"      //外侧校准
const val SERVER_TAG_RECYCLE = "OneKeyRegain"                   //一键回收
