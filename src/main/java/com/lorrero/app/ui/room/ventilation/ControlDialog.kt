/*
 * Shows a dialog for a ventilation device whose start, stop and close controls each report a Type
 * to the caller's onClick. The dialog itself is passed along, so the callback can dismiss it. The
 * corner close icon only dismisses. setName and setStatus fill in the title and the state picture,
 * and both return the dialog so calls can be chained.
 */
package com.lorrero.app.ui.room.ventilation

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.R

class ControlDialog(context: Context, onClick: (dialog: Dialog, select: Type) -> Unit) :
    Dialog(context) {

    /**
     * Action chosen in the dialog. CLOSE is a command passed to onClick, separate from the
     * iv_close icon, which only dismisses.
     */
    enum class Type {
        START,
        STOP,
        CLOSE;
    }

    init {
        setContentView(R.layout.window_control_dialog)
        findViewById<AppCompatImageView>(R.id.iv_close)
            .onSingleClick { dismiss() }
        // Each action has an icon and a text label wired to the same Type, so either one triggers
        // it.
        findViewById<AppCompatImageView>(R.id.control_start).onSingleClick {
            onClick.invoke(this, Type.START)
        }
        findViewById<AppCompatImageView>(R.id.control_stop).onSingleClick {
            onClick.invoke(this, Type.STOP)
        }
        findViewById<AppCompatImageView>(R.id.control_close).onSingleClick {
            onClick.invoke(this, Type.CLOSE)
        }
        findViewById<TextView>(R.id.tv_start).onSingleClick {
            onClick.invoke(this, Type.START)
        }
        findViewById<TextView>(R.id.tv_stop).onSingleClick {
            onClick.invoke(this, Type.STOP)
        }
        findViewById<TextView>(R.id.tv_close).onSingleClick {
            onClick.invoke(this, Type.CLOSE)
        }
    }

    // Ignores repeated clicks within 800 ms, except on checkable views
    private fun <T : View> T.onSingleClick(block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The gap must be strictly greater than 800 ms: clicks at 1000 and 1800 let only the
            // first through, while 1000 and 1801 both pass. Checkable views skip the check but
            // still record the time.
            if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }

    fun setName(name: String): ControlDialog {
        findViewById<TextView>(R.id.tv_name)
            .setText(name)
        return this
    }

    /**
     * true shows the open picture and false the closed one, set as the background of window_bg.
     */
    fun setStatus(bool: Boolean):ControlDialog {
        findViewById<AppCompatImageView>(R.id.window_bg)
            .apply {
                if (bool) {
                    setBackgroundResource(R.drawable.devicepage_pic_freshair_tophungwindow_open)
                } else {
                    setBackgroundResource(R.drawable.devicepage_pic_freshair_tophungwindow_close)
                }
            }
        return this
    }

}
