/*
 * Provisions a device onto Wi-Fi over the local network and then binds it to a room. The config
 * button checks the SSID, password and room, then on an IO coroutine opens a TCP socket to port
 * 8080 of the current Wi-Fi gateway, writes a timestamp JSON and a credentials JSON, and reads the
 * device's JSON reply for client_id and device_id. The Next button chains getDeviceCode,
 * deviceConfirm and bind through ApViewModel LiveData, each step starting the next only when its
 * result arrives. stepOne, stepTwo and stepThree switch between three panels and are driven both
 * by these flows and by the view model's actionData. The fields carry state between these separate
 * calls.
 */
package com.lorrero.app.ui.voicebox.ap

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.model.ifly.DeviceCode
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

//设置wifi
class SetWiFiFragment:Fragment() {
    var apViewModel: ApViewModel? = null
    /**
     * Set only by the view model's "ssid" action; while it is still empty, the config button stops
     * with a tip.
     */
    var ssid:String = ""
    /**
     * Filled by getDeviceCode and read by deviceConfirm.
     */
    var userCode:String? = null
    /**
     * clientId and deviceId come from the device's socket reply; while deviceId is null, the Next
     * chain does nothing.
     */
    var clientId:String? = null
    var deviceId:String? = null
    /**
     * Set from the room dialog; config is refused while it is null, and deviceConfirm and bind
     * read its homeId and id.
     */
    private var selectedRoom: RoomListBeanItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_set_wifi, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apViewModel = Vm(ApViewModel::class.java)
        // Only "stepOne", "stepTwo" and "ssid" are handled here; any other action, such as
        // "retry", is ignored by this observer.
        apViewModel?.actionData?.observe(viewLifecycleOwner, Observer {
            when (it.action) {
                "stepOne" -> {
                    stepOne()
                }
                "stepTwo" -> {
                    stepTwo()
                }
                "ssid" -> {
                    ssid = it.data as String
                    stepOne()
                }
            }
        })

