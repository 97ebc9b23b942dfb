/*
 * On a non-null message, sets the scene's commonlyScene to "Y" or "N" from isCommon and toasts the
 * message through the fragment's common model.
 */
package com.calterix.library.ui

import com.calterix.library.model.Scence

internal class ChangeCommonlySceneCallback(
    private val scene: Scence,
    private val isCommon: Boolean,
    private val fragment: SubExclusiveFragment
) : (String?) -> Unit {

    /**
     * A null message leaves the scene unchanged.
     */
    override fun invoke(it: String?) {
        it?.let {
            scene.commonlyScene = if (isCommon) "Y" else "N"
            fragment.commonModel?.let { model ->
                model.commonBehavior?.toast(it)
            }
        }
    }
}
