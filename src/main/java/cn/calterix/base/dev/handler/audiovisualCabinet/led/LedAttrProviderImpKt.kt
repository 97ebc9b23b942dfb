package cn.calterix.base.dev.handler.audiovisualCabinet.led

// 属性 key

const val ATTR_KEY_WorkSeason = "WorkSeason"

/**
 * These names are used both to look up attributes and as the keys sent by setDeviceAttr.
 */
const val ATTR_KEY_ScreenSw = "ScreenSw"
