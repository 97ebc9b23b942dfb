/*
 * JSON-convertible items report a type code, which is TYPE_DEV (99) unless an implementer
 * overrides it.
 */
package cn.calterix.base.data.model

import cn.calterix.base.data.json.ToJson

interface BaseItem : ToJson {
    val iType: Int
        get() = TYPE_DEV
}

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
