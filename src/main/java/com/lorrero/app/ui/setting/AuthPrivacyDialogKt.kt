package com.lorrero.app.ui.setting

/**
 * Key for the agree flag, written by the dialog buttons and read by isAuthPrivacy().
 */
const val SP_KEY_AUTH_PRIVACY = "sp_key_auth_privacy"
const val SP_KEY_AUTH_PRIVACY2 = "sp_key_auth_privacy2"
