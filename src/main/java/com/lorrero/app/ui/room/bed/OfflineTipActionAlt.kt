/*
 * Holds the same offline tip snackbar lambda under a separate private name.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.utils.SnackbarExtUtils

private val OfflineTipActionAlt = { SnackbarExtUtils.showTipView("设备离线不可控") }
