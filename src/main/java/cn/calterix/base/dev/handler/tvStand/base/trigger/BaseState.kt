package cn.calterix.base.dev.handler.tvStand.base.trigger

import cn.calterix.base.dev.handler.tvStand.base.BaseView

/**
 * 状态监听的基类
 */
abstract class BaseState<V : BaseView>(
    val view: V
) : State
