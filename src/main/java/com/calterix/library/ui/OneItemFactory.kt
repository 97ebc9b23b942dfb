package com.calterix.library.ui

import com.calterix.library.model.IfItem

object OneItemFactory : () -> IfItem {
    /**
     * Every field keeps its IfItem default.
     */
    override fun invoke(): IfItem {
        return IfItem()
    }
}
