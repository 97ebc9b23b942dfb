/*
 * Click listeners that ignore any click within 500 ms of the last accepted one. The timestamp in
 * ViewClickTime.lastClickTime is shared by both helpers and by every view that uses them.
 */
package cn.calterix.base.utils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 500ms防抖
 */
fun View.setClick(clickAction: () -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - ViewClickTime.lastClickTime >= 500L) {
            ViewClickTime.lastClickTime = currentTimeMillis
            clickAction()
        }
    }
}
fun RecyclerView.ViewHolder.setClick(view: View,clickAction: () -> Unit) {
    view.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // A click on a holder at NO_POSITION is dropped and does not move the shared timestamp.
        if (currentTimeMillis - ViewClickTime.lastClickTime >= 500L && adapterPosition!= RecyclerView.NO_POSITION){
            ViewClickTime.lastClickTime = currentTimeMillis
            clickAction()
        }
    }
}
