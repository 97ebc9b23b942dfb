/*
 * Callback pair a listener receives around an attribute change, each given the provider.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger

import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * 属性变化监听
 */
interface OnTriggerListener<P : AttrProvider> {

    fun onBeforeAttrChanged(attrProvider: P)

    fun onAfterAttrChanged(attrProvider: P)
}
