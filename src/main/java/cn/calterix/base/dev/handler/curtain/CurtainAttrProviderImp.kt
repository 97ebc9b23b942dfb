/*
 * Implements the curtain attribute provider on top of BaseProvider by caching each attribute after
 * its first lookup. parse lets the base class take in the new attribute bean, then clears every
 * cache, so the next obtain call looks the value up again through getAttrListByKey or
 * getAttrByKey. Each getter fills its cache only while that cache is empty or null. A lookup that
 * finds nothing is therefore repeated on every call. The file also defines the service and
 * attribute key strings.
 */
package cn.calterix.base.dev.handler.curtain

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class CurtainAttrProviderImp(device: CommonlyUsedDevice) :
  BaseProvider(device), CurtainAttrProvider {

  private val windowFinalSt: MutableList<DeviceAttrBeanItem> = mutableListOf()
  private val rollerCurFinalSt: MutableList<DeviceAttrBeanItem> = mutableListOf()
  private val atmoLightSta: MutableList<DeviceAttrBeanItem> = mutableListOf()
  private var atmoLightSwitch: DeviceAttrBeanItem? = null
  private var atmoLightWorkMode: DeviceAttrBeanItem? = null
  private var atmoLightWorkColor: DeviceAttrBeanItem? = null
  private var atmoLightBrightness: DeviceAttrBeanItem? = null
  private var outlineLightSwitch: DeviceAttrBeanItem? = null
  private var outlineLightBrightness: DeviceAttrBeanItem? = null
  /**
   * The base parse runs first. Clearing the caches afterwards ensures that no getter returns an
   * item cached from the previous bean.
   */
  override fun parse(deviceAttrBean: DeviceAttrBean) {
    super.parse(deviceAttrBean)
    windowFinalSt.clear()
    rollerCurFinalSt.clear()
    atmoLightSta.clear()
    atmoLightSwitch = null
    atmoLightWorkMode = null
    atmoLightWorkColor = null
    atmoLightBrightness = null
    outlineLightSwitch = null
    outlineLightBrightness = null

  }

  // The index is the last character of the attribute key
  override fun getAttrIndex(attrKey: String): String {
    // For "WindowFinalSt1" this returns "1". An empty key throws, because the start index would be
    // -1.
    val index = attrKey.substring(attrKey.length - 1, attrKey.length)
    return index
  }

  override fun obtainWindowFinalSt(): List<DeviceAttrBeanItem> {
    // An empty list counts as not yet loaded, so a device without this attribute triggers a fresh
    // lookup on each call.
    if (windowFinalSt.isEmpty()) {
      windowFinalSt.addAll(getAttrListByKey(ATTR_KEY_WindowFinalSt))
    }
    return windowFinalSt
  }

  override fun obtainRollerCurFinalSt(): List<DeviceAttrBeanItem> {
    if (rollerCurFinalSt.isEmpty()) {
      rollerCurFinalSt.addAll(getAttrListByKey(ATTR_KEY_RollerCurFinalSt))
    }
    return rollerCurFinalSt
  }

  override fun obtainAtmoLightSwitch(): DeviceAttrBeanItem? {
    // A null cache counts as not yet loaded, so a missing attribute is looked up again on every
    // call.
    if (atmoLightSwitch == null) {
      atmoLightSwitch = getAttrByKey(ATTR_KEY_AtmoLightSwitch)
    }
    return atmoLightSwitch
  }

  override fun obtainAtmoLightWorkMode(): DeviceAttrBeanItem? {
    if (atmoLightWorkMode == null) {
      atmoLightWorkMode = getAttrByKey(ATTR_KEY_AtmoLightMode)
    }
    return atmoLightWorkMode
  }

  override fun obtainAtmoLightWorkColor(): DeviceAttrBeanItem? {
    if (atmoLightWorkColor == null) {
      atmoLightWorkColor = getAttrByKey(ATTR_KEY_AtmoLightColor)
    }
    return atmoLightWorkColor
  }

  override fun obtainAtmoLightBrightness(): DeviceAttrBeanItem? {
    if (atmoLightBrightness == null) {
      atmoLightBrightness = getAttrByKey(ATTR_KEY_AtmoLightBrightness)
    }
    return atmoLightBrightness
  }

  override fun obtainOutlineLightSwitch(): DeviceAttrBeanItem? {
    if (outlineLightSwitch == null) {
      outlineLightSwitch = getAttrByKey(ATTR_KEY_OutlineLightSwitch)
    }
    return outlineLightSwitch
  }

  override fun obtainOutlineLightBrightness(): DeviceAttrBeanItem? {
    if (outlineLightBrightness == null) {
      outlineLightBrightness = getAttrByKey(ATTR_KEY_OutlineLightBrightness)
    }
    return outlineLightBrightness
  }
}

const val SERVICE_KEY_WindonwCtr = "WindonwCtr"
const val SERVICE_KEY_AtmoLightCtrl = "AtmoLightCtrl"
const val SERVICE_KEY_OutlineLightCtrl = "OutlineLightCtrl"
const val SERVICE_KEY_RollerCurtainCtr = "RollerCurtainCtr"

/**
 * These keys are passed to the base lookups. The two switch keys hold the "...Sta" strings and the
 * mode key holds "AtmoLightWorkEffect", so several constant names differ from their values.
 */
const val ATTR_KEY_WindowFinalSt = "WindowFinalSt"
const val ATTR_KEY_RollerCurFinalSt = "RollerCurFinalSt"
const val ATTR_KEY_AtmoLightSwitch = "AtmoLightSta"
const val ATTR_KEY_AtmoLightMode = "AtmoLightWorkEffect"
const val ATTR_KEY_AtmoLightColor = "AtmoLightColor"

const val ATTR_KEY_AtmoLightBrightness = "AtmoLightBrightness"
const val ATTR_KEY_OutlineLightSwitch = "OutlineLightSta"

const val ATTR_KEY_OutlineLightBrightness = "OutlineLightBrightness"
