/*
 * Lists the two ways of adding a book: typing it in or scanning.
 */
package com.lorrero.app.ui.room.bookCase.v2

enum class AddType {
    input, scan
}
