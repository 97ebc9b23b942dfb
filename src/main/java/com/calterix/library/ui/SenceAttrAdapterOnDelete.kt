package com.calterix.library.ui

/**
 * A delete callback whose invoke does nothing.
 */
object SenceAttrAdapterOnDelete : () -> Unit {
    override fun invoke() {
        //删除item的回调
    }
}
