/*
 * Defines the string keys for a wardrobe device's attributes, a second group of start-mode
 * strings, and the interface through which other code reads each wardrobe attribute as an optional
 * item. WardrobeAttrProviderImp passes the attribute constants to getAttrByKey during parse, so
 * each getter here is backed by the item found under the matching key.
 */
package cn.calterix.base.dev.handler.smartWardrobe

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

// Attr
const val Wardrobe_attr_YgRunModeSw = "YgRunModeSw"
/**
 * Each value is passed unchanged to getAttrByKey, so changing a string changes which item the
 * matching getter returns; the Kotlin constant names can be renamed without that effect.
 */
const val Wardrobe_attr_YgAirQuality = "YgAirQuality"
const val Wardrobe_attr_YgEnvTemp = "YgEnvTemp"
const val Wardrobe_attr_YgEnvHum = "YgEnvHum"
const val Wardrobe_attr_YgEnvPM25 = "YgEnvPM25"
const val Wardrobe_attr_YgEnvTVOC = "YgEnvTVOC"
const val Wardrobe_attr_YgEnvCH2O = "YgEnvCH2O"
const val Wardrobe_attr_YgEnvCO2 = "YgEnvCO2"
const val Wardrobe_attr_YgRunMode = "YgRunMode"
const val Wardrobe_attr_YgCycleSta = "YgCycleSta"
const val Wardrobe_attr_YgCabinetOption = "YgCabinetOption"
const val Wardrobe_attr_YgInnerWindSpeed = "YgInnerWindSpeed"
const val Wardrobe_attr_YgOutWindSpeed = "YgOutWindSpeed"
const val Wardrobe_attr_YgDryingLev = "YgDryingLev"
const val Wardrobe_attr_YgAntiAcarusLev = "YgAntiAcarusLev"
const val Wardrobe_attr_YgAromaConc = "YgAromaConc"
const val Wardrobe_attr_YgAnionSw = "YgAnionSw"
const val Wardrobe_attr_YgDryingTimeLeft = "YgDryingTimeLeft"
const val Wardrobe_attr_YgAntiAcaTimeLeft = "YgAntiAcaTimeLeft"
const val Wardrobe_attr_YgTripTimeLeft = "YgTripTimeLeft"
const val Wardrobe_attr_YgSterilizeSw = "YgSterilizeSw"
const val Wardrobe_attr_YgWarmTemp = "YgWarmTemp"
const val Wardrobe_attr_YgAntiHumidity = "YgAntiHumidity"
const val Wardrobe_attr_YgNoticeIcon = "YgNoticeIcon"
const val Wardrobe_attr_YgWarnIcon = "YgWarnIcon"
const val Wardrobe_attr_YgErrorIcon = "YgErrorIcon"
const val Wardrobe_attr_FaultCodeList = "FaultCodeList" // 故障码
const val Wardrobe_attr_YgFilterUseTime = "YgFilterUseTime" // 滤网使用时间
// Server
const val Wardrobe_server_StartDryingMode = "StartDryingMode"
/**
 * Strings under the Server heading, one per start mode; WardrobeAttrProviderImp.parse does not
 * look any of them up.
 */
const val Wardrobe_server_StartSterilizeMode = "StartSterilizeMode"
const val Wardrobe_server_StartAntiAcaMode = "StartAntiAcaMode"
const val Wardrobe_server_StartTripMode = "StartTripMode"
const val Wardrobe_server_StartAromaMode = "StartAromaMode"
const val Wardrobe_server_StartWarmMode = "StartWarmMode"
const val Wardrobe_server_StartAntiHumMode = "StartAntiHumMode"
const val Wardrobe_server_StartCleanMode = "StartCleanMode"
const val Wardrobe_server_StartStewardMode = "StartStewardMode"

/**
 * Every getter returns a nullable item. In WardrobeAttrProviderImp each returns what the most
 * recent parse stored, so all are null before the first parse. A key missing from the device's
 * bean can also come back null. obtainWindSpeed has no constant above, and obtainAirLevel is not
 * looked up at all but built by parse.
 */
interface WardrobeAttrProvider : AttrProvider {
    /**
     * For products whose name starts with ESNQ-24B, the implementation fills this from the ModeSw
     * key instead, so callers get ModeSw's item, or null, for those models.
     */
    fun obtainYgRunModeSw(): DeviceAttrBeanItem? // 主开关
    fun obtainYgAirQuality(): DeviceAttrBeanItem? // 空气类型
    fun obtainYgEnvTemp(): DeviceAttrBeanItem? // 当前温度
    fun obtainYgEnvHum(): DeviceAttrBeanItem? // 当前湿度
    fun obtainYgEnvPM25(): DeviceAttrBeanItem? // PM2.5
    fun obtainYgEnvTVOC(): DeviceAttrBeanItem? // TVOC
    fun obtainYgEnvCH2O(): DeviceAttrBeanItem? // 甲醛
    fun obtainYgEnvCO2(): DeviceAttrBeanItem? // 二氧化碳
    fun obtainYgRunMode(): DeviceAttrBeanItem? // 运行模式
    fun obtainYgCycleSta(): DeviceAttrBeanItem? // 循环状态
    fun obtainYgCabinetOption(): DeviceAttrBeanItem?
    fun obtainYgInnerWindSpeed(): DeviceAttrBeanItem? // 内循环风速
    fun obtainYgOutWindSpeed(): DeviceAttrBeanItem? // 外循环风速
    fun obtainYgDryingLev(): DeviceAttrBeanItem? // 干衣模式类型
    fun obtainYgAntiAcarusLev(): DeviceAttrBeanItem? // 防螨虫模式类型
    fun obtainYgAromaConc(): DeviceAttrBeanItem? // 留香模式类型
    fun obtainYgAnionSw(): DeviceAttrBeanItem? // 离子杀菌开关
    fun obtainYgDryingTimeLeft(): DeviceAttrBeanItem? // 干衣剩余时间
    fun obtainYgAntiAcaTimeLeft(): DeviceAttrBeanItem? // 防螨剩余时间
    fun obtainYgTripTimeLeft(): DeviceAttrBeanItem? // 通风模式剩余时间
    fun obtainYgSterilizeSw(): DeviceAttrBeanItem? // 紫外灯开关
    fun obtainYgWarmTemp(): DeviceAttrBeanItem? // 暖衣模式类型
    fun obtainYgAntiHumidity(): DeviceAttrBeanItem? // 防潮模式类型
    fun obtainYgNoticeIcon(): DeviceAttrBeanItem? // 提示图标
    fun obtainYgWarnIcon(): DeviceAttrBeanItem? // 警告图标
    fun obtainYgErrorIcon(): DeviceAttrBeanItem? // 错误图标
    fun obtainWindSpeed(): DeviceAttrBeanItem? // 风速
    fun obtainFaultCodeList(): DeviceAttrBeanItem? // 故障码
    fun obtainYgFilterUseTime(): DeviceAttrBeanItem? // 滤网使用时间
    fun obtainAirLevel(): DeviceAttrBeanItem? // 空气质量
}
