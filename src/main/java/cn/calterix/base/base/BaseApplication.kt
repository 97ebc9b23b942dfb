/*
 * Keeps a process-wide reference to the running application and, on creation, triggers ahead and
 * low-priority module initialization through ModuleLifecycleConfig unless a subclass turns that
 * off. appContext is assigned first in onCreate, so the companion helpers work only after that
 * point.
 */
package cn.calterix.base.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import cn.calterix.base.config.ModuleLifecycleConfig
import cn.calterix.base.data.http.ServiceCreator

open class BaseApplication : Application() {

    companion object {

        lateinit var appContext: BaseApplication

        /**
         * Always returns the OFFICIAL environment value; nothing else can be selected.
         */
        fun getEnvironment() = ServiceCreator.Environment.OFFICIAL.value

        /**
         * An empty name from getPid, meaning the pid was not found among running processes, is
         * treated as the main process.
         */
        fun isMainProcess(): Boolean {
                val pid = getPid(Process.myPid())
                return if (TextUtils.isEmpty(pid)) {
                    true
                } else appContext.packageName == pid
            }

        /**
         * 得到进程名
         */
        private fun getPid(pid: Int): String {
            // Despite its name, this returns the process name for the given pid, or an empty
            // string when no running process matches.
            val manager = appContext
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (processInfo in manager.runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
            return ""
        }
    }

    /**
     * 是否自动执行父类的模块初始化方法
     */
    protected var superOldModuleInit = true

    override fun onCreate() {
        // Assigned before super.onCreate and module init, so code they run can already reach
        // appContext.
        appContext = this

        super.onCreate()

        if (superOldModuleInit) {
            //提前初始化组件
            ModuleLifecycleConfig.getInstance().initModuleAhead(this)
            //初始化低优先级组件
            ModuleLifecycleConfig.getInstance().initModuleLow(this)
        }
    }
}
