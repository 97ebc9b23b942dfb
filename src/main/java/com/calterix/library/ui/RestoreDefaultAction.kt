/*
 * Callback that resets the scene detail activity by calling restoreDefault.
 */
package com.calterix.library.ui

internal class RestoreDefaultAction(private val activity: SenceDetailActivity):(() -> Unit)
{
    override fun invoke() {
        activity.restoreDefault()
    }

}
