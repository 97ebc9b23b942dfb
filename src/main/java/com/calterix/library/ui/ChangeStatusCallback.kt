/*
 * On a non-null message, sets isInRoomHide to the inverse of isShow, "N" when shown and "Y" when
 * hidden. It then toasts the message.
 */
package com.calterix.library.ui

import com.calterix.library.model.Scence

internal class ChangeStatusCallback(
    private val scene: Scence,
    private val isShow: Boolean,
    private val fragment: SubExclusiveFragment
) : (String?) -> Unit {

    override fun invoke(it: String?) {
        it?.let {
            scene.isInRoomHide = if (isShow) "N" else "Y"
            fragment.commonModel?.let { model ->
                model.commonBehavior?.toast(it)
            }
        }
    }
}
