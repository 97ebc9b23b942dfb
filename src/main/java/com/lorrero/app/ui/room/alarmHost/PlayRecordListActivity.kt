/*
 * Screen that attaches a PlayRecordAdapter to the layout's RecyclerView in initView.
 */
package com.lorrero.app.ui.room.alarmHost

import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.activity_alarm_host_play_record.*

/**
 * 播放记录
 */
class PlayRecordListActivity : BaseAct() {
    private val adapter = PlayRecordAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_host_play_record
    }

    override fun initView() {
        super.initView()

        recyclerView.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the list held by the adapter once the screen is being destroyed.
        adapter.itemData.clear()
    }
}
