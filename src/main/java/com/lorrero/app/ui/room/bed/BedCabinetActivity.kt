/*
 * Hosts the navigation screen for one virtual device passed in the intent, keeping the view
 * model's attribute map in sync from an initial query and from websocket property pushes, and
 * showing fault and event dialogs. onCreate registers the websocket listener and starts a
 * resubscribe loop. onDestroy cancels that loop, unsubscribes the device and removes the listener,
 * so the two must stay paired. Attribute changes reach observers as Action values posted to
 * viewModel.actionData.
 */
package com.lorrero.app.ui.room.bed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.fault.FaultDialog
import com.lorrero.app.ui.room.FaultGeneralActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.WebSocket

class BedCabinetActivity: BasicActivity<VirtualDeviceViewModel>() {
  var mJob: Job? = null
  val webSocket by lazy { WebSocketManager.get() }
  var faultDialog: FaultDialog? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.run {
      statusBarColor = Color.WHITE
      decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    setContentView(R.layout.activity_bed_cabinet)
    val virtual = intent.getParcelableExtra<VirtualDevice>("virtual")
    if (virtual == null) {
      finish()
    }
    viewModel?.virtualDevice = virtual
    webSocket.addOnMessageChangedListener(onMessageWebsocket)
    // Re-subscribe to the device every 30 seconds
    mJob = GlobalScope.launch {
      // GlobalScope is not bound to the activity, so only the cancel in onDestroy ends this loop;
      // the first subscribe runs immediately, before any delay.
      while (true) {
        viewModel?.virtualDevice?.let {
          webSocket.addSubscribeDevice(it.productKey, it.deviceName)
        }
        delay(30000)
      }
    }

    faultDialog = FaultDialog(this) {
      if (it.size > 0) FaultGeneralActivity.startById(this, viewModel.virtualDevice?.deviceId.toString())
    }

    viewModel?.let {
      it.queryDeviceAttr(it.virtualDevice?.deviceId ?: "") {
        val map = hashMapOf<String,String>()
        // The posted Action carries "DrawerSta" only when that key appears in the queried data;
        // otherwise it stays "none".
        var hasAction = "none"
        it.data.forEach {bean ->
          map[bean.deviceAttrKey] = bean.deviceAttrValue
          viewModel.hashMap[bean.deviceAttrKey] = bean.deviceAttrValue
          if (bean.deviceAttrKey == "DrawerSta") hasAction = "DrawerSta"
        }
        if (map.isNotEmpty()) viewModel.actionData.postValue(Action("properties", hasAction))
        return@queryDeviceAttr map
      }.observe(this){
        if (it == null) return@observe
        // A value of "1" adds the unlock fault to the dialog, and any other value or a missing key
        // removes it.
        if (it["UnlockFaultSta"] == "1") faultDialog?.addFault("QCTG-XK01A", "UnlockFaultSta")
        else  faultDialog?.removeFault("UnlockFaultSta")
      }
    }
  }

  var eventDialog: EventDialog? = null
  fun tipDialog(content: String) {
    // lifecycleScope runs on the main thread; the dialog is created once, and later calls only
    // replace its HTML content and show it again.
    lifecycleScope.launch {
      if (eventDialog == null) {
        eventDialog = EventDialog(this@BedCabinetActivity)
        eventDialog?.setTvContent(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)) ?.show()
      } else {
        eventDialog?.setTvContent(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)) ?.show()
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mJob?.cancel()
    viewModel?.virtualDevice?.let {
      webSocket.unSubscribe(it.productKey, it.deviceName)
    }
    webSocket.removeOnMessageChangedListener(onMessageWebsocket)
  }

  override fun onBackPressed() {
    // navigateUp returns false at the graph's start destination, and then the activity's own back
    // handling closes the screen.
    if (!findNavController(R.id.nav_fragment).navigateUp()) {
      super.onBackPressed()
    }
  }

  val onMessageWebsocket: OnMessageChangedListenerAdapter =
    object : OnMessageChangedListenerAdapter() {
      override fun onPropertiesChanged(ws: WebSocket, text: String) {
        try {
          val bean = GsonUtils.fromJson(text, DeviceAttrBean::class.java)
          bean?.let {
            var hasAction ="none"
            bean.forEach {
              // Pushed values merge into hashMap, so keys absent from this message keep earlier
              // values, and the fault check below reads the merged map.
              viewModel.hashMap[it.deviceAttrKey] = it.deviceAttrValue
              if (it.deviceAttrKey == "DrawerSta") hasAction = "DrawerSta"
            }
            // The faultSta action is posted for every parsed message, even an empty one, but the
            // properties action is not posted for an empty one.
            if (viewModel.hashMap["UnlockFaultSta"] == "1") {
              viewModel.actionData.postValue(Action("faultSta","1"))
              faultDialog?.addFault("QCTG-XK01A", "UnlockFaultSta")
            } else {
              viewModel.actionData.postValue(Action("faultSta","0"))
              faultDialog?.removeFault("UnlockFaultSta")
            }
            if (bean.isEmpty()) return
            viewModel.actionData.postValue(Action("properties", hasAction))
          }
        } catch (e : Exception) {
          e.printStackTrace()
        }
      }

      override fun onPushEvent(ws: WebSocket, pushEvent: IotPushEvent) {
        // Only DrawerUnlock2MinAlert shows the tip dialog; every other event is forwarded as an
        // "event" action.
        if (pushEvent.identifier == "DrawerUnlock2MinAlert") {
          tipDialog(pushEvent.content)
        } else {
          viewModel.actionData.postValue(Action("event", pushEvent))
        }
      }
    }
}
