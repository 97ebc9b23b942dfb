/*
 * Shows a device's warning-track list and lets the user pick two entries to swap on the device.
 * startAct hands over the device as an intent extra, which initData reads back before wiring the
 * list to Mp3TrackReplaceAdapter. setupObserver queries the device attributes, and handleData
 * parses the WarnTrackList entry into the adapter. The confirm button needs exactly two selected
 * positions from the adapter. It then calls the device's TrackReplace service and, on success,
 * swaps the two rows locally so the list matches the device without reloading.
 */
package com.lorrero.app.ui.room.mp3

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.Mp3MusicInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

import com.google.gson.reflect.TypeToken

class Mp3TrackReplaceActivity : BaseAct() {

    companion object {
        /**
         * Puts the device into the intent under "keyDevice", the same key initData reads it back
         * with through getParcelableExtra.
         */
        fun startAct(ctx: Context, device: CommonlyUsedDevice) {
            Intent(ctx, Mp3TrackReplaceActivity::class.java).apply {
                putExtra("keyDevice", device)
            }.also {
                ctx.startActivity(it)
            }
        }
    }

    private var device: CommonlyUsedDevice? = null

    private val mModel by lazy {
        getVM(DevVm::class.java)
    }

    private val mAdapter by lazy {
        Mp3TrackReplaceAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            statusBarColor = Color.WHITE
            // With a white status bar, the light-status-bar flag switches the status icons to dark
            // so they stay visible.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_mp3_track_replace
    }

    override fun initData() {
        super.initData()
        // If the extra is missing, device stays null and both requests below fall back to their
        // elvis defaults.
        device = intent.getParcelableExtra("keyDevice")
        findViewById<RecyclerView>(R.id.rvTrack).run {
            layoutManager = LinearLayoutManager(this@Mp3TrackReplaceActivity)
            adapter = mAdapter
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = "告警音替换"
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            finish()
        }
        findViewById<Button>(R.id.btnConfirm).setClick {
            // The adapter drops the oldest pick once a third is made, so the size is never above
            // two here; this check only blocks confirming with zero or one selection.
            if (mAdapter.selected.size == 2) {
                requestTrackReplaceService()
            } else {
                SnackbarExtUtils.showTipView("请选择其中两项进行替换")
            }
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        requestWarnList()
    }

    private fun requestWarnList() {
        // Each status emitted by the query drives the loading indicator, and LOADING shows it.
        mModel.queryDeviceAttr(device?.id ?: "").observe(this, {
            when (it?.status) {
                Status.SUCCESS -> {
                    // A SUCCESS with null data only hides the loading indicator and leaves the
                    // list unchanged.
                    it.data?.let { deviceAttr ->
                        handleData(deviceAttr)
                    } ?: dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("获取告警音列表失败")
                }
                else -> {}
            }
        })
        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
    }

    /**
     * Only the attribute keyed WarnTrackList is used, and all other keys are ignored. Its value is
     * a JSON array of Mp3MusicInfo. Loading is dismissed after the loop even when that key is
     * absent, and in that case the list stays empty with no message.
     */
    private fun handleData(deviceAttr: DeviceAttrBean) {
        deviceAttr.forEach {
            when (it.deviceAttrKey) {
                "WarnTrackList" -> {
                    val warnList = GsonUtils.fromJson<MutableList<Mp3MusicInfo>>(
                        it.deviceAttrValue,
                        object : TypeToken<ArrayList<Mp3MusicInfo>>() {}.type
                    )
                    if (warnList != null) {
                        mAdapter.setList(warnList)
                    } else {
                        SnackbarExtUtils.showTipView("获取告警音列表失败")
                    }
                }
            }
        }
        dismissLoading()
    }

    private fun requestTrackReplaceService() {
        // Selections are kept in click order, so first can be larger than end; picking row 5 and
        // then row 2 gives first=5 and end=2.
        val first = mAdapter.selected[0]
        val end = mAdapter.selected[1]
        mModel.callDeviceService(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "TrackReplace", Mp3VM2021.buildTrackReplaceInfo(first, end)
        ).observe(this) {
            // ERROR only hides the loading indicator and shows no message, and the selection is
            // kept so the user can confirm again.
            when (it.status) {
                Status.SUCCESS -> {
                    SnackbarExtUtils.showTipView("替换成功")
                    // The selection is cleared before the rows are redrawn, because convert reads
                    // it to choose the checkbox image; with first=5 and end=2, rows 5 and 2 swap
                    // items and both rebind unchecked.
                    mAdapter.selected.clear()
                    val temp = mAdapter.data[first]
                    mAdapter.data[first] = mAdapter.data[end]
                    mAdapter.data[end] = temp
                    mAdapter.notifyItemChanged(first)
                    mAdapter.notifyItemChanged(end)
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                }
            }
        }
    }

}
