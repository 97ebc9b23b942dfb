/*
 * Shows the detail of a single message. The message arrives either as a serialized extra or as an
 * id that MsgCenterVM resolves. initView reads the extra, and initViewListener then either renders
 * it with setData or fetches it with getDetail, which also calls setData. setData fills the views,
 * marks the message read, and loads the image through EZUtils when a device serial is present. The
 * tvGoRecord button opens the entry-door, safe-door or monitor-record screen, depending on which
 * device JSON the message carries.
 */
package com.lorrero.app.ui.msg

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.Message
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.loadUrl
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorRecordActivity
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.device.entrydoor.EntryDoorAct
import com.lorrero.app.ui.room.door.SafeDoorActivity
import com.dranovex.ez.utils.EZUtils
import kotlinx.android.synthetic.main.act_msg_content.*

/**
 * 消息内容页面
 */
class MsgContentActivity : BaseAct() {
    private val mModel by lazy { getVM(MsgCenterVM::class.java) }
    // Null when the activity was started with a full message instead of an id.
    private val mId by lazy { intent.getStringExtra(KEY_ID) }
    // Set from the KEY_INFO extra or by a successful detail fetch; every view and click handler
    // reads it.
    private var mInfo: Message? = null
    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()
        tvTitle.setText(R.string.str_msg_content)
        btnAdd.setVisibility(View.GONE)

        // A missing or non-Message extra leaves this null, which later triggers the fetch by id.
        mInfo = intent.getSerializableExtra(KEY_INFO) as? Message

    }

    private fun setData() {

        val info = mInfo
        // The read flag is set locally through setRead and also sent to the view model; a null
        // message makes setRead do nothing.
        if (info?.isRead() != true) {
            setRead()
        }

        if (info == null) {
            return
        }

        tvHomeRoom.setText(info.getHomeRoom())
        tvType.setText("${info.urgencyLevelName ?: ""}消息")
        tvValue.setText(info.getContentString())
        tvTime.setText(info.time)
        val imageUrl = info.getImg()
        val safetySerial = info.deviceSerial

        // Messages with a device serial load their image through EZUtils, with the validate code
        // defaulting to an empty string.
        if (safetySerial.isNullOrEmpty()) {
            img.loadUrl(imageUrl)
        } else {
            EZUtils.loadImage(this, img, null, imageUrl, safetySerial, info.validateCode ?: "")
        }

        //无图就隐藏ImageView
        img.visibility = getVisibility(imageUrl.isEmpty())
        //无序列号就隐藏查看录像按钮
        tvGoRecord.visibility = getVisibility(safetySerial.isNullOrEmpty())
        //通用设备入口门禁详情页
        if (!TextUtils.isEmpty(info.pdevice)) {
            tvGoRecord.setText("查看")
            tvGoRecord.visibility = View.VISIBLE
        }
        // The view button is shown for this device only when mdevice contains that model string.
        if (!TextUtils.isEmpty(info.mdevice)) {
            if (info.mdevice?.contains("MZNQ-8011") == true) {
                tvGoRecord.setText("查看")
                tvGoRecord.visibility = View.VISIBLE
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        tvGoRecord.setClick {
            mInfo?.let {
                // A pdevice JSON takes precedence and opens the entry-door page; a null parse
                // result does nothing.
                if (!TextUtils.isEmpty(it.pdevice)) {
                    val device = GsonUtils.fromJson(it.pdevice, CommonlyUsedDevice::class.java)
                    if (device != null) {
                        startActivity(Intent(this, EntryDoorAct::class.java).apply {
                            putExtra("keyDevice", device)
                        })
                    }
                } else if (!TextUtils.isEmpty(it.mdevice) && (it.eventIdentifier == "doorBell" || it.eventIdentifier == "isSmoking" || it.eventIdentifier == "loiterdetection" || it.eventIdentifier == "isHijacking")) {
                    // Only the doorBell, isSmoking, loiterdetection and isHijacking events route
                    // mdevice to the safe-door page.
                    val device = GsonUtils.fromJson(it.mdevice, CommonlyUsedDevice::class.java)
                    if (device != null) {
                        startActivity(Intent(this, SafeDoorActivity::class.java).apply {
                            putExtra("keyDevice", device)
                        })
                    }
                } else {
                    // Every other message opens the recording screen with its serial and validate
                    // code.
                    MonitorRecordActivity.start(this, EzDevice(it.deviceSerial, it.validateCode), "")
                }
            }
        }

        // Expects initView to have run first, so that mInfo reflects the KEY_INFO extra.
        if (mInfo == null) {
            getDetail()
        } else {
            setData()
        }
    }

    private fun getDetail() {
        // A missing id is sent as an empty string.
        mModel.getDetail(mId ?: "").observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    mInfo = it.data
                    setData()
                    dismissLoading()
                }
                // On error the message is shown and the page closes, because there is nothing to
                // display.
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView(it.message.toString())
                    dismissLoading()
                    finish()
                }
                else -> {}
            }
        }
    }

    // The remote result is observed but ignored.
    private fun setRead() {
        mInfo?.setRead()
        mInfo?.let {
            mModel.setRead(it).observe(this) { }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_msg_content
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    companion object {
        private const val KEY_ID = "ID"
        private const val KEY_INFO = "INFO"

        /**
         * Passing the whole message skips the network fetch; the id overload below fetches it
         * instead.
         */
        @JvmStatic
        fun start(context: Context, message: Message) {
            context.startActivity(Intent(context, MsgContentActivity::class.java).putExtra(KEY_INFO, message))
        }

        @JvmStatic
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, MsgContentActivity::class.java).putExtra(KEY_ID, id))
        }
    }
}
