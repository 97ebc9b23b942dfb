/*
 * Lists wardrobe control attributes, each with a display title, a selector drawable and a hasMore
 * flag; iconRes is mutable, so changing it affects every user of that constant.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.R

enum class ControlAttrType(
    val title: String,
    var iconRes: Int,

    val hasMore: Boolean
) {
    柜内循环("柜内循环", R.drawable.selector_wardronbe_inner, true),
    柜外循环("柜外循环", R.drawable.selector_wardronbe_outer, false),
    风速("风速", R.drawable.selector_wind_speed_3_w, true),
    除螨程度("除螨程度", R.drawable.selector_wardronbe_mode_9_0, true),
    烘干程度("烘干程度", R.drawable.selector_wardronbe_mode_6_0, true),
    附加("附加", R.drawable.selector_wardronbe_expennd, true),
}
