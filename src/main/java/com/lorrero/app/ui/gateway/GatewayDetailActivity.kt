/*
 * Shows one gateway passed in through the launch intent: its name, device name, online state,
 * firmware version and whether an update is pending, with unbind and rename actions offered to
 * owners. After the view model is set up, initData fills the views, registers the activity as a
 * WebSocket listener and starts a coroutine that re-subscribes the gateway every 30 seconds. Push
 * callbacks then update the shared gateway object and the views: online status, version properties
 * and OTA progress. The firmware dialog starts the update through the view model, and OTA events
 * then drive UpdataDialog. onDestroy undoes the listener, the loop and the subscription.
 */
package com.lorrero.app.ui.gateway

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.Gateway
import cn.calterix.base.data.model.gateway.HomeLogoffEvent
import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import cn.calterix.base.push.websocket.WebSocketManager
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.setGone
import cn.calterix.base.utils.showResult

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialogFg
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.layout.QMUIButton

import kotlinx.android.synthetic.main.act_gateway_detail.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.WebSocket

import org.json.JSONObject

class GatewayDetailActivity : BaseActivity(),
    WebSocketManager.OnMessageChangedListener {
    /**
     * Defaults to false when the extra is missing, which hides the unbind button and blocks
     * nickname editing.
     */
    private val isOwner: Boolean by lazy { intent.getBooleanExtra(KEY_IS_OWNER, false) }

    val webSocket by lazy { WebSocketManager.get() }

    lateinit var job: Job
    /**
     * Created once on first use and shared by the update-confirm handler and every OTA progress
     * event, so all stages accumulate in one dialog.
     */
    val progressDialog: UpdataDialog by lazy {
        UpdataDialog(this)
    }

    companion object {
        private const val KEY_GATEWAY = "GATEWAY"
        private const val KEY_IS_OWNER = "IS_OWNER"

        /**
         * Packs the gateway and the owner flag under the keys that initData and isOwner read back.
         */
        @JvmStatic
        fun start(context: Context, gateway: Gateway?, isOwner: Boolean) {
            context.startActivity(
                Intent(context, GatewayDetailActivity::class.java).putExtra(KEY_GATEWAY, gateway).putExtra(
                    KEY_IS_OWNER, isOwner))
        }
    }

    /**
     * Assigned in setupViewModel; it is lateinit, so any use before that call throws.
     */
    private lateinit var mModel: GatewayDetailVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(GatewayDetailVM::class.java)
    }

    override fun getLayoutId(): Int = R.layout.act_gateway_detail

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun initData() {
        super.initData()
        // The gateway is read back with getSerializableExtra, and a missing extra leaves it null,
        // so every later access goes through ?. and quietly does nothing.
        mModel.gateway = intent.getSerializableExtra(KEY_GATEWAY) as Gateway?
        tvNickname.text = mModel.gateway?.getNameStr()
        tvDeviceName.text = mModel.gateway?.deviceName ?: ""

        // Only the exact string "online" counts as online; null or any other status is treated as
        // offline.
        val online = mModel.gateway?.status == "online"
        tvOnline.visibility = getVisibility(!online)
        tvOffline.visibility = getVisibility(online)

        tvVersionName.text = mModel.gateway?.firmVersion
        // The unread marker is shown only when isUpgrade is exactly "Y", the same test the version
        // click uses before offering the update dialog.
        tvUnread.visibility = if(mModel.gateway?.isUpgrade=="Y") View.VISIBLE else View.GONE

        webSocket.addOnMessageChangedListener(this)

        // Re-subscribe to the gateway every 30 seconds
        job = GlobalScope.launch {
            while (true) {
                mModel.gateway?.run {
                    webSocket.addSubscribeDevice(
                        WebSocketManager.Device(
                            productKey, deviceName
                        ))
                }
                delay(30_000L)
            }
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_gateway_detail)
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        btnUnbind.setGone(!isOwner)
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick {
            onBackPressed()
        }
        btnUnbind.setClick { showUnbindGateway() }
        tvName.setClick { goEditNickname() }
        tvVersion.setClick {
            // The status field is kept current by onDeviceOnlineStatusChanged, so the check
            // reflects the latest push rather than only the launch value.
            if (mModel.gateway?.status != "online") {
                SnackbarExtUtils.showTipView("设备不在线")
                return@setClick
            }
            mModel.gateway?.run {
                if (isUpgrade == "Y") {
                    // 有版本更新
                    val dlg = MaterialDialog(this@GatewayDetailActivity).noAutoDismiss()
                    dlg.customView(
                        viewRes = R.layout.dialog_version_update,
                        noVerticalPadding = true,
                        dialogWrapContent = true)
                    dlg.cancelOnTouchOutside(false)

                    dlg.getCustomView().findViewById<TextView>(R.id.current_version).text =
                        mModel.gateway?.firmVersion
                    dlg.getCustomView().findViewById<TextView>(R.id.tv_version_new).text =
                        mModel.gateway?.proFirmVersion
                    dlg.getCustomView().findViewById<TextView>(R.id.tv_version_update_cancel)
                        .setClick { dlg.cancel() }
                    dlg.getCustomView().findViewById<TextView>(R.id.tv_version_update_confirm)
                        .setClick {
                            // Each tap on confirm starts a new observation of update(). On SUCCESS
                            // the choice dialog is replaced by the progress dialog, which OTA
                            // events then fill in. On ERROR the dialog stays open so the user can
                            // retry.
                            mModel.update().observe(this@GatewayDetailActivity) {
                                when (it.status) {
                                    Status.SUCCESS -> {
                                        dlg.dismiss()
                                        progressDialog.show()
                                    }
                                    Status.ERROR -> SnackbarExtUtils.showTipView(it.message.toString())
                                    else -> {}
                                }
                            }
                        }
                    dlg.show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        //页面销毁前请取消订阅之前已订阅过的Topic以节约内存:
        webSocket.removeOnMessageChangedListener(this)
        // Stops the 30-second re-subscribe loop before the unsubscribe below, so the loop does not
        // subscribe the gateway again afterwards.
        job?.cancel()
        // Unsubscribes with the same productKey and deviceName pair that the loop subscribed.
        mModel.gateway?.run {
            webSocket.unSubscribe(WebSocketManager.Device(productKey, deviceName))
        }
    }

    private fun goEditNickname() {
        if (isOwner) {
            GatewayEditActivity.start(this, mModel.gateway)
        } else {
            SnackbarExtUtils.showTipView(R.string.str_update_need_manager_permission)
        }
    }

    private fun showUnbindGateway() {
        // The callback returns true regardless of the choice. The unbind request is sent only when
        // the user confirms.
        val fg = TipDialogFg(getString(R.string.tip_gateway_unbind)) { confirm ->
            if (confirm) {
                mModel.unbind().observe(this) {
                    when (it.status) {
                        Status.LOADING -> btnUnbind.showResult(pb)
                        Status.ERROR -> btnUnbind.showResult(pb, it.message as? String ?: "")
                        Status.SUCCESS -> {
                            btnUnbind.showResult(pb, "解绑成功")
                            // Before finishing, posts a refresh with the gateway's homeId, or an
                            // empty string when there is none.
                            BusUtils.post("event_app_gateway_refresh",
                                mModel.gateway?.homeId ?: "")
                            finish()
                        }
                        else -> {}
                    }
                }
            }
            true
        }
        fg.show(supportFragmentManager, "TipDialogFg")
    }

    /**
     * Receives the new nickname on the main thread, updates the model and the title, and asks
     * other screens to refresh the same home.
     */
    @BusUtils.Bus(tag = "event_app_gateway_name", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateName(name: String) {
        mModel.gateway?.nickName = name
        tvNickname.text = name
        BusUtils.post("event_app_gateway_refresh", mModel.gateway?.homeId ?: "")
    }

    /**
     * 设备属性，事件变化时会被通知，可根据情况，选择性是否关注
     *
     * @param webSocket
     * @param text
     */
    override fun onPropertiesChanged(webSocket: WebSocket, text: String) {
        val data: List<DeviceAttrBeanItem>? =
            GsonUtils.fromJson(text, object : TypeToken<List<DeviceAttrBeanItem>>() {}.type)
        // The elvis binds tighter than the comparison, so a null list gives 0 > 0 and is skipped.
        // A list of two items shows only the first item's value.
        if (data?.size ?: 0 > 0) {
            tvVersionName.text = data!![0].deviceAttrValue
        }
    }

    /**
     * 设备事件，事件变化时会被通知，可根据情况，选择性是否关注
     *
     * @param webSocket
     * @param pushEvent
     */
    override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {
        // Only OtaEventReport events are handled; others are ignored. A missing stage or
        // stageValue falls back to the optString and optInt defaults, so a missing stageValue
        // arrives as 0.
        if (pushEvent.identifier == "OtaEventReport") {
            pushEvent.customAppParam?.let {
                val stage = JSONObject(it).optString("stage")
                val stageValue: Int = JSONObject(it).optInt("stageValue")
                showProgress(stage, stageValue)

            }
        }
    }

    // status is the stageValue reported by the OTA event
    fun showProgress(msg: String, status: Int) {
        // The body runs only while the activity is resumed, so events received in the background
        // are applied on return.
        lifecycleScope.launchWhenResumed {
            // Values 0, 1, 3 and 5 add the stage text as a list item. Values 2, 4, 6 and 7 call
            // toggle, and all of them except 6 show the unread marker. Value 6 also clears
            // isUpgrade and shows proFirmVersion as the current version. For example, stageValue 6
            // hides tvUnread, and a later version click no longer opens the dialog.
            when (status) {
                0 -> {
                    progressDialog.addItem(msg)
                }
                1 -> {
                    progressDialog.addItem(msg)
                }
                2  -> {
                    progressDialog.toggle(status)
                    tvUnread.visible
                }
                3  -> {
                    progressDialog.addItem(msg)
                }
                4    -> {
                    progressDialog.toggle(status)
                    tvUnread.visible
                }
                5     -> {
                    progressDialog.addItem(msg)
                }
                6     ->
                {
                    progressDialog.toggle(status)
                    mModel.gateway?.isUpgrade = "N"
                    tvUnread.gone
                    tvVersionName.text = mModel.gateway?.proFirmVersion
                }
                7      -> {
                    progressDialog.toggle(status)
                    tvUnread.visible
                }
                else -> {}
            }

            // Runs for every value, including unhandled ones, so any OTA event brings the dialog
            // to the front.
            progressDialog.show()
        }
    }


    /**
     * 在线状态
     *
     * @param webSocket
     * @param deviceId        业务编号
     * @param isOnline        false表示离线
     */
    override fun onDeviceOnlineStatusChanged(webSocket: WebSocket, deviceId: String, isOnline: Boolean) {
        // Matches on the gateway's id, not on its deviceName. Updating status here keeps the
        // online check in the version click consistent with the badges.
        if (mModel.gateway?.id == deviceId) {
            if (isOnline) {
                tvOffline.gone
                tvOnline.visible
                mModel.gateway?.status = "online"
            } else {
                tvOnline.gone
                tvOffline.visible
                mModel.gateway?.status = "offline"
            }
        }
    }

    override fun onHomeLogoffEvent(webSocket: WebSocket, homeLogoffEvent: HomeLogoffEvent) {
    }

    override fun onHomeOwnerChangeEvent(webSocket: WebSocket, homeOwnerChangeEvent: HomeOwnerChangeEvent) {
    }
}
