package com.calterix.library.ui

import com.calterix.library.model.IfItem

/**
 * Builds a fresh IfItem of fixed labels on each call.
 */
internal object SenceIfItemFactory:()->IfItem {
    override fun invoke(): IfItem {
        return IfItem(
            "添加执行动作",
            "联动设备",
            "如：打开空调 | 一楼主卧",
            "联动场景",
            "如：启动回家模式 | 一楼客厅"

        )
    }
}
