/*
 * Finishes the scene-creation activity when invoked, with no save step.
 */
package com.calterix.library.ui

internal class ExitWithoutSaveAction(
        private val activity: SenceCreateActivity
):()->Unit {
    override fun invoke() {
        activity.finish()
    }
}
