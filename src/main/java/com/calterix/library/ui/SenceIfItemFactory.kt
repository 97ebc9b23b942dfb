/*
 * Returns a new IfItem holding fixed prompt texts for adding an action through a device or a
 * scene.
 */
package com.calterix.library.ui

import com.calterix.library.model.IfItem

object SenceIfItemFactory : () -> IfItem {
    override fun invoke(): IfItem {
        return IfItem(
            "添加执行动作", "联动设备", "如：打开空调 | 一楼主卧", "联动场景", "如：启动回家模式 | 一楼客厅"
        )
    }
}
