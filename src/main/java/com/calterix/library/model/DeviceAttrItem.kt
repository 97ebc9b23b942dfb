/*
 * Contract for an item with a title and a settable subtitle.
 */
package com.calterix.library.model

interface DeviceAttrItem {
    fun getTitle(): String

    fun getSubtitle(): String

    fun setSubtitle(value: String)
}
