package com.lorrero.app.base

import cn.calterix.base.base.BaseApplication

class App : BaseApplication() {

    companion object {
        lateinit var app: App
    }

    override fun onCreate() {
        app = this
        super.onCreate()
    }
}
