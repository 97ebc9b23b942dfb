package com.calterix.library.ui

import android.text.Html
import com.calterix.library.model.IfItem

object SelectItemFactory : () -> IfItem {
    override fun invoke(): IfItem {
        // Both texts pass through Html.fromHtml so the coloured span renders.
        return IfItem(
            title = "当有多个触发条件时",
            item1Title = Html.fromHtml("满足 <font color=\"#1A68D8\">任一条件</font> 即可执行操作"),
            item2Title = Html.fromHtml("满足 <font color=\"#1A68D8\">所有条件</font> 即可执行操作"),
            subVisible = false
        )
    }

}
