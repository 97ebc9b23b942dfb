/*
 * Pairs an Int value with its label text, and toString() returns only the label.
 */
package com.lorrero.app.ui.room.smartWardrobe

data class SubscribeTime(val value: Int, val text: String) {
    override fun toString(): String {
        return text
    }
}
