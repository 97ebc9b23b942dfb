package cn.calterix.base.config

import android.app.Application
import cn.calterix.base.base.IModuleInit

/**
 * Runs the init of every module that [ModuleLifecycleReflex] names and that is in the app; a name
 * whose class isn't there is skipped.
 */
class ModuleLifecycleConfig private constructor() {

    companion object {
        private val holder by lazy { ModuleLifecycleConfig() }

        @JvmStatic
        fun getInstance() = holder
    }

    private val modules: List<IModuleInit> by lazy {
        ModuleLifecycleReflex.initModuleNames.mapNotNull { name ->
            try {
                Class.forName(name).newInstance() as IModuleInit
            } catch (e: ClassNotFoundException) {
                null
            }
        }
    }

    fun initModuleAhead(application: Application) {
        modules.forEach { it.onInitAhead(application) }
    }

    fun initModuleLow(application: Application) {
        modules.forEach { it.onInitLow(application) }
    }
}
