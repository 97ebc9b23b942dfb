/*
 * Declares ahead and low-priority initialization hooks that take the Application.
 */
package cn.calterix.base.base

import android.app.Application

interface IModuleInit {

    fun onInitAhead(application: Application): Boolean

    fun onInitLow(application: Application): Boolean
}
