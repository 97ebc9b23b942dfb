/*
 * Shows the details of one event, using the id and title passed in the starting intent. The
 * toolbar title is set at once, and the body is filled in after roomService.eventDetail returns
 * through the view model.
 */
package com.lorrero.app.ui.room.door

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.ok
import com.lorrero.app.R

class EventDetailActivity : BasicActivity<BasicViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A white status bar with the light flag keeps the status icons dark enough to see.
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_event_detail)
        val id = intent.getStringExtra("id")
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        viewModel.request(true, {
            it
        }) {
            // id!! throws if the intent carried no "id" extra.
            AliRepository.roomService.eventDetail(id!!)
        }.observe(this) {
            // A null or failed response leaves the fields as the layout defines them.
            it ?: return@observe
            if (!it.ok())return@observe
            // Joins the home and room names with a middle dot, for example "Home·Kitchen".
            findViewById<TextView>(R.id.tv_top).text = "${it.data.homeName}·${it.data.roomName}"
            findViewById<TextView>(R.id.tv_content).text = it.data.content
            findViewById<TextView>(R.id.tv_time).text = it.data.createTime
        }
    }
}
