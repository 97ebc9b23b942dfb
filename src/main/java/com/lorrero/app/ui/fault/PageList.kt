/*
 * Holds a generic page of rows with its counts and footer text.
 */
package com.lorrero.app.ui.fault

data class PageList<T> (
    val total : Int,
    val records : Int,
    val rows : List<T>,
    val footer : List<String>
)
