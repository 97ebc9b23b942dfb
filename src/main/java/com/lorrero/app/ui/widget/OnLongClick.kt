/*
 * Declares two no-argument, no-result callbacks, onClick and onLong, for an implementer to supply.
 */
package com.lorrero.app.ui.widget

interface OnLongClick {

    fun onClick()

    fun onLong()
}
