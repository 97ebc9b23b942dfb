package com.calterix.library.ui

import com.calterix.library.model.IfItem

object OneItemFactory : () -> IfItem {
    /**
     * Only isTwoChecked is set, and every other field keeps its IfItem default.
     */
    override fun invoke(): IfItem {
        return IfItem(
            isTwoChecked = false
        )
    }
}
