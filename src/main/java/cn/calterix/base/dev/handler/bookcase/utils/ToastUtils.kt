/*
 * Shows a short, centered toast built from a custom layout, putting the message into its text view
 * and a drawable into its image view.
 */
package cn.calterix.base.dev.handler.bookcase.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.calterix.base.R

object ToastUtils {

  fun show(
    context: Context, message: String,
    iconRes: Int = R.drawable.ic_slice_24
  ) {
    val view = View.inflate(context, R.layout.toast_view, null)
    view.findViewById<TextView>(R.id.tvTip).text = message
    view.findViewById<ImageView>(R.id.ivIcon).setImageResource(iconRes)
    val toast = Toast(context)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    // The inflated layout replaces the default toast look. It is inflated anew, with no parent, on
    // every call, and the icon falls back to a fixed drawable when the caller gives none.
    toast.view = view
    toast.show()
  }
}
