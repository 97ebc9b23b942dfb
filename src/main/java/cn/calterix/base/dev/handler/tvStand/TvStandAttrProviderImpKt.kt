@file:JvmName("TvStandAttrProviderImpKt")

package cn.calterix.base.dev.handler.tvStand

/**
 * These must match the attribute keys carried in the device data, or lookups return null.
 */
const val ATTR_KEY_BRACKETLOCATION = "BracketLocation"          //支架位置属性
const val ATTR_KEY_BRACKETRUNSTA = "BracketRunSta"         //支架运行状态属性
const val ATTR_KEY_AUTOTRACKSW = "AutoTrackSw"                   //人脸识别属性

const val SERVER_TAG_RIGHTTURNCTRL = "RightTurnCtrl"            //右转
const val SERVER_TAG_LEFTTURNCTRL = "LeftTurnCtrl"              //左转
const val SERVER_TAG_INNERLEVELCALIBRAT = "InnerLevelCalibrat"  //内侧校准
const val SERVER_TAG_OUTLEVELCALIBRAT = "OutLevelCalibrat"      //外侧校准
/**
 * The constant name and the wire tag differ, so search for the value "OneKeyRegain" when tracing
 * it.
 */
const val SERVER_TAG_RECYCLE = "OneKeyRegain"                   //一键回收
