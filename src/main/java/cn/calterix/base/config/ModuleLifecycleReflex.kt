/*
 * Holds the fully qualified names of four module init classes as plain strings, in a fixed order,
 * inside a reassignable array that callers can replace.
 */
package cn.calterix.base.config

object ModuleLifecycleReflex {

    private const val BaseInit = "cn.calterix.base.base.BaseModuleInit"
    private const val EzInit = "com.dranovex.ez.base.EzModuleInit"
    private const val AppInit = "com.lorrero.app.base.AppModuleInit"
    private const val LcAppInit = "com.isemciga.lc.base.LcAppModuleInit"

    var initModuleNames = arrayOf(
        BaseInit,
        EzInit,
        AppInit,
        LcAppInit
    )
}
