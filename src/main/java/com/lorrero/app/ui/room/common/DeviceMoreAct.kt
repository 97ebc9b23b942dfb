/*
 * Shows a device's details and lets the user rename it, move it to another room and toggle its
 * common-use flag. For some product types it also syncs light modes or sends an uploaded audio
 * file's url to the device. A startAct overload puts the device, plus an optional light-mode list
 * or circuit id, in the intent; initView reads them and fills the rows. setupObserver loads the
 * rooms and initViewListener wires the clicks. Room changes go through roomVM, the common-use flag
 * through vm and uploads through mMusicModel, and an audio pick runs onActivityResult, upload and
 * requestDeviceDownloadMusic in turn under one loading dialog.
 */
package com.lorrero.app.ui.room.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.UploadResultInfo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.utils.ImageSysUtils
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.EditDialogFg
import com.lorrero.app.ui.room.RmVm
import com.lorrero.app.ui.room.airControl.AirControlActivity
import com.lorrero.app.ui.room.device.DeviceUtil
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct
import com.lorrero.app.ui.room.mp3.Mp3TrackReplaceActivity
import com.lorrero.app.ui.room.mp3.Mp3VM2021
import com.lorrero.app.ui.room.tree.LightModeBean
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import java.io.File

import unnamed.d


/**
 * 设备的更多界面
 */
const val EXTRA_KEY_CIRCUIT_ID: String = "circuitId" //回路id
/**
 * Same text as the literal key that startAct and initView use for the light-mode list.
 */
private const val EXTRA_KEY_LIGHT_MODE = "lightModeList" //光感模式列表


class DeviceMoreAct : WhiteBgStaBarAct() {

    /**
     * Light modes from the intent; only DDDT products with a non-empty list get sync rows.
     */
    private var lightModeList: ArrayList<LightModeBean>? = null
    /**
     * Circuit id from the intent, or "" when the extra is absent; it is passed on to SetNameAct.
     */
    private var circuitId = ""

    /**
     * Created on first use, which is the first sync click.
     */
    private val attrSyncViewMode: DeviceAttrSyncViewMode by lazy {
        ViewModelProvider(this).get(DeviceAttrSyncViewMode::class.java)
    }
    private val roomVM: RmVm by lazy { getVM(RmVm::class.java) }
    /**
     * Its dev is read by the track-download call, so initView sets it before any upload can start.
     */
    private val mMusicModel: Mp3VM2021 by lazy { getVM(Mp3VM2021::class.java) }

    companion object {
        /**
         * Request codes for the audio picker; onActivityResult only tells music apart from
         * everything else.
         */
        private const val REQUEST_CODE_ALARM = 102
        private const val REQUEST_CODE_MUSIC = 101

        /**
         * All three overloads store the device under "keyDevice"; the second adds the light-mode
         * list and the third the circuit id, and initView reads whichever is present.
         */
        fun startAct(ctx: Context, device: CommonlyUsedDevice) {
            val intent = Intent(ctx, DeviceMoreAct::class.java)
            intent.putExtra("keyDevice", device)
            ctx.startActivity(intent)
        }

        fun startAct(ctx: Activity, device: CommonlyUsedDevice, lightModeList: ArrayList<LightModeBean>) {
            val intent = Intent(ctx, DeviceMoreAct::class.java)
            intent.putExtra("keyDevice", device)
            intent.putExtra("lightModeList", lightModeList)
            ctx.startActivity(intent)
        }

        fun startAct(ctx: Activity, device: CommonlyUsedDevice, circuitId: String) {
            val intent = Intent(ctx, DeviceMoreAct::class.java)
            intent.putExtra("keyDevice", device)
            intent.putExtra("circuitId", circuitId)
            ctx.startActivity(intent)
        }
    }

