/*
 * Supplies a fresh IfItem with isBind false on each invocation.
 */
package com.calterix.library.ui

import com.calterix.library.model.IfItem

object SceneOneItem : () -> IfItem {

    override fun invoke() = IfItem(
        isBind = false
    )
}
