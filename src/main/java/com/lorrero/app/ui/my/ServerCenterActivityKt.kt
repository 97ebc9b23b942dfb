package com.lorrero.app.ui.my

/**
 * Matched in ServerCenterActivity.onRequestPermissionsResult, so it must differ from other request
 * codes used there.
 */
const val REQUEST_CODE_CALL_PERMISSION = 10111