        requireView().findViewById<AppCompatTextView>(R.id.tvRoom).setOnClickListener { tv ->
            // 800ms 内忽略重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // Drops clicks that come within 800 ms of the last accepted click on the same view;
            // Checkable views always pass. Example: clicks at 0, 500 and 900 ms are accepted,
            // ignored and accepted.
            if (currentTimeMillis - tv.lastClickTime > 800 || tv is Checkable) {
                tv.lastClickTime = currentTimeMillis
                apViewModel?.let {
                    showRoomSelections(it.rooms)
                }
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_config).setOnClickListener { bt ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bt.lastClickTime > 800 || bt is Checkable) {
                bt.lastClickTime = currentTimeMillis
                val pw = requireView().findViewById<AppCompatEditText>(R.id.et_wifi_pw).text.toString()


                // Checks run in order ssid, password, room; the first failure shows a tip, and
                // nothing is sent.
                if (TextUtils.isEmpty(ssid)) {
                    SnackbarExtUtils.showTipView("ssid不能为空")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(pw)) {
                    SnackbarExtUtils.showTipView("密码不能为空")
                    return@setOnClickListener
                }
                if (selectedRoom == null) {
                    SnackbarExtUtils.showTipView("请选择房间")
                    return@setOnClickListener
                }

                val wiFiJson = JSONObject().apply {
                    put("ssid", ssid)
                    put("password", pw)
                    // JSONObject.put with a null value removes the key, so a null authCode leaves
                    // auth_code out of the payload.
                    put("auth_code", apViewModel?.authCode)
                }
                val wiFiString = wiFiJson.toString()

                val byteArray = wiFiString.toByteArray(Charsets.UTF_8)

                val timestampJson = JSONObject()
                // The timestamp is taken at click time, before the coroutine starts.
                timestampJson.put("timestamp", System.currentTimeMillis())
                val timestampString = timestampJson.toString()
                val timestampByteArray = timestampString.toByteArray(Charsets.UTF_8)
                lifecycleScope.launch(Dispatchers.IO) {
                    val socket = Socket()
                    try {
                        // The address comes from DHCP on the current Wi-Fi, so the phone must
                        // already be on the device's network.
                        val ipAddress = getCurrentGateway()
                        val socketAddress = InetSocketAddress(InetAddress.getByName(ipAddress), 8080)

                        socket.connect(socketAddress)

                        val outputStream = socket.getOutputStream()

                        // The two objects go out back to back with no separator, timestamp first,
                        // e.g. {"timestamp":1}{"ssid":"home","password":"pw","auth_code":"x"}.
                        outputStream.write(timestampByteArray)
                        outputStream.write(byteArray)

                        // Step two is shown as soon as the bytes are written, before any reply
                        // arrives.
                        withContext(Dispatchers.Main.immediate){
                            stepTwo()
                        }

                        val bufferedReader = BufferedReader(InputStreamReader(socket.getInputStream()))
                        // 读取返回的数据到一个StringBuilder中
                        val stringBuilder = StringBuilder()
                        // useLines reads until the device closes its side, and the lines are
                        // joined without separators, so a JSON reply split over lines still
                        // parses.
                        bufferedReader.useLines { lines ->
                            lines.forEach { line ->
                                stringBuilder.append(line)
                            }
                        }

                        val response = stringBuilder.toString()
                        LogUtils.d("SetWiFiFragment","onViewCreated: $response")
                        // An empty or non-JSON reply throws here and takes the catch path, even
                        // though step two is already showing.
                        val responseJson = JSONObject(response)


                        // A missing key keeps whatever value was there before.
                        if(responseJson.has("client_id")){
                            clientId = responseJson.optString("client_id")
                        }

                        if(responseJson.has("device_id")){
                            deviceId = responseJson.optString("device_id")
                        }



                    } catch (e: Exception){
                        e.printStackTrace()
                        // A failure at any stage (gateway lookup, connect, write, read or parse)
                        // returns to step one with a retry tip.
                        withContext(Dispatchers.Main.immediate){
                            stepOne()
                            SnackbarExtUtils.showTipView("配网失败，请重试")
                        }
                    } finally {
                        // Runs on success and failure alike, so the socket is closed either way.
                        socket.close()
                    }
                }
            }


        }

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener { bt ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bt.lastClickTime > 800 || bt is Checkable) {
                bt.lastClickTime = currentTimeMillis
                getDeviceCode{
                    deviceConfirm{
                        bind()
                    }
                }
            }
        }

        requireView().findViewById<Button>(R.id.btn_retry).setOnClickListener { bt ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bt.lastClickTime > 800 || bt is Checkable) {
                bt.lastClickTime = currentTimeMillis
                stepOne()
            }
        }

        requireView().findViewById<Button>(R.id.btn_connect).setOnClickListener {bt ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bt.lastClickTime > 800 || bt is Checkable) {
                bt.lastClickTime = currentTimeMillis
                // bind sets the tag only on success, so the button then closes the activity;
                // otherwise it posts "retry" to actionData for other observers.
                if(bt.tag != null){
                    requireActivity().finish()
                } else {
                    apViewModel?.actionData?.postValue(Action("retry",null))
                }
            }

        }


    }

    fun getDeviceCode(block:(DeviceCode)->Unit){
        deviceId?.let {
            // Each call asks the view model anew; a null result waits 200 ms and calls again.
            // userCode is stored before block runs so that deviceConfirm can read it.
            apViewModel?.getDeviceCode(deviceId = it)?.observe(viewLifecycleOwner,Observer {
                if(it == null){
                    SystemClock.sleep(200)
                    getDeviceCode(block)
                    return@Observer
                }
                userCode = it.data.userCode
                block(it.data)
            })
        }
    }

    fun deviceConfirm(block:()->Unit){

        // Retries on null the same way as getDeviceCode, sending userCode, the room's homeId and
        // deviceId.
        deviceId?.let { did->
            apViewModel?.deviceConfirm(userCode!!,selectedRoom?.homeId!!,did)?.observe(viewLifecycleOwner,Observer {
                if(it == null){
                    SystemClock.sleep(200)
                    deviceConfirm(block)
                    return@Observer
                }
                block()
            })
        }

    }

    fun bind(){
        LogUtils.d("SetWiFiFragment","bind: $clientId ,$deviceId ,${selectedRoom?.homeId} ,${selectedRoom?.id}")

        apViewModel?.bindDeviceToHome(clientId!!, deviceId!!, selectedRoom?.homeId!!,selectedRoom?.id!!)?.observe(viewLifecycleOwner,Observer {
            // Step three is shown for any result; null then picks the failure panel.
            stepThree()
            if(it == null){
                // With the tag cleared, the next btn_connect click posts "retry" instead of
                // finishing.
                requireView().findViewById<Button>(R.id.btn_connect).tag = null
                requireView().findViewById<ImageView>(R.id.iv_tip).setImageResource(R.drawable.icon_wifi_failed)
                requireView().findViewById<TextView>(R.id.tv_tip_status).setText("连接配对不成功")
                requireView().findViewById<Button>(R.id.btn_connect).setText("重试一次")
                LogUtils.d("SetWiFiFragment","bind: 绑定失败")

            } else {
                // Any non-null marker works, because btn_connect only tests the tag against null.
                requireView().findViewById<Button>(R.id.btn_connect).tag = Any()
                requireView().findViewById<ImageView>(R.id.iv_tip).setImageResource(R.drawable.icon_wifi_finish)
                requireView().findViewById<TextView>(R.id.tv_tip_status).setText("连接配对成功")
                requireView().findViewById<Button>(R.id.btn_connect).setText("完成")

                LogUtils.d("SetWiFiFragment","bind: 绑定成功")
            }
        })

    }



    fun stepOne(){
        // Records 3 as currentItem and rewrites the SSID text, so an SSID set by the "ssid" action
        // shows up.
        apViewModel?.currentItem = 3
        requireView().findViewById<LinearLayout>(R.id.ll_step1).visible
        requireView().findViewById<ConstraintLayout>(R.id.cl_step1).gone
        requireView().findViewById<ConstraintLayout>(R.id.cl_step2).gone
        requireView().findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).setText(ssid)
    }

    fun stepTwo(){
        // Records 4 as currentItem and shows cl_step1.
        apViewModel?.currentItem = 4
        requireView().findViewById<LinearLayout>(R.id.ll_step1).gone
        requireView().findViewById<ConstraintLayout>(R.id.cl_step1).visible
        requireView().findViewById<ConstraintLayout>(R.id.cl_step2).gone
    }

    fun stepThree(){
        // Records 5 as currentItem and shows cl_step2, the result panel.
        apViewModel?.currentItem = 5
        requireView().findViewById<ConstraintLayout>(R.id.cl_step2).visible
        requireView().findViewById<ConstraintLayout>(R.id.cl_step1).gone
        requireView().findViewById<LinearLayout>(R.id.ll_step1).gone
    }


    // 获取当前连接的 WiFi 网关
    fun getCurrentGateway(): String {
        val wifiManager: WifiManager =
            requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // dhcpInfo.gateway packs the IPv4 address with the first octet in the lowest byte.
        val gateway = wifiManager.dhcpInfo.gateway
        return ipToString(gateway)
    }

    private fun ipToString(i: Int): String {
        // Masking each shifted byte with 0xFF keeps a negative int correct. Example: 0x0101A8C0
        // gives 192.168.1.1.
        return StringBuffer()
            .append(i and 0xFF).append('.')
            .append((i shr 8) and 0xFF).append('.')
            .append((i shr 16) and 0xFF).append('.')
            .append((i shr 24) and 0xFF)
            .toString()
    }

    private fun selectRoom(room: RoomListBeanItem) {
        selectedRoom = room
        requireView().findViewById<AppCompatTextView>(R.id.tvRoom).setText(room.name)
    }

    private fun showRoomSelections(rooms: List<RoomListBeanItem>) {
        // Names are added in the same order as rooms, so the dialog's which indexes rooms
        // directly; an empty list gives an empty dialog.
        val items: MutableList<String?> = ArrayList()
        for (stationHomeCastsBean in rooms) {
            items.add(stationHomeCastsBean.name)
        }
        QMUIDialog.CheckableDialogBuilder(requireContext())
            .addItems(items.toTypedArray()) { dialog, which ->
                selectRoom(rooms[which])
                dialog.dismiss()
            }
            .show()
    }
}
