/*
 * Lets the user pick a room of the current account's home and confirm a toggle, then starts
 * pairing the voice box for that room. Rooms come from RmVm as observed LiveData and are added to
 * a list, and the first room is selected automatically. Pressing Next asks IFlyVM for a custom
 * token and hands it to the IFlyHome SDK. It then requests a client auth code and launches the
 * progress activity with client id, home, room and code. When that activity returns, this one
 * finishes.
 */
package com.lorrero.app.ui.voicebox.lan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IFlyVM
import cn.calterix.base.utils.SnackbarExtUtils.Companion.showTipView
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.RmVm
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.ResponseCallback
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.act_config_voice_box_lan.*
import kotlinx.coroutines.Job
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ConfigIflyVoiceBoxByLanActivity : BaseAct() {

    private val CLIENT_ID = "YOUR_IFLY_CLIENT_ID"
    private val roomVM by lazy { getVM(RmVm::class.java) }
    private val iflyVM by lazy { getVM(IFlyVM::class.java) }

    private var checkWifiTask: Job? = null

    /**
     * Holds the rooms whose names fill the selection dialog, so a dialog index maps straight to an
     * element here. Only loadRoomData adds to it.
     */
    var rooms = mutableListOf<RoomListBeanItem>()
    private var selectedRoom: RoomListBeanItem? = null

    override fun initData() {
        super.initData()
        // The list starts empty, so the first initData fetches rooms and preselects the first one,
        // if any.
        if (rooms.isNullOrEmpty()) {
            loadRoomData(true) {
                if (rooms.isNotEmpty()) {
                    selectRoom(rooms[0])
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the Wi-Fi check job if one was set. The safe call makes this a no-op while the
        // job is null.
        checkWifiTask?.cancel()
    }

    override fun initView() {
        super.initView()
        tvTitle.text = "智能语音（有线版）"

        btnAdd.visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setOnClickListener { onBackPressed() }
        tvComplete.setOnClickListener {
            tvComplete.isSelected = !tvComplete.isSelected
            // Next is enabled only when the toggle is on and a room is set. For example, with the
            // toggle on but no room picked, it stays disabled.
            btnNext.isEnabled = tvComplete.isSelected && selectedRoom != null
        }
        btnNext.setClick {
            if (selectedRoom == null) {
                showTipView("请选择房间")
                return@setClick
            }
            // Both ids are asserted non-null, so a room without a homeId or id throws here.
            getCustomToken(homeId = selectedRoom?.homeId!!, roomId = selectedRoom?.id!!)
        }
        tvRoom.setClick {
            if (rooms.isNotEmpty()) {
                showRoomSelections()
            } else {
                // With no rooms cached, the dialog opens only after a fetch succeeds. If that
                // fetch returns nothing, the dialog opens with no items.
                loadRoomData(true) {
                    if (rooms.isNotEmpty()) {
                        selectRoom(rooms[0])
                    }
                    showRoomSelections()
                }
            }
        }
    }

    /**
     * Returns without fetching, and without running task, when there is no account info or its
     * homeId is null. The observer is tied to this activity's lifecycle. Every SUCCESS it receives
     * adds that result's rooms to the list and runs task again.
     */
    private fun loadRoomData(isShowLoading: Boolean = false, task: (()->Unit)? = null) {
        val accountInfo = UserManager.accountInfo.value
        accountInfo?.homeId?.let {
            roomVM.queryRoomList(it, "")
                .observe(this) {
                    when (it?.status) {
                        Status.SUCCESS -> {
                            if (isShowLoading) {
                                dismissLoading()
                            }
                            rooms.addAll(it.data ?: listOf())
                            task?.invoke()
                            LogUtils.e(GsonUtils.toJson(it.data))
                        }
                        Status.LOADING -> {
                            if (isShowLoading) {
                                showLoading()
                            }
                        }
                        Status.ERROR -> {
                            if (isShowLoading) {
                                dismissLoading()
                            }
                            showTipView("读取房间信息错误，请重试")
                        }
                        else -> {}
                    }
                }
        }
    }

    // Registered up front: activity result launchers cannot be registered once the activity is started
    private val progressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result is checked, but finish runs on the line below whatever the result code is, so
        // returning from the progress screen always closes this one.
        if (it != null && it.resultCode == Activity.RESULT_OK) {
        }
        finish()
    }

    /**
     * Called from getAuthCode's success path once an auth_code has been parsed.
     */
    private fun toNext(clientId: String, homeId: String, roomId: String, authCode: String) {
        val intent = ConfigIflyVoiceBoxByLanProgressActivity.generalIntent(this, clientId, homeId, roomId, authCode)
        progressLauncher.launch(intent)
    }

    internal fun showRoomSelections(){
        // Names are added in list order, so the index `which` picked in the dialog selects the
        // matching element of rooms.
        val room = ArrayList<String?>()
        for (roomInfo in rooms) {
            room.add(roomInfo.name)
        }
        QMUIDialog.CheckableDialogBuilder(this)
            .addItems(room.toTypedArray<CharSequence?>()
            ) { dialog, which ->
                selectRoom(rooms[which])
                dialog.dismiss()
            }
            .show()
    }

    internal fun selectRoom(room: RoomListBeanItem) {
        // A room is being set, so Next only needs the toggle to be on.
        btnNext.isEnabled = tvComplete.isSelected
        selectedRoom = room
        tvRoom.text = room.name
    }

    private fun getCustomToken(homeId: String, roomId: String){
        // LOADING shows the spinner, but SUCCESS does not dismiss it. It stays up until
        // getAuthCode's callback dismisses it on either outcome.
        iflyVM.getSDKCustomToken(homeId).observe(this) { result ->
            when(result.status){
                Status.SUCCESS-> {
                    val token = result.data
                    // The token goes to the SDK before the auth-code request on the next line is
                    // made.
                    IFlyHome.setCustomToken(token?.accessToken)
                    getAuthCode(CLIENT_ID, homeId, roomId)
                }
                Status.LOADING->{
                    showLoading()
                }
                Status.ERROR-> {
                    dismissLoading()
                    showTipView("网络错误，请重试")
                }
            }
        }
    }

    private fun getAuthCode(clientId: String,  homeId: String, roomId: String) {
        IFlyHome.getClientAuthCode(clientId, null, object : ResponseCallback {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                dismissLoading()
                t.printStackTrace()
                showTipView("网络错误，请重试")
            }

            override fun onResponse(response: Response<String?>) {
                dismissLoading()
                // A successful reply whose body is null or lacks auth_code does nothing: no tip is
                // shown and no navigation happens.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        val authInfoJsonObject = JSONObject(body)
                        if (authInfoJsonObject.has("auth_code")) {
                            val authCode = authInfoJsonObject.getString("auth_code")
                            toNext(clientId, homeId, roomId, authCode)
                        }
                    }
                } else {
                    showTipView("网络错误，请重试")
                }
            }
        })
    }

    /**
     * This layout supplies the synthetic views used above, such as tvTitle, btnNext and tvRoom.
     */
    override fun getLayoutId(): Int {
        return R.layout.act_config_voice_box_lan
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    companion object {
        const val TIPS_TYPE_NONE = 0x00
        const val TIPS_TYPE_NO_LOCATION = 0x01
        const val TIPS_TYPE_NOT_WIFI_CONNECT = 0x02
        const val TIPS_TYPE_NOT_WIFI_24G = 0x03

        const val CHECK_WIFI_INTERVAL: Long = 1000

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ConfigIflyVoiceBoxByLanActivity::class.java))
        }
    }
}
