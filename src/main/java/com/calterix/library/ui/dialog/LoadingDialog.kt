/*
 * Shows the loading layout in a dialog whose window has no background dim, a transparent
 * background and a transparent status bar.
 */
package com.calterix.library.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import com.calterix.library.R

class LoadingDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.ifttt_layout_loading)
        window?.apply {
            setDimAmount(0F)
            statusBarColor = Color.TRANSPARENT
            this.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Back presses and outside taps cannot close it; callers must dismiss it.
        setCancelable(false)
    }
}
