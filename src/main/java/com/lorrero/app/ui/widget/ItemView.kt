/*
 * A reusable settings-style row. The init block inflates item_common into itself and caches its
 * child views, and bindItem copies one Item's fields onto them, choosing an icon, a subtitle or a
 * switch for the right side. The row-level listener is set again on each bind. The child listeners
 * are installed once in init and read the onClick property only when tapped, so they use whatever
 * bindItem stored last. Exceptions thrown by these click callbacks are caught by runCatching and
 * dropped.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import com.lorrero.app.R

class ItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var tvTitle: TextView
    var tvSubtitle: TextView
    var rightIcon: AppCompatImageView
    var itemSwitch: SwitchCompat
    var vline: View
    var viewTop: View
    var onClick: (context: Context, itemview: ItemView) -> Unit = { _, _ -> }
    var onEnabled: () -> Unit = {}

    init {
        // Inflating with this as the root attaches the layout's children directly to the row, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_common, this)
        tvTitle = findViewById(R.id.tv_title)
        tvSubtitle = findViewById(R.id.tv_subtitle)
        rightIcon = findViewById(R.id.right_icon)
        itemSwitch = findViewById(R.id.item_switch)
        vline = findViewById(R.id.vline)
        viewTop = findViewById(R.id.view_top)
        viewTop.visibility = GONE
        rightIcon.setOnClickListener { onClick.runCatching { this.invoke(context, this@ItemView) } }
        itemSwitch.setOnClickListener {
            onClick.runCatching {
                this.invoke(
                    context,
                    this@ItemView
                )
            }
        }
        tvSubtitle.setOnClickListener { onClick.runCatching { this.invoke(context, this@ItemView) } }
        // Taps on viewTop go to onEnabled, not onClick; bindItem makes it visible only while a
        // bound switch is disabled.
        viewTop.setOnClickListener { onEnabled() }
    }


    fun bindItem(item: Item) {
        tvTitle.text = item.title
        tvSubtitle.setTextColor(item.subTitleColor)
        tvSubtitle.text = item.subTitle
        // Views change here only when isBotton is true. A nonzero buttonId shows rightIcon with
        // that background, while zero shows rightIcon plus a subtitle tinted subClickColor.
        if (item.isBotton) {
            if (item.buttonId != 0) {
                rightIcon.visible
                rightIcon.setBackgroundResource(item.buttonId)
                tvSubtitle.gone
                itemSwitch.gone
            } else {
                rightIcon.visible
                tvSubtitle.setTextColor(item.subClickColor)
                tvSubtitle.visible
                itemSwitch.gone
            }
        }
        if (item.isClick) setOnClickListener {
            item.onClick.runCatching { this.invoke(context, this@ItemView) }
        } else {
            setOnClickListener(null)
            isClickable = false
        }
        // This runs after the isBotton block, so a switch row hides any icon and subtitle that
        // block may have shown.
        if (item.isSwitch) {
            rightIcon.gone
            tvSubtitle.gone
            itemSwitch.visible
            itemSwitch.isChecked = item.switchCompat
            itemSwitch.isEnabled = item.switchEnabled
            viewTop.visibility = if (item.switchEnabled) GONE else VISIBLE
        } else {
            itemSwitch.gone
            viewTop.visibility = GONE
        }
        when (item.isLine) {
            true -> vline.visible
            false -> vline.gone
        }
        onClick = item.onClick
        onEnabled = item.onEnabled
    }
}
