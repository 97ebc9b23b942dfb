/*
 * Returns the two trigger headings: index 0 reads all conditions, index 1 any condition.
 */
package com.calterix.library.ui

import android.text.Html
import android.text.Spanned

object SceneTitles : () -> Array<Spanned> {

    override fun invoke() = arrayOf(
        Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">所有条件"),
        Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">任一条件"),
    )
}
