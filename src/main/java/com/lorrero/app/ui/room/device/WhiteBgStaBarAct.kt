/*
 * Base for device screens with a white toolbar background and immersive status bar styling. It
 * also returns false from hasToRequestAttr unless a subclass overrides it.
 */
package com.lorrero.app.ui.room.device

import com.lorrero.app.R

/**
 * Description: 白色状态栏、白色背景
 */
abstract class WhiteBgStaBarAct : DevBaseAct() {

    override fun initView() {
        super.initView()
        llTb?.setBackgroundResource(R.color.white)
    }

    override fun hasToRequestAttr(): Boolean = false

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun isBlackToolbar(): Boolean = true

    override fun isWhiteStaBar(): Boolean = false

}
