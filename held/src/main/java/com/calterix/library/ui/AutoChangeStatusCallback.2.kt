package com.calterix.library.ui

/**
 * A null message does nothing. Otherwise block runs first, then the message is toasted.
 */
class AutoChangeStatusCallback(val block: () -> Unit, val fragment: SubIntellectFragment) :
    (String?) -> Unit {
    override fun invoke(s: String?) {
        s?.let {
            block()
            fragment.commonModel?.commonBehavior?.toast(it)
        }
    }
}
