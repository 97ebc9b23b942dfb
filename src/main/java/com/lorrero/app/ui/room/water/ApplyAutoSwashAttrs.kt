/*
 * Hands each AutoDirectSwashParam or AutoReverseSwashParam value, in list order, to autoDirect or
 * autoReverse; other keys are skipped.
 */
package com.lorrero.app.ui.room.water

import cn.calterix.base.data.model.room.DeviceAttrBean

internal suspend fun AutoSettingActivity.applyAutoSwashAttrs(attrs: DeviceAttrBean) {
    for (attr in attrs) {
        if (attr.deviceAttrKey == "AutoDirectSwashParam")
            autoDirect(attr.deviceAttrValue)
        if (attr.deviceAttrKey == "AutoReverseSwashParam")
            autoReverse(attr.deviceAttrValue)
    }
}
