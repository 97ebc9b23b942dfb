/*
 * Reads server_url once, the first time the object is used. The auth address reuses the same
 * value.
 */
package com.dranovex.ez.base

import com.blankj.utilcode.util.Utils
import com.dranovex.ez.R

/**
 * 萤石开放平台地址，取自设置 server_url
 */
object Constants {
    @JvmField
    val URL_OPEN_API_SERVER: String = Utils.getApp().getString(R.string.server_url)

    @JvmField
    val URL_OPEN_AUTH_API_SERVER: String = URL_OPEN_API_SERVER
}
