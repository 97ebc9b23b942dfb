/*
 * Base fragment that casts its host activity to LightSetAct in onCreate, so act is usable from
 * then on.
 */
package com.lorrero.app.ui.room.lightset

import android.os.Bundle

import cn.calterix.base.ui.BaseFg

abstract class BaseLsFg : BaseFg() {
    lateinit var act: LightSetAct
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        act = activity as LightSetAct
    }
}
