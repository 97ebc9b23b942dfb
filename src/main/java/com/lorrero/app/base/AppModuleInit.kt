package com.lorrero.app.base

import android.app.Application
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.base.IModuleInit
import cn.calterix.base.push.PushHelper
import com.lorrero.app.ui.cook.CookTaskTipsHelper

/**
 * The app module's init: push registration, once the base module has prepared it.
 */
class AppModuleInit : IModuleInit {

    override fun onInitAhead(application: Application): Boolean {
        // The kitchen screens share one cook-timer tip helper.
        CookTaskTipsHelper.initInstance()
        return false
    }

    override fun onInitLow(application: Application): Boolean {
        if (BaseApplication.isMainProcess()) PushHelper.initUmeng(application, BaseApplication.getEnvironment())
        return false
    }
}
