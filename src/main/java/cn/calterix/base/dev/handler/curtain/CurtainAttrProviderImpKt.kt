package cn.calterix.base.dev.handler.curtain

/**
 * These strings are matched verbatim, so keep their exact spelling.
 */
const val SERVICE_KEY_WindonwCtr = "WindonwCtr"
const val SERVICE_KEY_AtmoLightCtrl = "AtmoLightCtrl"
const val SERVICE_KEY_OutlineLightCtrl = "OutlineLightCtrl"
const val SERVICE_KEY_RollerCurtainCtr = "RollerCurtainCtr"

const val ATTR_KEY_WindowFinalSt = "WindowFinalSt"
const val ATTR_KEY_RollerCurFinalSt = "RollerCurFinalSt"
/**
 * The constant name and its string differ; only the string is matched.
 */
const val ATTR_KEY_AtmoLightSwitch = "AtmoLightSta"
const val ATTR_KEY_AtmoLightMode = "AtmoLightWorkEffect"
const val ATTR_KEY_AtmoLightColor = "AtmoLightColor"

const val ATTR_KEY_AtmoLightBrightness = "AtmoLightBrightness"
const val ATTR_KEY_OutlineLightSwitch = "OutlineLightSta"

const val ATTR_KEY_OutlineLightBrightness = "OutlineLightBrightness"
