/*
 * Lets the user rename a room. start() passes the room as an intent extra, and setupViewModel
 * loads it into the view model and pre-fills the field. Tapping the right-hand button checks the
 * trimmed name, writes it into that shared room and observes edit(). The observer shows loading,
 * error or success on the button. On success it posts the new name on the bus and closes the
 * screen.
 */
package com.lorrero.app.ui.room.setting

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getInputFilterSpace
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.act_room_edit_name.*

class RoomEditNameActivity : BaseActivity() {

    private lateinit var mModel: RoomEditNameVM

    companion object {

        private const val KEY_INFO = "INFO"

        @JvmStatic
        fun start(context: Context, bean: RoomListBeanItem) {
            context.startActivity(
                Intent(context, RoomEditNameActivity::class.java).putExtra(
                    KEY_INFO,
                    bean
                )
            )
        }
    }

    override fun getLayoutId() = R.layout.act_room_edit_name

    override fun isImmersedStateBarNeeded() = true

    override fun initView() {
        super.initView()
        tvTitle.setText(R.string.str_name_setting)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(RoomEditNameVM::class.java)
        // The !! throws if the screen is opened without the extra; start() always supplies it.
        mModel.mRoom = intent.getParcelableExtra(KEY_INFO)!!
        etRoomName.setText(mModel.mRoom.name)
        // Input is capped at 7 characters and filtered for spaces. The filters are set after
        // setText, so a longer pre-filled name is not cut.
        etRoomName.filters = arrayOf(InputFilter.LengthFilter(7), getInputFilterSpace())
    }

    override fun initViewListener() {
        super.initViewListener()
        btnRight.setClick{
            val name = etRoomName.text.toString().trim()
            if (name.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.str_input_room_name)
                return@setClick
            }
            // The room object is changed before the request, so it keeps the new name even if
            // edit() fails.
            mModel.mRoom.name = name
            // Each tap starts a new edit() call and attaches a new observer to it.
            mModel.edit().observe(this) {
                when(it.status) {
                    Status.SUCCESS -> {
                        btnRight.showResult(pbTitle, "编辑成功")
                        // Posts a (room id, new name) pair, the shape
                        // RoomSettingActivity.updateRoomName accepts.
                        BusUtils.post("event_app_room_name", mModel.mRoom.id to name)
                        finish()
                    }
                    // An error message that is not a String is shown as an empty string.
                    Status.ERROR -> btnRight.showResult(pbTitle, it.message as? String ?: "")
                    Status.LOADING -> btnRight.showResult(pbTitle)
                }
            }
        }
    }
}
