package com.calterix.library.ui

/**
 * Passed where a delete callback is required; deleting runs no extra work.
 */
internal object SenceAttrAdaterOnDelete : () -> Unit {
    override fun invoke() {
        // Nothing to do on delete
    }

}
