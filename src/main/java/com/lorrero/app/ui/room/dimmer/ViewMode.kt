/*
 * Private file-level brightness state constants, 0 and 100, plus a tag.
 */
package com.lorrero.app.ui.room.dimmer

private const val STATE_BRIGHTNESS_CLOSE = 0
private const val STATE_BRIGHTNESS_OPEN_ = 100

private const val SERVER_TAG = "lightCtrl"
