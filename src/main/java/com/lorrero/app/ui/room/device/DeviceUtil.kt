package com.lorrero.app.ui.room.device

/**
 * Type codes are compared as exact strings. A constant's name is not always the same as its value.
 */
const val DEVICE_TYPE_CKTJ = "CKTJ"  // 窗口推杆（门窗部件）
const val DEVICE_TYPE_DDDT = "DDDT"  // 灯光设备
const val DEVICE_TYPE_ETVG = "ETVG"  // 光触媒空气脉冲消毒净化器
const val DEVICE_TYPE_GCBM = "GCBM"  // 新风ERV（新风模块）
const val DEVICE_TYPE_GTVA = "GTV"  // 空调燃气模块（空调模块）
const val DEVICE_TYPE_KQDK_W = "GCBM-SJ"  // 空气阀门
const val DEVICE_TYPE_AIR_CONTROL = "KQDK"  // 空气阀门
const val DEVICE_TYPE_CDSQ = "CDSQ"  // 门锁
const val DEVICE_TYPE_GGDC = "GGDC"  // 电表
const val DEVICE_TYPE_GCF = "GCF"  //厨房新风净化器
const val DEVICE_TYPE_SKYLIGHT = "KTCM" //天窗
const val DEVICE_TYPE_DBDL = "DBDL" //低压灯
const val DEVICE_TYPE_LD_LCTL = "LD-LCTL" //启停厅灯
const val DEVICE_TYPE_GCFS = "GCFS" //厨房新风
const val DEVICE_TYPE_GSGR = "GSGR"
const val DEVICE_TYPE_MZNO = "MZNO"//门磁

const val KEY_DEVICE = "keyDevice"
