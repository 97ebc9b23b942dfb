package com.lorrero.app.ui.cook

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrero.app.R

/**
 * Asks before a recipe is added to the meal preparation: the given layout shows the recipe name
 * in tv_name; tv_confirm runs [onConfirm] and closes, tv_cancel only closes.
 */
object CookSelectedDialog {
    @JvmStatic
    fun showDialog(activity: Activity, layoutId: Int, name: String, onConfirm: () -> Unit): AlertDialog {
        val view = activity.layoutInflater.inflate(layoutId, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        view.findViewById<TextView>(R.id.tv_name)?.text = name
        view.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
        dialog.show()
        return dialog
    }
}