    /**
     * When the extra holds no device, the rows keep their layout text and device stays null; the
     * rename, room and common-use actions all need a device.
     */
    override fun initView() {
        circuitId = intent.getStringExtra("circuitId") ?: ""
        lightModeList = intent.getParcelableArrayListExtra("lightModeList")
        val device = intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice")
        if (null != device) {
            d("device = $device")
            findViewById<TextView>(R.id.tvOneR).text = device.nickName
            findViewById<TextView>(R.id.tvTwoR).text = device.deviceName
            findViewById<TextView>(R.id.tvThreeR).text = device.name
            findViewById<TextView>(R.id.tvFourR).text = device.roomName
            findViewById<TextView>(R.id.tvFiveR).text = device.gatewayName
            inflateAttrSynchronizeUI(device.productName)
        }
        // Stored for the click handlers below and the base activity, and the same object goes to
        // mMusicModel for the upload path.
        this.device = device
        mMusicModel.dev = device

        findViewById<ConstraintLayout>(R.id.clOne).setOnClickListener {
            SetNameAct.startAct(this, 0, this.device!!, circuitId)
        }

        findViewById<SwitchCompat>(R.id.scBtn).setOnClickListener {
            onEditCommonUseList()
        }

        // Upload and track-replace rows are shown only for 2021 MP3 products as judged by
        // DeviceUtil; for other products they keep their layout visibility.
        if (DeviceUtil.instance.isMp32021(device?.productName ?: "")) {
            findViewById<TextView>(R.id.tvUploadMusic).visibility = View.VISIBLE
            findViewById<View>(R.id.tvUploadSplit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUploadAlarm).visibility = View.VISIBLE
            findViewById<View>(R.id.tvUploadAlarmSplit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMp3TrackReplace).visibility = View.VISIBLE
        }
    }

    /**
     * Only for KQDK products: hides the room and itemAddToMainPage rows and shows the name kept in
     * AirControlActivity.commonlyUsedDevice in the first row and the toolbar, also copying it into
     * device as both name and nickName.
     */
    private fun checkAirControl(productName: String) {
        if (!DeviceUtil.instance.checkDeviceType("KQDK", productName))
            return
        findViewById<ConstraintLayout>(R.id.btn_room).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.itemAddToMainPage).visibility = View.GONE

