/*
 * Screen that shows a device in three fragment slots (header, body and an optional footer) whose
 * classes are named in the launching intent. It fills the shared MoreModel with the device, the
 * light modes and the room names, and keeps the toolbar title set to the device name. Every touch
 * is also handed to each slot fragment that implements OnEvent, which is how DevFragment
 * subclasses see their tap pattern. Fragments are attached in onCreate, and the device detail is
 * fetched again on each onResume.
 */
package com.lorrero.app.ui.more

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.more.DevMoreLauch.FG_BODY
import com.lorrero.app.ui.more.DevMoreLauch.FG_FOOTER
import com.lorrero.app.ui.more.DevMoreLauch.FG_FOOTER_LIGHTMODE
import com.lorrero.app.ui.more.DevMoreLauch.FG_HEADER
import com.lorrero.app.ui.room.tree.LightModeBean

class DevMoreActivity : BasicActivity<MoreModel>() {

    var device: CommonlyUsedDevice? = null
    var textTitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.run {
            statusBarColor = Color.WHITE
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // The device is kept both here and on the view model, so code that reads the view model
        // sees the same device.
        device = intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice")
        Log.d("DevMoreActivity", "onCreate: " + device?.homeId)

        viewModel.device = device
        // lauch does not put this extra, so the list is null when the screen is started that way.
        viewModel.lightModeList =
            intent.getParcelableArrayListExtra<LightModeBean>(FG_FOOTER_LIGHTMODE)
        val fragmentClassName_header = intent.getStringExtra(FG_HEADER)
        val fragmentClassName_body = intent.getStringExtra(FG_BODY)
        val fragmentClassName_footer = intent.getStringExtra(FG_FOOTER)
        setContentView(R.layout.activity_dev_more)

        textTitle = findViewById(com.dranovex.ez.R.id.tv_title)

        findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // A null or empty class name falls back to the default header or body fragment. The footer
        // slot is filled only when a name is given.
        if (TextUtils.isEmpty(fragmentClassName_header)) {
            attachFg(R.id.fg_header, HeaderFragment.newInstance())
        } else {
            attachFg(fragmentClassName_header!!, R.id.fg_header)
        }
        if (TextUtils.isEmpty(fragmentClassName_body)) {
            attachFg(R.id.fg_body, BodyFragment.newInstance())
        } else {
            attachFg(fragmentClassName_body!!, R.id.fg_body)
        }
        if (!TextUtils.isEmpty(fragmentClassName_footer)) {
            attachFg(fragmentClassName_footer!!, R.id.fg_footer)
        }

        // Room names are loaded only when an account with a home id exists; otherwise onCreate
        // ends here.
        val info = UserManager.accountInfo.value ?: return
        val homeId = info.homeId ?: return

        // The callback stores the raw room items and a list of their names on the view model. The
        // observer makes no use of the value.
        viewModel.queryRoomList(homeId, ""){
            viewModel.roomListItem = it.data
            return@queryRoomList mutableListOf<String>().also { list ->
                it.data?.forEach { item ->
                    list.add(item.name)
                }
            }.also { list -> viewModel.roomList = list }
        }?.observe(this) {

        }


    }

    /**
     * Touches reach the slot fragments before normal dispatch, and the fragments do not change the
     * return value, so views still receive every event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        val header = supportFragmentManager.findFragmentById(R.id.fg_header)
        if (header != null)
            if (header is OnEvent)
                header.dispatchTouchEvent(ev)

        val body = supportFragmentManager.findFragmentById(R.id.fg_body)
        if (body != null)
            if (body is OnEvent)
                body.dispatchTouchEvent(ev)


        val footer = supportFragmentManager.findFragmentById(R.id.fg_footer)
        if (footer != null)
            if (footer is OnEvent)
                footer.dispatchTouchEvent(ev)


        return super.dispatchTouchEvent(ev)
    }

    /**
     * Creates the fragment by reflection through its no-argument constructor. Any error while
     * loading or creating the class is swallowed, and a class that is not a Fragment is ignored;
     * in both cases the slot stays empty.
     */
    fun attachFg(className: String, fgId: Int) {

        try {
            val clazz = Class.forName(className)
            val fg = clazz.newInstance()
            if (fg is Fragment) {
                supportFragmentManager.beginTransaction()
                    .replace(fgId, fg)
                    .commit()
            }
        } catch (e: Throwable) {
        }
    }

    fun attachFg(fgId: Int, fg: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(fgId, fg)
            .commit()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the title and the posted data action follow the latest device
        // detail. Nothing is queried when the device or its id is null.
        device?.id?.let {id ->

            viewModel.queryDeviceDetail(id){
                // The full detail goes to actionData under the tag data, while the returned name
                // feeds the title observer.
                viewModel.actionData.postValue(Action("data",it.data))
                it.data.name
            }?.observe(this){
                textTitle?.text = it
            }

        }
    }
}
