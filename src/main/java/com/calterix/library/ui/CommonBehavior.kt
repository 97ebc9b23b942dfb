/*
 * Screen actions CommonActivity implements and passes to its view model through bind; Activity's
 * own finish satisfies the last one.
 */
package com.calterix.library.ui

interface CommonBehavior {
    fun loading()
    fun close()
    fun toast(msg: String)
    fun finish()
}
