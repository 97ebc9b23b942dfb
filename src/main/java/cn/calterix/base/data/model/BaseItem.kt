package cn.calterix.base.data.model

import cn.calterix.base.data.json.ToJson

interface BaseItem : ToJson {
    /**
     * Defaults to TYPE_DEV (99); implementers may override with TYPE_SCENE, TYPE_SENSOR or
     * TYPE_TITLE.
     */
    val iType: Int
        get() = TYPE_DEV
}
