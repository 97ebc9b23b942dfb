/*
 * Registers the light and dark styles with QMUI's default skin manager under indices 1 and 2.
 * Later calls switch and read the skin through that same default instance.
 */
package com.lorrero.app.manager

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.lorrero.app.R
import com.qmuiteam.qmui.skin.QMUISkinManager

/**
 * The app's QMUI skins: 1 light, 2 dark.
 */
object QDSkinManager {

    const val SKIN_LIGHT = 1
    const val SKIN_DARK = 2

    fun install(context: Context) {
        val skinManager = QMUISkinManager.defaultInstance(context)
        skinManager.addSkin(SKIN_LIGHT, R.style.app_skin_light)
        skinManager.addSkin(SKIN_DARK, R.style.app_skin_dark)
        // Every install call resets the current skin to light, whatever skin was chosen before.
        skinManager.changeSkin(SKIN_LIGHT)
    }

    fun changeSkin(index: Int) {
        QMUISkinManager.defaultInstance(Utils.getApp()).changeSkin(index)
    }

    fun getCurrentSkin(): Int = QMUISkinManager.defaultInstance(Utils.getApp()).currentSkin
}
