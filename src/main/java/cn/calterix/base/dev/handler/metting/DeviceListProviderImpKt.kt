package cn.calterix.base.dev.handler.metting

/**
 * open  :开启
 * close  : 关闭
 */

val Scene_Talk = "8182529149851729920"

val Scene_Projection = "8182528962972155904"
/**
 * Opening and closing are separate scene ids rather than one scene that toggles.
 */
val Scene_Open_Projection = "8182528002263154688"
val Scene_Close_Projection = "8182528699559247872"

val Scene_Open_Air_Exhaust = "8132484803797123072"
val Scene_Close_Air_Exhaust = "8132533801499426816"

val Scene_Leave = "8182529427942080512"


val Scene_Open_Metting_Room = "8193692259804839936"

val Scene_Open_Temper = "8193699212828016640"
