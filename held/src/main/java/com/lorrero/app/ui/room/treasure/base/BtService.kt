package com.lorrero.app.ui.room.treasure.base

import java.util.UUID

/**
 * These codes are only compared by value, so each must stay distinct from every other code and
 * type. The UUIDs below follow the Bluetooth base UUID form.
 */
const val CODE_SUCCESS = 432101234//蓝牙操作成功
const val CODE_FINISHED = 369963//蓝牙操作结束
const val STATE_CONN_START = 456654//蓝牙开始连接
const val STATE_CONN_FAILED = 789987//蓝牙连接失败
const val TYPE_CLOSE = 852//关锁
const val TYPE_OPEN = 1221//开锁
const val TYPE_OPEN_L = 777//开左锁
const val TYPE_OPEN_R = 888//开右锁
const val TYPE_CLOSE_L = 666//关左锁
const val TYPE_CLOSE_R = 555//关右锁
const val TYPE_PAUSE = 258//锁停止
const val TYPE_ERROR = -499//锁错误
const val TYPE_PSW_WRONG = -456//密码错误
//蓝牙服务
val UUID_SERVICE = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb")
//需要订阅的蓝牙Notify特征
val UUID_CHAR_READ_NOTIFY = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
//Notify特征的描述符
val UUID_DESC_NOTITY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
//写入数据到Write特征
val UUID_CHAR_WRITE = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb")
