/*
 * Lets the user send home WiFi credentials and a chosen room to a voice device through its
 * access-point setup flow. While the screen is resumed, checkWifi polls once a second for location
 * service, a WiFi connection and a non-5GHz link. On each change of state it either shows one of
 * three tips layers or fills in the connected SSID, and tipsType records which state is on screen.
 * Rooms come from RmVm and are picked through a dialog. Confirming validates the form, fetches a
 * custom token through IFlyVM, sets it on IFlyHome, requests an auth code and passes everything to
 * ConfigIflyVoiceBoxByAPProgressActivity, whose return closes this screen.
 */
package com.lorrero.app.ui.voicebox.ap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IFlyVM
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.RmVm
import com.lorrero.app.ui.wifi.DeviceWifiSettingHelper
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.ResponseCallback
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ConfigIflyVoiceBoxByAPActivity : BaseAct() {

    /**
     * Handle to the polling coroutine that is running or waiting. Each pass replaces it with the
     * next pass before it ends, so cancelling it in onPause stops the chain.
     */
    private var checkWifiTask: Job? = null

    // CustomClientID 申请
    private val CLIENT_ID = "YOUR_IFLY_CLIENT_ID"
    /**
     * Which tips state is on screen, as one of the TIPS_TYPE_ constants. checkWifi compares
     * against it so that a tips layer is built only when the state changes, not on every
     * one-second pass.
     */
    private var tipsType = TIPS_TYPE_NONE

    private val roomVM by lazy { getVM(RmVm::class.java) }
    private val iflyVM by lazy { getVM(IFlyVM::class.java) }
    private val mDeviceWifiSettingHelper by lazy { DeviceWifiSettingHelper(this) }

    companion object {
        /**
         * Delay in milliseconds between checkWifi passes.
         */
        const val CHECK_WIFI_INTERVAL = 1000L
        const val TIPS_TYPE_NONE = 0
        const val TIPS_TYPE_NO_LOCATION = 1
        const val TIPS_TYPE_NOT_WIFI_CONNECT = 2
        const val TIPS_TYPE_NOT_WIFI_24G = 3

        @JvmStatic
        fun start(context: Context){
            context.startActivity(Intent(context, ConfigIflyVoiceBoxByAPActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.act_config_voice_box_ap

    override fun isImmersedStateBarNeeded() = true

    /**
     * Loads rooms only when none are held yet, then preselects the first so a room is chosen
     * without opening the dialog. If the loaded list is empty, nothing is selected and confirm
     * will ask for a room.
     */
    override fun initData() {
        super.initData()
        if(rooms.isEmpty()) {
            loadRoomData(true) {
                if (rooms.isNotEmpty()) {
                    selectRoom(rooms[0])
                }
            }
        }
    }

    /**
     * Polling starts here and stops in onPause, so the checks run again on return from the WiFi or
     * location settings screens that the tips buttons open.
     */
    override fun onResume() {
        super.onResume()
        setBarColor(false)
        checkWifi()
    }

    override fun onPause() {
        super.onPause()
        checkWifiTask?.cancel()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = "智能语音（无线版）"
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        val btnConfig = findViewById<AppCompatButton>(R.id.btn_config)
        btnConfig.setClick {
           onClickConfirm()
        }

        // Consume clicks so they don't reach the views beneath the tips layer
        findViewById<ConstraintLayout>(R.id.layout_dialog).setOnClickListener {

        }
        findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        val tvRoom = findViewById<AppCompatTextView>(R.id.tvRoom)
        // When no rooms are held, the list is fetched first and the dialog opens from the load
        // callback, after the first room has been preselected.
        tvRoom.setClick {
            if (rooms.isNotEmpty()) {
                showRoomSelections()
            } else {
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
     * 加载房间数据
     */
    private fun loadRoomData(isShowLoading: Boolean = false, task: (() -> Unit)? = null) {
        // Without a homeId on the account, nothing is requested and task never runs. On success
        // the fetched rooms are appended to rooms before task runs, so task sees the loaded list.
        // isShowLoading controls only the spinner; the error tip is shown either way.
        UserManager.accountInfo.value?.homeId?.let { homeId ->
            roomVM.queryRoomList(homeId, "").observe(this) { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        if(isShowLoading) {
                            dismissLoading()
                        }
                        resource?.data?.let {
                            rooms.addAll(it)
                        }
                        if (task != null) {
                            task()
                        }
                        LogUtils.e(GsonUtils.toJson(resource?.data))
                    }
                    Status.LOADING -> {
                        if(isShowLoading) {
                            showLoading()
                        }
                    }
                    Status.ERROR -> {
                        if(isShowLoading) {
                            dismissLoading()
                        }
                        SnackbarExtUtils.showTipView("读取房间信息错误，请重试")
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Each pass checks in order: location service first, then the connection, then the band. The
     * pass ends by waiting CHECK_WIFI_INTERVAL and launching the next pass, which reassigns
     * checkWifiTask.
     */
    private fun checkWifi() {
        checkWifiTask = lifecycleScope.launch(Dispatchers.Main) {
            if(mDeviceWifiSettingHelper.isLocationEnabled()){
                if(!mDeviceWifiSettingHelper.isWifiConnected()) {
                    LogUtils.e("未连接WiFi")
                    // Example: while disconnected, the first pass sets tipsType to 2 and builds
                    // the layer, and later disconnected passes see 2 and leave the layer as it is.
                    if (tipsType != TIPS_TYPE_NOT_WIFI_CONNECT) {
                        tipsType = TIPS_TYPE_NOT_WIFI_CONNECT
                        showWifiSettingTipsDialog()
                    }
                }else if(!mDeviceWifiSettingHelper.isCurrentLinked5G()){
                    LogUtils.e("可以配网")
                    // tipsType starts as TIPS_TYPE_NONE, so the empty-text check makes the first
                    // ready pass still fill in the SSID. After that, the SSID is refreshed on
                    // entering the ready state or whenever it differs from the connected network.
                    val ssid = mDeviceWifiSettingHelper.getCurrentLinkedSSID()
                    val shown = findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text.toString()
                    // Example: tipsType is 3 after a 5GHz link, and then the user switches to a
                    // 2.4GHz network. Because 3 differs from TIPS_TYPE_NONE, the layer hides and
                    // tipsType goes back to 0.
                    if(tipsType != TIPS_TYPE_NONE || shown.isEmpty() || shown != ssid) {
                        tipsType = TIPS_TYPE_NONE
                        findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.GONE
                        if(shown != ssid)
                            findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text = ssid
                    }
                }else{
                    LogUtils.e("不支持5G配网")
                    // Same guard as the other branches: the 5GHz layer is built once each time
                    // this state is entered.
                    if(tipsType != TIPS_TYPE_NOT_WIFI_24G) {
                        tipsType = TIPS_TYPE_NOT_WIFI_24G
                        showWifi5GTipsDialog()
                    }
                }
            }else{
                // With location off, the WiFi checks are skipped, so the location tip stays until
                // location is turned on.
                if(tipsType != TIPS_TYPE_NO_LOCATION) {
                    tipsType = TIPS_TYPE_NO_LOCATION
                    showLocationTipsDialog()
                }
            }
            delay(CHECK_WIFI_INTERVAL)
            checkWifi()
        }
    }

    /**
     * Checks run in the order SSID, password, room; the first one missing shows a tip and stops.
     * Only after all three pass does the token, auth code and progress chain start. The SSID is
     * read from the label that checkWifi fills, while the BSSID is read from the current link at
     * this moment.
     */
    private fun onClickConfirm() {
        if (TextUtils.isEmpty(findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text)) {
            SnackbarExtUtils.showTipView("WiFi名称为空")
            return
        }
        if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_wifi_pw).text)){
            SnackbarExtUtils.showTipView("WiFi密码不能为空")
            return
        }
        if (selectedRoom == null) {
            SnackbarExtUtils.showTipView("请选择房间")
            return
        }
        val homeId = selectedRoom!!.homeId
        val roomId = selectedRoom!!.id
        val ssid = findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text.toString()
        val pw = findViewById<AppCompatEditText>(R.id.et_wifi_pw).text.toString()
        val bssid = mDeviceWifiSettingHelper.getCurrentLinkedBSSID()
        getCustomToken(homeId!!, roomId!!, ssid, pw, bssid!!)
    }

    // Registered at construction; registering once the activity is started throws
    private val progressLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            if (it != null && Activity.RESULT_OK == it.resultCode) {
            }
            // The screen closes whenever the progress screen returns, whatever its result code.
            finish()
        }

    /**
     * Starts the progress screen through progressLauncher so that its return reaches the callback
     * above, which finishes this screen.
     */
    private fun toNext(clientId: String, homeId:String, roomId:String, auth:String, ssid:String, pw:String, bssid:String) {
        val intent = ConfigIflyVoiceBoxByAPProgressActivity.generalIntent(
            this,
            clientId,
            homeId,
            roomId,
            auth,
            ssid,
            pw,
            bssid
        )
        progressLauncher.launch(intent)
    }

    /**
     * The tips layer is one shared set of views. Each show method rewrites its icon, both texts
     * and the button action, so the last one called decides what is shown.
     */
    private fun showWifiSettingTipsDialog() {
        findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.img_dialog_icon).background = ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
        findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "需要连接 家庭WiFi"
        findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = "仅支持 2.4GHz WiFi"
        findViewById<AppCompatButton>(R.id.btn_dialog).text = "去连接 家庭WiFi"
        findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    private fun showWifi5GTipsDialog() {
        findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.img_dialog_icon).background = ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
        findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "仅支持 2.4GHz WiFi"
        findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = "您当前连接的是 5GHz WiFi"
        findViewById<AppCompatButton>(R.id.btn_dialog).text = "去换成 2.4GHz WiFi"
        findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    private fun showLocationTipsDialog() {
        findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.img_dialog_icon).background = ResourcesCompat.getDrawable(resources, R.drawable.img_network_location, null)
        findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "配网需要开启位置服务"
        // Cleared because the layer may still hold second-line text from a WiFi tip.
        findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = ""
        findViewById<AppCompatButton>(R.id.btn_dialog).text = "打开位置服务"
        findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    /**
     * Filled by loadRoomData and read by index from the selection dialog, so its order must match
     * the names given to that dialog.
     */
    val rooms = mutableListOf<RoomListBeanItem>()
    /**
     * Null until a room is picked or preselected; onClickConfirm will not go ahead while it is
     * null.
     */
    private var selectedRoom: RoomListBeanItem? = null

    fun showRoomSelections() {
        var rlist = mutableListOf<CharSequence>()
        rooms.forEach {
            rlist.add(it.name)
        }
        // Names are added in the same order as rooms, so the tapped index i picks rooms[i].
        QMUIDialog.CheckableDialogBuilder(this)
            .addItems(
                rlist.toTypedArray(),
            ) { di, i ->
                selectRoom(rooms[i])
                di.dismiss()
            }
            .show()
    }

    /**
     * Keeps the choice and shows its name on the room label, the only place the selection is
     * displayed.
     */
    fun selectRoom(room: RoomListBeanItem) {
        selectedRoom = room
        findViewById<AppCompatTextView>(R.id.tvRoom).text =room.name
    }

    /**
     * Step one of the confirm chain. The LOADING state shows the spinner, which stays up on
     * success until getAuthCode's callback dismisses it. The token is set on IFlyHome before the
     * auth code request is made.
     */
    private fun getCustomToken(homeId: String, roomId: String, ssid: String, pw: String, bssid: String) {
        iflyVM.getSDKCustomToken(homeId).observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    val token = resource.data
                    IFlyHome.setCustomToken(token?.accessToken)
                    getAuthCode(CLIENT_ID, homeId, roomId, ssid, pw, bssid)
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("网络错误，请重试")
                }
                else -> {}
            }
        }
    }

    /**
     * Step two asks IFlyHome for an auth code for clientId and reads auth_code from the JSON body.
     * The spinner is dismissed on every response. A successful response with no body or no
     * auth_code field goes no further and shows no tip. Only an unsuccessful response or a
     * transport failure shows the network tip.
     */
    private fun getAuthCode(clientId: String, homeId: String, roomId: String, ssid: String, pw: String, bssid: String) {
        IFlyHome.getClientAuthCode(clientId, null, object : ResponseCallback {
            override fun onResponse(response: Response<String>) {
                dismissLoading()
                if (response.isSuccessful) {
                    val responseStr = response.body()
                    if (responseStr != null) {
                        val jsonObject = JSONObject(responseStr)
                        if (jsonObject.has("auth_code")) {
                            val auth = jsonObject.getString("auth_code")
                            toNext(clientId, homeId, roomId, auth, ssid, pw, bssid)
                        }
                    }
                } else {
                    SnackbarExtUtils.showTipView("网络错误，请重试")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                dismissLoading()
                t.printStackTrace()
                SnackbarExtUtils.showTipView("网络错误，请重试")
            }
        })
    }

}
