/*
 * Shows the offline layout with its title text set from title, which the activity fills with the
 * device name.
 */
package com.lorrero.app.ui.room.bookCase

import android.view.View
import android.widget.TextView

import com.lorrero.app.R

class BookCaseOfflineFragment: BaseBookCaseFragment() {

    var title = "智能书柜"
    override fun getLayoutId(): Int {
        return R.layout.fragment_book_case_offline
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view!!.findViewById<TextView>(R.id.tvTitle).text = title
    }


}
