/*
 * Lambda that shows a fixed offline tip snackbar when it is invoked.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.utils.SnackbarExtUtils

private val OfflineTipAction = { SnackbarExtUtils.showTipView("设备离线不可控") }
