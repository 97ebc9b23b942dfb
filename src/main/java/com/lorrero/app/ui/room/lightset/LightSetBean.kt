/*
 * Data holder for a light set's name, mode state, switch, brightness and RGB color, usable as a
 * BaseItem.
 */
package com.lorrero.app.ui.room.lightset

import cn.calterix.base.data.model.BaseItem

import com.lorrero.app.ui.room.tree.TreeColor

data class LightSetBean(
    var name: String? = "",
    var BasicLtModeSta: Long = 0,
    var BasicLtSw: Long = 0,
    var BasicLtBrightness: Long = 0,
    var BasicLtRGBColor: TreeColor = TreeColor()
) : BaseItem
