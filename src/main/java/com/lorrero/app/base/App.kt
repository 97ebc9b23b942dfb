package com.lorrero.app.base

import cn.calterix.base.base.BaseApplication
import com.blankj.utilcode.util.Utils

class App : BaseApplication() {

    companion object {
        lateinit var app: App
    }

    override fun onCreate() {
        app = this
        // utilcode's own provider does this where the manifests are merged; the host here only
        // starts the app's manifest
        Utils.init(this)
        // before any receiver registers itself on BusUtils
        AppBus.register()
        super.onCreate()
    }
}
