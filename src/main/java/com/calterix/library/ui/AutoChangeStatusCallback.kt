/*
 * Result callback that, for a non-null message, runs the supplied block and then toasts the
 * message through the common model's behavior. If the model or its behavior is null, it shows no
 * toast.
 */
package com.calterix.library.ui

import com.calterix.library.model.viewmodel.CommonModel

internal class AutoChangeStatusCallback(
    private val block: () -> Unit,
    private val commonModel: () -> CommonModel?
) : (String?) -> Unit {

    /**
     * The lambda reads fragment.commonModel at each invocation, not at construction.
     */
    constructor(block: () -> Unit, fragment: SubExclusiveFragment) : this(block, { fragment.commonModel })

    constructor(block: () -> Unit, fragment: SubIntellectFragment) : this(block, { fragment.commonModel })

    /**
     * A null message does nothing, not even the block.
     */
    override fun invoke(it: String?) {
        it?.let {
            block()
            commonModel()?.let { model ->
                model.commonBehavior?.toast(it)
            }
        }
    }
}
