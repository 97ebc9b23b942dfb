/*
 * Registers a module initializer that starts the SDK through SdkInitTool during the low-priority
 * init phase, and only in the main process. Each reported failure makes the same listener schedule
 * another attempt on a pooled thread after a 3-second wait, with no retry count. Both hooks return
 * false.
 */
package com.dranovex.ez.base

import android.app.Application
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.base.IModuleInit
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.dranovex.ez.support.SdkInitTool

class EzModuleInit : IModuleInit {

    override fun onInitAhead(application: Application): Boolean {
        return false
    }

    override fun onInitLow(application: Application): Boolean {
        if (BaseApplication.isMainProcess()) {
            initEzSDK()
        }
        return false
    }


    private fun initEzSDK() {
        SdkInitTool.initSdk(
            Utils.getApp(),
            object : SdkInitTool.InitListener {
                override fun success() {
                    LogUtils.i("EzModuleInit.SdkInitTool.initSdk success ")
                }

                override fun fail(msg: String) {
                    LogUtils.i("EzModuleInit.SdkInitTool.initSdk fail and retry")
                    // The sleep runs on a cached-pool thread, so the caller of fail is not blocked
                    // during the wait.
                    ThreadUtils.getCachedPool().execute {
                        Thread.sleep(3000)//延迟3s后执行重试
                        // Here this is the anonymous listener itself, so a retry that fails
                        // schedules yet another one.
                        SdkInitTool.initSdk(Utils.getApp(), this)
                    }

                }
            }
        )
    }
}
