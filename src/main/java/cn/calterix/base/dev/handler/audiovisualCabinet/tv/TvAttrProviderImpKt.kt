@file:JvmName("TvAttrProviderImpKt")

package cn.calterix.base.dev.handler.audiovisualCabinet.tv

/**
 * These keys are passed to getAttrByKey by TvAttrProviderImp, so each must match the device's
 * attribute key.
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
