package cn.calterix.base.base

import android.app.Application
import cn.calterix.base.push.PushHelper
import cn.calterix.base.ui.TokenManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The base module's init: push is prepared first, then the app's access token is fetched (and
 * kept fresh) by [TokenManager].
 */
class BaseModuleInit : IModuleInit {

    override fun onInitAhead(application: Application): Boolean {
        PushHelper.preInit(application, BaseApplication.getEnvironment())
        return false
    }

    override fun onInitLow(application: Application): Boolean {
        GlobalScope.launch(Dispatchers.IO) { TokenManager.getToken() }
        return false
    }
}
