/*
 * Collects the Wi‑Fi SSID and password for the next step of a setup flow and passes them on,
 * together with a flag that says whether to save the password. onAttach gets the WifiManager and
 * builds the scan dialog. onViewCreated binds the fields and buttons and registers a network-state
 * receiver. onResume and each network-state broadcast call getWifiInfo to prefill the current 2.4
 * GHz network. Passwords are looked up by SSID in a JSON map stored under the "wifiConfig"
 * preference, and enableText enables Next only while both fields hold text.
 */
package com.lorrero.app.ui.voicebox.tm

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.lastClickTime

import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.ui.State
import com.lorrero.ui.background
import com.lorrero.ui.selector
import com.lorrero.ui.shape
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BspConfigFragment5 : Fragment() {
    var wifiManager: WifiManager? = null
 /**
  * The view fields stay null until onViewCreated assigns them, so every use goes through ?. and
  * does nothing before then.
  */
 var etSSID: AppCompatEditText?=null
    var etPwd:AppCompatEditText?=null
    var savePwd: TextView?=null
    var tvNext:TextView? =null
    var wifiDialog: WiFiScanDialog?=null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // The dialog is built here, before the view exists. Its selection callback writes the
        // chosen SSID, then the password saved for it, then refreshes the Next button.
        WiFiScanDialog(context).apply {
            wifiDialog=this
            onSelceter = {
                etSSID?.setText(it)
                etPwd?.setText(getSsid(it?:""))
                enableText()
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bsp_config5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_next).apply {
            setOnClickListener {
                // ignore repeated clicks within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    findNavController().navigate(R.id.action_5_6)
                }
            }
        }
        view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Clicks that come within 800 ms of the last accepted one are dropped, unless the
                // view is Checkable. For example, after a click at t=500, a click at t=1000 (gap
                // 500) is ignored, while one at t=1400 (gap 900) goes through.
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    findNavController().navigateUp()
                }
            }
        }

        view.findViewById<AppCompatEditText>(R.id.et_wifi_ssid).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // enableText runs before the password lookup. Setting etPwd then fires that
                // field's own watcher, which calls enableText again, so the button matches the new
                // password. A null lookup leaves the password field empty.
                override fun afterTextChanged(s: Editable?) {
                    enableText()
                    etPwd?.setText(getSsid(s.toString()))
                }
            })
        }.also {
            etSSID=it
        }
        view.findViewById<AppCompatEditText>(R.id.et_wifi_pwd).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    enableText()
                }
            })
        }.also {
            etPwd=it
        }
        view.findViewById<TextView>(R.id.tv_save_pwd).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // The selected state doubles as the save-password flag that is read when Next
                    // is pressed.
                    isSelected = !isSelected
                }
            }
        }.also { savePwd=it }

        view.findViewById<TextView>(R.id.tv_next).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    if (!TextUtils.isEmpty(etSSID?.text.toString()))
                    {
                        // The next destination receives the values under the keys ssid, pwd and
                        // savePwd; the flag falls back to false while savePwd is null.
                        val bundle=Bundle()
                        bundle.putString("ssid",etSSID?.text.toString())
                        bundle.putString("pwd",etPwd?.text.toString())
                        bundle.putBoolean("savePwd",savePwd?.isSelected?:false)
                        findNavController().navigate(R.id.action_5_6,bundle)
                    }
                }

            }
            // The button is pale blue while disabled and solid blue otherwise, both with 8 dp
            // rounded corners; enableText switches between the two.
            background {
                selector {
                    addState(!State.ENABLED) {
                        shape {
                            solid(0xffa3c3ef.toInt())
                            corners(8f.getDp())
                        }
                    }
                    defState {
                        shape {
                            solid(0xff1a68d8.toInt())
                            corners(8f.getDp())
                        }
                    }
                }
            }
        }.also { tvNext=it }

        view.findViewById<View>(R.id.select_wifi).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    wifiManager?.apply {
                        // With Wi‑Fi off there is nothing to scan, so the system Wi‑Fi settings
                        // screen opens instead. onResume refreshes the fields on return.
                        if (this.isWifiEnabled) {
                            wifiDialog?.myShow()
                        } else {
                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        }

                    }
                }
            }
        }

        val filter =      IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onDestroyView.
        requireContext().registerReceiver(wifiReceiver,filter)
    }

    fun enableText()
    {
        // Both fields must be non-empty. For example, an SSID with an empty password leaves Next
        // disabled, and so does a password with no SSID.
        if (!TextUtils.isEmpty(etPwd?.text.toString())&&!TextUtils.isEmpty(etSSID?.text.toString()))
        {
            tvNext?.isEnabled=true
        }else{
            tvNext?.isEnabled=false
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from the system Wi‑Fi settings, so the
        // fields follow the network that is connected now.
        getWifiInfo()
    }

    fun getWifiInfo() {

        wifiManager?.apply {
            if (wifiManager!!.isWifiEnabled) {
                val wifiInfo = wifiManager!!.connectionInfo
                // Only 2.4 GHz connections are accepted. A network on 2437 MHz falls inside
                // 2400..2500 and is used, while one on 5180 MHz falls outside and clears both
                // fields.
                if (wifiInfo.frequency in 2400..2500) {
                    // The quote characters are stripped because the saved-password map is keyed by
                    // the bare SSID.
                    val ssid = wifiInfo.ssid.replace("\"", "")
                    etSSID?.setText(wifiInfo.ssid.replace("\"", ""))
                    etPwd?.setText(getSsid(ssid))
                    enableText()
                } else {
                    // Clearing etSSID also fires its watcher, which repeats the password lookup
                    // and disables Next.
                    etSSID?.setText("")
                    etPwd?.setText("")
                    etSSID?.hint = "当前wifi不是2.4G"
                }
            } else {
                etSSID?.setText("")
                etPwd?.setText("")
                etSSID?.hint = "当前wifi没有打开"
            }
        }
    }
    fun getSsid(ssid:String):String?{
        // The stored value is a JSON object that maps each SSID to its password, read from the
        // default SPUtils instance on every call.
        val spUtils = SPUtils.getInstance()
        val wifiMapStr = spUtils.getString(("wifiConfig"))
        val type = object :TypeToken<HashMap<String,String>>(){}.type
        val wifiMap: HashMap<String, String>? = Gson().fromJson(wifiMapStr, type)

        // The result is null when no map was parsed or when the SSID has no entry; callers pass
        // that null straight to setText.
        return wifiMap?.get(ssid)
    }
    val wifiReceiver = object : BroadcastReceiver(){
        @SuppressLint("NewApi")
        override fun onReceive(p0: Context?, intent: Intent?) {
            // Each network-state change refreshes the fields and also refills the dialog with scan
            // results, keeping only 2.4 GHz entries that have a non-empty SSID, along with the
            // current SSID and the Wi‑Fi enabled state.
            if (intent?.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
              getWifiInfo()
                wifiManager?.apply {
                    wifiDialog?.setWifiList( scanResults.filter {
                        (it.frequency in 2400..2500) && !TextUtils.isEmpty(it.SSID)
                    }, etSSID?.text.toString() ,wifiManager!!.isWifiEnabled)
                }

            }
        }

      }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver was registered in onViewCreated on the same context, so it is removed here
        // along with the view.
        requireContext().unregisterReceiver(wifiReceiver)
    }
}
