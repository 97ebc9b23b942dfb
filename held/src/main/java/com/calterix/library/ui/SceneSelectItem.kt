/*
 * Builds an IfItem whose status and two HTML lines contrast the any-condition and all-condition
 * modes, with isFirst false.
 */
package com.calterix.library.ui

import android.text.Html
import com.calterix.library.model.IfItem

object SceneSelectItem : () -> IfItem {

    override fun invoke() = IfItem(
        status = "当有多个触发条件时",
        titleHtml = Html.fromHtml("满足 <font color=\"#1A68D8\">任一条件</font> 即可执行操作"),
        subTitle = Html.fromHtml("满足 <font color=\"#1A68D8\">所有条件</font> 即可执行操作"),
        isFirst = false
    )
}
