@file:JvmName("BaseItemKt")

package cn.calterix.base.data.model

/**
 * item的类型
 */
const val TYPE_DEV = 99

/**
 * 场景
 */
const val TYPE_SCENE = 88

/**
 * 传感器
 */
const val TYPE_SENSOR = 77

/**
 * 分类名称
 */
const val TYPE_TITLE = 999
