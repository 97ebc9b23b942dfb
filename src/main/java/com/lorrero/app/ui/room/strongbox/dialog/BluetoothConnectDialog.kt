/*
 * Shows a dialog that scans for nearby Bluetooth devices and lets the user pick one to connect to.
 * On start it checks whether the default adapter is on. If it is, it shows a spinning radar while
 * discovery runs and already-bonded devices are loaded into the list. If it is not, it shows a
 * prompt with a button that turns Bluetooth on. Scan and connection results arrive through the
 * listener callbacks, which switch between the scan, list, empty and inactive layouts. A tapped
 * device is handed to the hosting StrongboxActivity to connect.
 */
package com.lorrero.app.ui.room.strongbox.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.StrongboxActivity
import com.lorrero.app.ui.room.strongbox.adapter.BlueDeviceAdapter
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_bluetooth_connect.view.*
import java.lang.ref.WeakReference

class BluetoothConnectDialog : BaseFragmentDialog(), BlueDeviceAdapter.OnItemClick,
    OnBluetoothScanListener, OnBluetoothConnectListener {
    companion object {
        /**
         * Creates the dialog and shows it under the class's simple name as the tag. It returns the
         * instance so the caller can keep a handle on the dialog that is now showing.
         */
        fun open(fragmentManager: FragmentManager): BluetoothConnectDialog {
            val bluetoothConnectDialog = BluetoothConnectDialog()
            bluetoothConnectDialog.show(
                fragmentManager,
                BluetoothConnectDialog::class.java.simpleName
            )
            return bluetoothConnectDialog
        }
    }

    /**
     * Built lazily on first use, so the item-click callback is wired to this dialog before any row
     * can be tapped.
     */
    private val blueDeviceAdapter: BlueDeviceAdapter by lazy {
        BlueDeviceAdapter().apply {
            onItemClick = this@BluetoothConnectDialog
        }
    }

    /**
     * Every Bluetooth call goes through get(). If the reference has been cleared or no default
     * adapter exists, those calls do nothing and return null rather than failing.
     */
    private val bluetoothAdapter: WeakReference<BluetoothAdapter> =
        WeakReference(BluetoothAdapter.getDefaultAdapter())

    override fun getLayoutIds(): Int {
        return R.layout.dialog_bluetooth_connect
    }

    private lateinit var anim: ObjectAnimator

    /**
     * The order matters: the animator must exist before checkBluetoothState, because that call may
     * reach showScanUI, which starts anim. Without it the lateinit property would throw.
     */
    override fun initView(contentView: View) {
        initAnim()
        setListener()
        checkBluetoothState()
        requireActivity()
        contentView.recyclerView.adapter = blueDeviceAdapter
    }

    private fun initAnim() {
        // Rotates 0 to 1080 degrees over 10000 ms at a linear rate, which is three full turns
        // every 10 s, repeated until cancelled. Auto-cancel stops any other animator on the same
        // target and property when this one starts.
        anim = ObjectAnimator.ofFloat(contentView.ivCenter, "rotation", 0f, 1080f).apply {
            duration = 10000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            setAutoCancel(true)
        }
    }

    private fun setListener() {
        contentView.tvScan.onClick {
            showScanUI()
        }
        contentView.tvCancel.onClick {
            close()
        }
        contentView.tvOpenBluetooth.onClick {
            openBluetooth()
        }
    }


    /**
     * Runs the block only while the adapter is still reachable, so callers need no null checks.
     */
    private fun executeOnBluetooth(block: (bluetooth: BluetoothAdapter) -> Unit) {
        bluetoothAdapter.get()?.let(block)
    }

    private fun close() {
        stopScanBlue()
        dismiss()
    }

    private fun startScanBlue() = bluetoothAdapter.get()?.startDiscovery()
    private fun stopScanBlue() = bluetoothAdapter.get()?.cancelDiscovery()

    /**
     * Stops discovery when the view is torn down, so a scan started here does not keep running
     * after the dialog is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        executeOnBluetooth {
            it.cancelDiscovery()
        }
    }


    /**
     * If Bluetooth is already on, this goes straight to scanning. Otherwise enable() only requests
     * the change, and the scan UI appears later when onBluetoothOpen is reported.
     */
    private fun openBluetooth() {
        executeOnBluetooth {
            if (it.isEnabled) {
                showScanUI()
            } else {
                it.enable()
            }
        }
    }

    private fun checkBluetoothState() {
        executeOnBluetooth { bluetooth ->
            if (bluetooth.isEnabled) {
                showScanUI()
            } else {
                showUnActiveUI()
            }
        }
    }

    override fun onBluetoothOpen() {
        showScanUI()
    }

    override fun onBluetoothClose() {
        showUnActiveUI()
    }


    /**
     * Ignores devices with no name or a name not starting with "BSPH". The contains check keeps a
     * device from being listed twice. For example, if the list holds 2 devices, the new one is
     * added at index 2 and notifyItemInserted(2) is sent. The first match switches to the list
     * view and stops the animation, but discovery itself is not cancelled here.
     */
    override fun onBluetoothFund(device: BluetoothDevice) {
        val name = device.name
        if (TextUtils.isEmpty(name)) {
            return
        }
        if (!name.startsWith("BSPH")) {
            return
        }
        val blueDeviceAdapter = blueDeviceAdapter
        if (!blueDeviceAdapter.getItemList().contains(device)) {
            blueDeviceAdapter.getItemList().add(device)
            val itemCount = blueDeviceAdapter.getItemList().size
            blueDeviceAdapter.notifyItemInserted(itemCount - 1)
        }
        showScanFinishUI()
    }

    /**
     * An empty list at the end of discovery, meaning no filtered or bonded device, leads to the
     * empty layout. Otherwise the list stays shown.
     */
    override fun onDiscoverFinish() {
        if (blueDeviceAdapter.getItemList().isEmpty()) {
            showEmptyUI()
        } else {
            showScanFinishUI()
        }
        stopScanBlue()
    }

    /**
     * A successful connection updates the adapter's row state and then closes the dialog.
     */
    override fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        SnackbarExtUtils.showTipView("蓝牙连接成功")
        blueDeviceAdapter.onBluetoothConnect(gatt, status)
        dismiss()
    }

    override fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
        SnackbarExtUtils.showTipView("蓝牙连接失败")
        blueDeviceAdapter.onBluetoothDisConnect(gatt, status, newState)
    }

    override fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
        SnackbarExtUtils.showTipView("断开蓝牙连接")
        blueDeviceAdapter.onBluetoothDisConnect(gatt, status, newState)
    }


    /**
     * The dialog must be hosted by StrongboxActivity, or this cast throws. The connection result
     * comes back through the OnBluetoothConnectListener methods above.
     */
    override fun onItemClick(position: Int, bluetoothDevice: BluetoothDevice) {
        (requireActivity() as StrongboxActivity).attrHandler.connectGatt(bluetoothDevice)

    }

    /**
     * Bonded devices are added without the name-prefix filter used for scan results; only unnamed
     * ones are skipped. A single notifyDataSetChanged follows all the additions.
     */
    private fun loadBoundedBlueDevice() {
        executeOnBluetooth {
            val bondedDevices: Set<BluetoothDevice> = it.bondedDevices
            if (!bondedDevices.isEmpty()) {
                for (blueDevice in bondedDevices) {
                    if (!TextUtils.isEmpty(blueDevice.name)) {
                        blueDeviceAdapter.addDevice(blueDevice)
                    }
                }
                blueDeviceAdapter.notifyDataSetChanged()
            }
        }
    }


    private fun showEmptyUI() {
        contentView.tvScan.isEnabled = false
        contentView.tvScan.visibility = View.GONE
        contentView.ivCenter.visibility = View.VISIBLE
        contentView.tvOpenBluetoothTip.visibility = View.VISIBLE
        contentView.tvOpenBluetoothTip.text = getString(R.string.empty_bluetooth_device)
        contentView.ivCenter.rotation = 0f
        contentView.ivCenter.setImageResource(R.color.transparent)
        contentView.ivCenter.setBackgroundResource(R.drawable.ic_icon_bluetooth_golden)
        contentView.recyclerView.visibility = View.GONE
        contentView.tvOpenBluetooth.visibility = View.VISIBLE
        // 关闭动画
        anim.cancel()
    }


    /**
     * Discovery is started first. The list is then cleared and refilled with bonded devices, so
     * every rescan begins fresh. The list stays hidden until a scan result or the end of discovery
     * reveals it.
     */
    private fun showScanUI() {
        contentView.tvScan.isEnabled = false
        contentView.tvScan.visibility = View.VISIBLE
        contentView.ivCenter.visibility = View.VISIBLE
        contentView.tvOpenBluetoothTip.visibility = View.VISIBLE
        contentView.ivCenter.setImageResource(R.mipmap.wx_radar_imgae)
        contentView.ivCenter.setBackgroundResource(R.drawable.shape_circle_bt)
        contentView.tvOpenBluetoothTip.text = getString(R.string.scaning_bluetooth_device)
        contentView.recyclerView.visibility = View.GONE
        contentView.tvOpenBluetooth.visibility = View.GONE
        anim.start()
        startScanBlue()
        // 清空Device列表
        blueDeviceAdapter.clear()
        // 加载已经已配对的设备
        loadBoundedBlueDevice()
    }


    /**
     * Enables the scan button so the user can rescan, which runs showScanUI again.
     */
    private fun showScanFinishUI() {
        contentView.tvScan.isEnabled = true
        contentView.tvScan.visibility = View.VISIBLE
        contentView.ivCenter.visibility = View.GONE
        contentView.tvOpenBluetoothTip.visibility = View.GONE
        contentView.recyclerView.visibility = View.VISIBLE
        contentView.tvOpenBluetooth.visibility = View.GONE
        // 关闭动画
        anim.cancel()
    }

    /**
     * Resets the icon's rotation because the cancelled animator leaves it at whatever angle it had
     * reached.
     */
    private fun showUnActiveUI() {
        contentView.tvScan.isEnabled = false
        contentView.tvScan.visibility = View.GONE
        contentView.ivCenter.visibility = View.VISIBLE
        contentView.tvOpenBluetoothTip.visibility = View.VISIBLE
        contentView.tvOpenBluetoothTip.text = getString(R.string.use_bluetooth_mast_open)
        contentView.ivCenter.rotation = 0f
        contentView.ivCenter.setImageResource(R.color.transparent)
        contentView.ivCenter.setBackgroundResource(R.drawable.ic_icon_bluetooth_golden)
        contentView.tvOpenBluetoothTip.text = getString(R.string.use_bluetooth_mast_open)
        contentView.recyclerView.visibility = View.GONE
        contentView.tvOpenBluetooth.visibility = View.VISIBLE
        // 关闭动画
        anim.cancel()
    }
}
