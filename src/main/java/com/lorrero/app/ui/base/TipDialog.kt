/*
 * Picks a number of minutes in steps of 30, from 30 to 480. The add and subtract buttons change
 * text and redraw the label through updateText. Confirm dismisses the dialog and then passes the
 * value to onClick.
 */
package com.lorrero.app.ui.base

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.TextView

import cn.calterix.base.ext.lastClickTime

import com.lorrero.app.R

class TipDialog(context: Context, onClick: (value: Int) -> Unit) : Dialog(context) {
    var text = 30
    init {
        setContentView(R.layout.fg_dialog_tip_new)
        findViewById<TextView>(R.id.tvCancel).clickNoRepeat {
            this.dismiss()
        }
        findViewById<ImageButton>(R.id.btn_add).clickNoRepeat {
            text+=30
            // Adding wraps around: from 480, one add gives 510, which resets to 30.
            if(text > 480) text = 30
            updateText(text)
        }

        findViewById<ImageButton>(R.id.btn_subtract).clickNoRepeat {
            text-=30
            // Subtracting stops at the low end: from 30, one subtract gives 0, which is raised
            // back to 30.
            if(text < 30) text = 30
            updateText(text)
        }
        findViewById<TextView>(R.id.tvConfirm).clickNoRepeat {
            this.dismiss()
            onClick(text)

        }
    }
    /**
     * The label is only drawn here, so callers set a starting value through it and can chain calls
     * on the returned dialog.
     */
    fun updateText(value:Int):TipDialog{
        text = value
        findViewById<TextView>(R.id.tv_value).text = "${text}分钟"
        return this
    }
}

// Ignores clicks arriving within [time] ms of the previous accepted click, except on Checkable views.
private inline fun <T : View> T.clickNoRepeat(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
