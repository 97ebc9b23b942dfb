/*
 * Screen that attaches a SelectBindVoiceAdapter to its RecyclerView in initView, in the same way
 * as the play record list.
 */
package com.lorrero.app.ui.room.alarmHost

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.activity_select_bind_voice.*

class SelectBindVoiceActivity : BaseAct() {
    private val adapter = SelectBindVoiceAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_bind_voice
    }

    override fun initView() {
        super.initView()

        recyclerView.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the adapter's items as the activity is torn down.
        adapter.itemData.clear()
    }
}
