package cn.calterix.base.data.model.room.udp

import com.blankj.utilcode.util.SPUtils

/** Values kept on the phone for the home's LAN devices (gateway address, light colours...). */
fun getStr(key: String, default: String = ""): String = SPUtils.getInstance().getString(key, default)

fun saveString(key: String, value: String) = SPUtils.getInstance().put(key, value)

fun getInt(key: String, default: Int = 0): Int = SPUtils.getInstance().getInt(key, default)

fun saveInt(key: String, value: Int) = SPUtils.getInstance().put(key, value)
