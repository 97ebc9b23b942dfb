/*
 * Holds the settings for one row of ItemListView: texts, colours, switch and line flags, and two
 * callbacks, which ItemView's bindItem applies to the row.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import java.io.Serializable

/**
 * Rows are looked up by tag, and the first match wins.
 */
data class Item(
    var tag: String = "head",
    var title: String = "",
    var subTitle: String = "",
    var subTitleColor: Int = 0xff9ea1b2.toInt(),
    var subClickColor: Int = 0xff1d202f.toInt(),
    var isBotton: Boolean = false,
    var isSwitch: Boolean = false,
    var switchCompat: Boolean = false,
    var switchEnabled: Boolean = true,
    var isLine: Boolean = true,
    var isClick: Boolean = false,
    var buttonId: Int = 0,
    var onEnabled: () -> Unit = {},
    val onClick: (context: Context, view: ItemView) -> Unit = { _: Context, _: ItemView -> }
) : Serializable
