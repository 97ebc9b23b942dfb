/*
 * Shows a list screen titled as a water-immersion alarm record. initView sets the title and
 * toolbar buttons and attaches a vertical RecyclerView bound to a new AlarmRecordAdapter.
 * getLayoutId gives the base class its layout.
 */
package com.lorrero.app.ui.room.alarm

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.R
import com.lorrero.app.ui.room.alarm.adapter.AlarmRecordAdapter
import com.lorrero.app.ui.room.device.DevBaseAct

class SixAndOneRecordActivity : DevBaseAct() {

    companion object {
        val TAG = AlarmActivity::class.java.simpleName
        fun generalIntent(context: Context):Intent {
            val intent = Intent(context,SixAndOneRecordActivity::class.java)
            return intent
        }
    }

    /**
     * Created in initView, so it must not be read before that runs, or lateinit throws.
     */
    private lateinit var adapter:AlarmRecordAdapter
    override fun initView() {
        super.initView()

        tvCenter?.text = "水浸告警记录"
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        ivRefresh?.visibility = View.GONE

        val layoutManager = LinearLayoutManager(baseContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = AlarmRecordAdapter()
        findViewById<RecyclerView>(R.id.rvRecord).let {recyclerView->
            recyclerView.layoutManager=layoutManager
            recyclerView.adapter=adapter
            // Lets the list take part in nested scrolling with a scrolling parent.
            recyclerView.isNestedScrollingEnabled=true

        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_six_and_one_record
    }


}
