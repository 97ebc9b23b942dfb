/*
 * Holds the display text and visibility flags for a two-option trigger chooser, which defaults to
 * the timed-trigger and device-trigger labels.
 */
package com.calterix.library.model

data class IfItem(
    var title: CharSequence = "添加触发条件",
    var item1Title: CharSequence = "定时触发",
    var item1SubTitle: CharSequence = "如：早上06:00",
    var item2Title: CharSequence = "设备触发",
    var item2SubTitle: CharSequence = "如：打开空调 | 一楼主卧",
    var subVisible: Boolean = true,
    var itemVisible1: Boolean = true,
    var itemVisible2: Boolean = true
)
