/*
 * Shows the settings of the room passed in as an intent extra and opens the rename screen when the
 * name is tapped. The room is read lazily on first use, so initData, the click handler and
 * updateRoomName all work on one instance. updateRoomName changes both that instance's name and
 * the label.
 */
package com.lorrero.app.ui.room.setting

import android.content.Context
import android.content.Intent
import android.view.View
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import kotlinx.android.synthetic.main.act_room_setting.*

class RoomSettingActivity : BaseActivity() {

    companion object {
        private const val KEY_INFO = "INFO"

        @JvmStatic
        fun start(context: Context, bean: RoomListBeanItem) {
            context.startActivity(
                Intent(context, RoomSettingActivity::class.java).putExtra(
                    KEY_INFO,
                    bean
                )
            )
        }
    }

    // The !! throws on first access if the extra is missing.
    private val mRoom: RoomListBeanItem by lazy { intent.getParcelableExtra(KEY_INFO)!! }

    override fun getLayoutId() = R.layout.act_room_setting

    override fun isImmersedStateBarNeeded() = true

    override fun initView() {
        super.initView()
        tvTitle.setText(R.string.str_setting)
        // This screen has no action button.
        btnRight.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun initData() {
        super.initData()
        tvRoomName.text = mRoom.name
        tvRoomType.text = mRoom.typeStr
        tvFloor.text = "${mRoom.floor}层"
    }

    override fun initViewListener() {
        super.initViewListener()
        tvRoomName.setClick {
            RoomEditNameActivity.start(this, mRoom)
        }
    }

    // param.first is ignored. The name in param.second is applied without checking which room it
    // belongs to.
    fun updateRoomName(param: Pair<String, String>) {
        mRoom.name = param.second
        tvRoomName.text = mRoom.name
    }
}
