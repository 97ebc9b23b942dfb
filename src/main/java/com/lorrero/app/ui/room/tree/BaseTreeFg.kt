/*
 * Casts the host activity to TreeAct in onCreate and exposes it as act; any other host throws
 * ClassCastException.
 */
package com.lorrero.app.ui.room.tree

import android.os.Bundle

import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment

abstract class BaseTreeFg : BaseDialogFragment() {
    lateinit var act: TreeAct
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        act = activity as TreeAct
    }
}
