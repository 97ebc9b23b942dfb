/*
 * A dialog fragment that lets the user switch Bluetooth on, scan for devices, and connect to or
 * disconnect from a listed device, all through a service taken from the hosting
 * BtServiceContainer. newInst stores a mode in the arguments. initView reads that mode, wires the
 * views and observers, and calls updateView, which sets titles, visibility and the rotating icon
 * for that mode. Scan results reach dealWithList, which switches to list mode, and item clicks
 * call connectBt with cbState or call disconnectBt. cbState is installed as the service's cCb, and
 * onDestroy stops scanning and detaches it.
 */
package com.lorrero.app.ui.room.treasure

import android.animation.ObjectAnimator
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.ck.cookbook.view.tool.adapter.BtAdapter
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.treasure.base.BaseDialogFg
import com.lorrero.app.ui.room.treasure.base.DialogUtil
import kotlinx.android.synthetic.main.fg_bt.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BtFgTwo() : BaseDialogFg(), BtAdapter.OnItemClickListener, View.OnClickListener {
    private lateinit var anim: ObjectAnimator
    /**
     * Set in onAttach only when the host implements BtServiceContainer; otherwise any later use
     * throws UninitializedPropertyAccessException.
     */
    lateinit var act: BtServiceContainer
    /**
     * Lazy so the adapter is built after onAttach has set act; it is first touched in setupView
     * and shares the service's btList.
     */
    private val listAdapter: BtAdapter by lazy {
        BtAdapter(this, act.getService().btList)
    }
    var dlg: Dialog? = null
    /**
     * Set on an item click just before connectBt, read by the 456654 branch of cbState, and
     * cleared on success.
     */
    var connectTargetAddress: String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? BtServiceContainer)?.let {
            act = it
        }
    }

    private var type: Int = TYPE_BT_SWITCHER
    override fun getLayout(): Int = R.layout.fg_bt
    override fun initView(args: Bundle?) {
        type = args?.getInt(KEY_TYPE) ?: type
        // setupView and initAnim must run before doScan and updateView, which use listAdapter and
        // the lateinit anim.
        setupView()
        initAnim()
        if (type == TYPE_BT_SCAN) {
            doScan()
        }

        updateView(type)

    }

    private fun setupView() {
        rvBt.layoutManager = LinearLayoutManager(this.activity)
        rvBt.adapter = listAdapter
        // Every change of the count reloads the adapter from connectedList; the !! requires
        // connectedList to hold a value whenever the count changes.
        act.getService().connectedCount.observe(this, {
            listAdapter.onNewConnection(act.getService().connectedList.value!!)
        })

        tvSure.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tvScan.setOnClickListener(this)
        act.getService().isScanning.observe(this, {
            tvScan.isEnabled = !it
            LogUtils.d("  tvScan.isEnabled  =  $it")
        })

        // Makes this fragment's cbState the service's connection callback; onDestroy removes it
        // again.
        act.getService().cCb = cbState
    }

    private fun initAnim() {
        // 1080 degrees over 10000 ms is three turns, or 108 degrees per second, repeated without
        // end.
        anim = ObjectAnimator.ofFloat(ivCenter, "rotation", 0f, 360f * 3)
        anim.duration = 10000;//动画持续时间
        anim.interpolator = LinearInterpolator();//匀速
        anim.repeatCount = ObjectAnimator.INFINITE//动画的重复次数
        anim.setAutoCancel(true)

    }

    private fun updateView(type: Int) {
        var title = "蓝牙设备"
        var center = "蓝牙连接"
        var iconRes = R.mipmap.devicepage_pic_bluetooth
        when (type) {
            TYPE_BT_LIST -> {
                title = "选择配对设备"
            }
            TYPE_BT_SCAN -> {
                ivCenter.setBackgroundResource(R.drawable.shape_circle_bt)
                iconRes = R.mipmap.wx_radar_imgae
                center = "正在扫描蓝牙设备..."
            }
            TYPE_BT_SWITCHER -> {
                title = "开启蓝牙"
                center = "请先启动蓝牙"
            }
        }
        // List mode shows only the recycler and scan button; scan mode shows the icon, text and
        // scan button; switcher mode shows the icon, text and confirm button.
        rvBt.isVisible = type == TYPE_BT_LIST

        tvScan.isVisible = type == TYPE_BT_LIST || type == TYPE_BT_SCAN

        tvCenter.isVisible = type != TYPE_BT_LIST
        ivCenter.isVisible = type != TYPE_BT_LIST

        tvSure.isVisible = type == TYPE_BT_SWITCHER
        tvTitle.text = title
        tvCenter.text = center
        ivCenter.setImageResource(iconRes)

        if (type == TYPE_BT_SCAN) {
            // Checked so that repeated scans keep the rotation going instead of restarting it from
            // zero.
            if (!anim.isRunning)
                anim.start()

        } else
            anim.cancel()
    }

    private val cbState: (state: Int, bluetoothGatt: BluetoothGatt?) -> Unit = { state, gatt ->

        lifecycleScope.launch(Dispatchers.Main) {
            when (state) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // Falls back to an empty address when gatt or its device is null.
                    onBtConnectSuccess(gatt?.device?.address ?: "")
                }
                456654 -> {
                    showDlg("正在连接蓝牙...")
                    // Captured now, so a later click that changes connectTargetAddress does not
                    // alter what this observer waits for.
                    val addr: String? = connectTargetAddress

                    // The observer removes itself only after the captured address shows up in
                    // connectedList; until then it stays tied to this fragment's lifecycle.
                    this@BtFgTwo.act.getService().connectedCount.observe(
                        this@BtFgTwo,
                        object : Observer<Int> {
                            override fun onChanged(t: Int) {
                                addr ?: return
                                if ((act.getService().connectedList.value)?.containsKey(
                                        addr
                                    ) == true
                                ) {
                                    onBtConnectSuccess(addr)
                                    act.getService().connectedCount.removeObserver(this)
                                }
                            }

                        })
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    dlg?.dismiss()
                    SnackbarExtUtils.showTipView("已断开蓝牙！")

                }
                789987 -> {
                    dlg?.dismiss()
                    SnackbarExtUtils.showTipView("操作蓝牙失败！")

                }

            }

        }


    }

    /**
     * Hands the address to the host, then closes the loading dialog and the fragment itself.
     */
    internal fun onBtConnectSuccess(address: String) {
        act.updateAddr(address)
        dlg?.dismiss()
        connectTargetAddress = null
        dismiss()
        SnackbarExtUtils.showTipView("连接蓝牙成功！")
    }

    override fun onItemClicked(pos: Int, a: BtAdapter, data: BluetoothDevice) {
        act.getService().run {
            // A device already in connectedList is disconnected; any other is connected with
            // cbState reporting back.
            if (connectedList.value!!.containsKey(data.address)) {
                showDlg("正在断开蓝牙...")
                disconnectBt(data.address)
            } else {
                connectTargetAddress = data.address
                connectBt(data, cbState)
            }
        }
    }

    internal fun showDlg(str: String) {
        // dlg keeps only the latest dialog, which is the one later dismiss calls close.
        dlg = DialogUtil.showTextNoCanCancelLoadingDialog(this.activity, str)
        dlg!!.show()
    }

    override fun onDestroy() {
        // 停止扫描
        act.getService().stopScanBt()
        // Compared by identity so that a callback set since then by someone else is left in place;
        // ours becomes a no-op.
        if (act.getService().cCb === cbState) {
            act.getService().cCb = { _, _ -> }
        }
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvScan -> doScan()
            R.id.tvCancel -> dismiss()
            R.id.tvSure -> {
                act.getService().enableBt()
                dismiss()
                SnackbarExtUtils.showTipView("蓝牙已打开！")
            }
        }
    }

    private fun doScan() {
        // Switches to scan mode first, so the radar icon spins while results are awaited.
        updateView(TYPE_BT_SCAN)
        act.getService().startScanBt {
            LogUtils.d("bean = $it")
            // The first two codes carry a device list, codes 1 to 6 are shown as a scan error, and
            // any other code is ignored.
            when (it.code) {
                369963, 432101234 -> {//添加数据到列表
                    dealWithList(it.btList)
                }
                1, 2, 3, 4, 5, 6 -> {//扫描出错
                    showCTip("扫描蓝牙出错，请重试！")
                }
                else -> {
                }
            }
        }
    }

    //回显列表
    private fun dealWithList(mutableList: List<BluetoothDevice>) {
        // An empty result keeps the scan layout but replaces the text with a no-devices tip and
        // stops the animation.
        if (mutableList.isEmpty()) {
            showCTip("暂无搜索到蓝牙设备！")
            return
        }
        updateView(TYPE_BT_LIST)
        listAdapter.updateNewData(mutableList)
    }

    private fun showCTip(s: String) {
        tvCenter.isVisible = true
        tvCenter.text = s
        anim.cancel()
        // isInvisible keeps the icon's layout space, so the centered text does not shift.
        ivCenter.isInvisible = true
    }

    companion object {
        /**
         * The mode goes into the arguments so that it survives when the system recreates the
         * fragment.
         */
        fun newInst(type: Int): BtFgTwo {
            return Bundle().let {
                it.putInt(KEY_TYPE, type)
                BtFgTwo().apply {
                    arguments = it
                }
            }
        }
    }


}

const val KEY_TYPE: String = "keyType"

/**
 * The three modes passed under KEY_TYPE; the code only compares them with each other.
 */
const val TYPE_BT_LIST = 44

const val TYPE_BT_SCAN = 66

const val TYPE_BT_SWITCHER = 55
