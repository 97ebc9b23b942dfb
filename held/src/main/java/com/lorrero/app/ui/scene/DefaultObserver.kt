package com.lorrero.app.ui.scene

import androidx.lifecycle.Observer
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.ui.home.BaseAct
import java.lang.ref.WeakReference

class DefaultObserver<T>(
    activity: BaseAct,
    val block: (Resource<out T>) -> Unit
) : Observer<Resource<out T>> {

    /**
     * Held weakly so this observer never keeps the activity alive; once it is collected, the
     * loading calls are skipped.
     */
    var act: WeakReference<BaseAct>? = WeakReference(activity)

    override fun onChanged(it: Resource<out T>?) {
        // A null resource or a null status matches no branch and is ignored.
        when (it?.status) {
            Status.SUCCESS -> {
                act?.get()?.dismissLoading()
                block(it)
            }
            Status.ERROR -> {
                // Errors only show a tip and hide the loading view; block is never called for
                // them.
                SnackbarExtUtils.showTipView(it.message.toString())
                act?.get()?.dismissLoading()
            }
            Status.LOADING -> {
                act?.get()?.showLoading()
            }
            else -> {}
        }
    }
}
