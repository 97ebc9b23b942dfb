package com.calterix.library.ui

internal class AutoChangeStatusCallback(
    private val block: () -> Unit,
    private val fragment: SubExclusiveFragment
) : (String?) -> Unit {

    override fun invoke(it: String?) {
        // A null message skips both the block and the toast.
        it?.let {
            block()
            fragment.commonModel?.let { model ->
                model.commonBehavior?.toast(it)
            }
        }
    }
}
