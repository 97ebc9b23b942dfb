/*
 * Minimal view contract: toggle a loading indicator and supply a LifecycleOwner for observing
 * results.
 */
package cn.calterix.base.dev.handler.tvStand.base

import androidx.lifecycle.LifecycleOwner

interface BaseView {
    fun showLoading()
    fun dismissLoading()

    fun providerLifecycleOwner(): LifecycleOwner
}
