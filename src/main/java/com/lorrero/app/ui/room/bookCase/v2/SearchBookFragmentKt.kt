@file:JvmName("SearchBookFragmentKt")

package com.lorrero.app.ui.room.bookCase.v2

/**
 * SPUtils key that holds the search history as a JSON list of TagFlowBean.
 */
const val BOOK_SEARCH_HISTORY = "book_search_history"
