package cn.calterix.base.dev.handler.tvWallCabinet

/**
 * 全局公共主灯
 */
const val ATTR_KEY_MAIN_ENVLT_BRIGHTNESS = "MainEnvLtBrightness"

/**
 * 全局公共电视灯
 */
const val ATTR_KEY_TV_ENVLT_Brightness = "TvEnvLtBrightness"

/**
 * 电视影音模式
 */
const val ATTR_KEY_TV_MODE_SW = "TvModeSw"

/**
 * 悠闲模式模式
 */
const val ATTR_KEY_RELAX_MODE_SW = "RelaxModeSw"

/**
 * 强化模式模式
 */
const val ATTR_KEY_B_ShowModeSw = "ShowModeSw"

/**
 * 电视开启开关
 */
const val ATTR_KEY_TV_SW = "TvSw"

/**
 * 展架支架 位置
 */
const val ATTR_KEY_BRACKET_LOCATION = "BracketLocation"

/**
 * 自动跟随开关
 */
const val ATTR_KEY_AUTO_TRACKSW = "AutoTrackSw"

/**
 * 旋转屏翻转
 */
const val ATTR_KEY_TURN_TABLE_ALLSW = "TurntableAllSw"

/**
 * 悠闲模式灯光调节
 */
const val ATTR_KEY_RLX_ENVLT_BRIGHTNESS = "RlxEnvLtBrightness"

/**
 * 书柜灯光调节
 */
const val ATTR_KEY_B_BookCabInBakLtBrightness = "BookCabInBakLtBrightness"

/**
 * 展架灯罩开关灯（GTVA）／旋转台氛围灯
 */
const val ATTR_KEY_B_TurntableSw = "TurntableSw"

/**
 * 展架灯罩开关/氛围灯开关 （GTVB）
 */
const val ATTR_KEY_B_TurntableCycleLtSw = "TurntableCycleLtSw"

/**
 * 旋转台灯开关 MTVW
 */
const val ATTR_KEY_B_TurntableNeonLtSw = "TurntableNeonLtSw"

/**
 * 电视柜内背灯调节 GTVB
 */
const val ATTR_KEY_B_TvCabInBakLtBrightness = "TvCabInBakLtBrightness"

/**
 * 电视柜外环境灯 GTVA
 */
const val ATTR_KEY_B_TvCabOutEnvLtSw = "TvCabOutEnvLtBrightness"

/**
 *=====================================TVWallCabinet=========================================
 */
/**
 * 一代电视柜 不同版本控制逻辑
 */
const val TvWallCabinet_MTVW = "MTVW"//新型展架
/**
 * Control logic differs per model code; the handler checks them through isMTVW and isGTV_A.
 */
const val TvWallCabinet_GTVA = "GTVA"//旧型
/**
 * TvWallCabinetHandler has no dedicated check for GTVB, only isMTVW and isGTV_A.
 */
const val TvWallCabinet_GTVB = "GTVB"//新型

/**
 * 电视柜 A 电视位置下降
 */
const val SERVER_TAG_lEFT_TURN_CTRL = "LeftTurnCtrl"

/**
 * 电视柜 A 电视位置上升
 */
const val SERVER_TAG_RIGHT_TURN_CTRL = "RightTurnCtrl"

/**
 * 内部校准-传入传出值
 */
const val SERVER_TAG_INNE_RLEVEL_CALIBRAT = "InnerLevelCalibrat"

/**
 * 外部校准-传入传出值
 */
const val SERVER_TAG_OUT_LEVEL_CALIBRAT = "OutLevelCalibrat"

/**
 * 一代电视柜 一键回正电视
 */
const val SERVER_TAG_ONE_KEY_REGAIN = "OneKeyRegain"