        findViewById<TextView>(R.id.tvOneR).text = AirControlActivity.commonlyUsedDevice.name
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.tvCenter).text =
            AirControlActivity.commonlyUsedDevice.name

        device?.name = AirControlActivity.commonlyUsedDevice.name
        device?.nickName = AirControlActivity.commonlyUsedDevice.name
    }

    override fun onResume() {
        super.onResume()
        // Reads the shared air-control name again each time the screen comes back.
        checkAirControl(device?.productName ?: "")
    }

    override fun onHandleDevDetail(item: DeviceDetailBean?) {
        super.onHandleDevDetail(item)
        if (item != null) {
            // The switch follows the server's flag, and only "Y" turns it on.
            findViewById<SwitchCompat>(R.id.scBtn).isChecked = item.commonlyDevice == "Y"
        }
    }

    private fun inflateAttrSynchronizeUI(productName: String?) {
        // productName must not be null here. Rows are added only for DDDT products with at least
        // one light mode.
        if (!DeviceUtil.instance.checkDeviceType("DDDT", productName!!)) return
        if (CollectionUtils.isEmpty(lightModeList)) return
        // Mode numbers start at 1: the first bean's tip is the mode string followed by 1, and the
        // third bean's by 3.
        lightModeList?.forEachIndexed { index, bean ->
            val mode = index + 1
            val childView = View.inflate(this, R.layout.item_device_more_attr_light_mode, null)
            childView.findViewById<TextView>(R.id.tvMode).text = bean.cnName
            childView.findViewById<TextView>(R.id.tvModeTip).text = getString(R.string.mode) + mode
            // Each row's button syncs its own bean to the device.
            childView.findViewById<TextView>(R.id.btnSync).onClick {
                BaseAttrHandler.commonObserver(
                    this@DeviceMoreAct,
                    attrSyncViewMode.syncLightModeContent(device!!, bean)
                )
            }
            findViewById<LinearLayout>(R.id.linearLayout).addView(childView)
        }
    }

    /**
     * Reads the switch after the click has flipped it, so checkStatus is the state the user asked
     * for, and empty string fields become null before sending. On success the switch is set to
     * that state and on error to its opposite. For example, turning it on and failing leaves it
     * off.
     */
    private fun onEditCommonUseList() {
        val checkStatus = if (findViewById<SwitchCompat>(R.id.scBtn).isChecked) "Y" else "N"
        device!!.apply {
            deviceManageVoList = if (TextUtils.isEmpty(deviceManageVoList)) null else deviceManageVoList
            dataType = if (TextUtils.isEmpty(dataType)) null else dataType
            deviceAttrKey = if (TextUtils.isEmpty(deviceAttrKey)) null else deviceAttrKey
            deviceAttrList = if (TextUtils.isEmpty(deviceAttrList)) null else deviceAttrList
            deviceAttrValue = if (TextUtils.isEmpty(deviceAttrValue)) null else deviceAttrValue
            deviceNames = if (TextUtils.isEmpty(deviceNames)) null else deviceNames
            deviceOldAttrList = if (TextUtils.isEmpty(deviceOldAttrList)) null else deviceOldAttrList
            commonlyDevice = checkStatus
            sortNum = 1
        }
        // The request list holds only this device.
        vm.editCommonUseDevice(CommonUseParam(mutableListOf(device!!))).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    findViewById<SwitchCompat>(R.id.scBtn).isChecked = checkStatus == "Y"
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    findViewById<SwitchCompat>(R.id.scBtn).isChecked = checkStatus != "Y"
                    ToastUtils.showLong("操作失败！" + it.message)
                    dismissLoading()
                }
                else -> {
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Applied on every focus gain, so the more and refresh icons stay hidden on this
            // screen.
            ivMore?.visibility = View.INVISIBLE
            ivRefresh?.visibility = View.GONE
        }
    }

    // 设置别名回调
    fun onSetNameSucceed() {
        finish()
    }

    /**
     * Rooms and their names, kept in the same order so that a dialog index picks the room whose
     * name was shown; both lists are only ever appended to.
     */
    var rooms = mutableListOf<RoomListBeanItem>()
    var roomNames = mutableListOf<String>()
    override fun setupObserver() {
        super.setupObserver()
        // 查询房间
        val accountInfo = UserManager.accountInfo.value
        accountInfo?.homeId?.let {
            // Runs only when the account has a home id. Only a SUCCESS result fills the lists, and
            // its data is also logged as JSON.
            roomVM.queryRoomList(it, "").observe(this) {
                if (it?.status == Status.SUCCESS) {
                    it.data?.let { roomList ->
                        rooms.addAll(roomList)
                        rooms.forEach { roomItem ->
                            roomNames.add(roomItem.name)
                        }
                    }
                    LogUtils.e(GsonUtils.toJson(it.data))
                }
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<ConstraintLayout>(R.id.btn_room).setOnClickListener {
            // Before the rooms arrive, the name list is empty and offers nothing to pick.
            QMUIDialog.CheckableDialogBuilder(this).addItems(roomNames.toTypedArray()) { dialog, which ->
                val room = rooms[which]
                onRoomAddDevice(room, dialog)
            }.show()
        }

        // The alarm picker accepts any audio type and the music picker only MPEG audio; the
        // request code tells onActivityResult which one came back.
        findViewById<TextView>(R.id.tvUploadAlarm).setClick {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "audio/*"
            }
            startActivityForResult(
                Intent.createChooser(intent, "请选择文件"),
                REQUEST_CODE_ALARM
            )
        }
        findViewById<TextView>(R.id.tvUploadMusic).setClick {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "audio/mpeg"
            }
            startActivityForResult(
                Intent.createChooser(intent, "请选择文件"),
                REQUEST_CODE_MUSIC
            )
        }
        findViewById<TextView>(R.id.tvMp3TrackReplace).setClick {
            // 跳转到 Mp3TrackReplaceActivity
            device?.let { dev ->
                Mp3TrackReplaceActivity.startAct(this, dev)
            }
        }
    }

    /**
     * Needs a device with an id. On success the room row shows the new name; the dialog closes on
     * success or error, while other statuses leave it open.
     */
    private fun onRoomAddDevice(room: RoomListBeanItem, dialog: DialogInterface) {
        roomVM.addRmDev(device!!.id!!, room.id, room.homeId).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    ToastUtils.showShort("房间设置成功")
                    findViewById<TextView>(R.id.tvFourR).text = room.name
                    dialog.dismiss()
                }
                Status.ERROR -> {
                    ToastUtils.showShort("${it.message}")
                    dialog.dismiss()
                }
                else -> {

                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.act_device_more

    /**
     * type is sent as given: onActivityResult passes 2 for music and 1 for alarm. On success the
     * returned url goes to requestDeviceDownloadMusic, and while loading the status message is
     * shown as a toast.
     */
    fun upload(file: File, name: String, type: Int) {
        mMusicModel.upload(file, name, type).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val uploadResult: UploadResultInfo? = it.data
                    requestDeviceDownloadMusic(name, uploadResult?.url, type)
                }
                Status.ERROR -> {
                    ToastUtils.showLong("上传失败: " + it.message)
                    dismissLoading()
                }
                Status.LOADING -> ToastUtils.showShort("${it.message}")
                else -> {
                }
            }
        }
    }

    /**
     * Asks the device, by product key and device name, to run the "trackDownload" service with
     * download info built from the name, url and type; a missing key or name is sent as "".
     */
    private fun requestDeviceDownloadMusic(fileName: String, url: String?, type: Int) {
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("上传失败：url为空")
            dismissLoading()
            return
        }
        val dev = mMusicModel.dev
        mMusicModel.callDeviceService(
            dev?.productKey ?: "",
            dev?.deviceName ?: "",
            "trackDownload",
            mMusicModel.buildDownloadInfo(fileName, url, type)
        ).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    ToastUtils.showShort("上传成功")
                    dismissLoading()
                }
                Status.ERROR -> dismissLoading()
                else -> {
                }
            }
        }
    }

    /**
     * Ignores cancelled picks and results without a uri, and treats any request code other than
     * REQUEST_CODE_MUSIC as an alarm. The file name is split at its last dot so the user edits
     * only the base name: "song.mp3" shows "song", and typing "ring" uploads "ring.mp3". A null
     * from the dialog means nothing is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        val uri = data.data ?: return
        // This file is used here only for its name; the content is copied from the uri when the
        // upload starts.
        val old = UriUtils.uri2File(uri)
        val isMusic = requestCode == REQUEST_CODE_MUSIC
        val tip =
            if (isMusic) findViewById<TextView>(R.id.tvUploadMusic).text.toString() else findViewById<TextView>(
                R.id.tvUploadAlarm
            ).text.toString()
        val oldFileName = old.name
        val oldName: String
        val suffix: String
        val index = oldFileName.lastIndexOf(".")
        // A name without an extension keeps its whole text and gets no suffix
        oldName = if (index >= 0) oldFileName.substring(0, index) else oldFileName
        suffix = if (index >= 0) oldFileName.substring(index) else ""
        EditDialogFg("请输入文件名", tip, "上传", "取消", oldName) {
            if (it != null) {
                val name = it + suffix
                // The loading dialog opened here is closed in upload when the upload fails, or in
                // requestDeviceDownloadMusic on success, on error or on an empty url.
                showLoading()
                // The picked content is saved to private storage under the new name, and that
                // saved file is what gets uploaded.
                upload(
                    ImageSysUtils.saveFileToPrivate(this, uri, name),
                    name,
                    if (isMusic) 2 else 1
                )
            }
            true
        }.show(this)
    }

}
