package com.lorrero.app.ui.voicebox.tm

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.wifi.ScanResult
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.visible

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.ui.background
import com.lorrero.ui.shape
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WiFiScanDialog(context: Context) {

    /**
     * Declared above myDialog because its initializer reads this adapter, and Kotlin runs property
     * initializers in source order.
     */
    val wifiAdapter: WifiAdapter by lazy {
        WifiAdapter()
    }

    /**
     * Called on every dismiss, including the close button, with the current selection: the picked
     * SSID, the one passed to setWifiList, or null if it was cleared.
     */
    var onSelceter: ((String?) -> Unit)? = null

    /**
     * Must stay above myDialog. Its `= null` initializer would otherwise run after the dialog init
     * assigns the view and wipe it.
     */
    var tvNext: TextView? = null

    var myDialog =
        MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            dialogBehavior.setBackgroundColor(view, 0, 0f)
            customView(
                R.layout.dialog_wifi_scan,
                dialogWrapContent = true,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false
            )
            getCustomView().run {
                findViewById<AppCompatImageView>(R.id.aiv_close).singleClick {
                    myDismiss()
                }

                tvNext = findViewById<TextView>(R.id.tv_next).apply {
                    singleClick {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        context.startActivity(intent)
                    }
                    background {
                        shape {
                            solid(0xFF1A68D8.toInt())
                            corners(8f.getDp())
                        }
                    }
                    setPadding(12.dp, 0, 12.dp, 0)
                }


                findViewById<RecyclerView>(R.id.rv_room).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = wifiAdapter
                }
            }
            onDismiss {
                onSelceter?.invoke(wifiAdapter.selected)
            }
        }

    fun myShow() {
        // Skips show() while already showing, so repeated calls are harmless.
        if (!myDialog.isShowing) {
            myDialog.show()
        }
    }

    fun myDismiss() {
        myDialog.dismiss()
    }

    fun setWifiList(list: List<ScanResult>, selected: String, wifiEnable: Boolean) {
        // Set before setList so rows bound by the new list already see the selection.
        wifiAdapter.selected = selected
        wifiAdapter.setList(list)
        // The settings button is shown only while Wi-Fi is off.
        if (wifiEnable) {
            tvNext?.gone
        } else {
            tvNext?.visible
        }
    }

    inner class WifiAdapter :
        BaseQuickAdapter<ScanResult, BaseViewHolder>(R.layout.item_tm_room) {

        var selected: String? = null

        override fun convert(holder: BaseViewHolder, item: ScanResult) {
            holder.setIsRecyclable(false)
            val ssid = item.SSID
            // A null selection matches no row.
            val isSelect = (selected == ssid)
            val aivIcon = holder.getView<AppCompatImageView>(R.id.aiv_icon)
            val tvName = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
            val aivSelect = holder.getView<AppCompatImageView>(R.id.aiv_select)
            aivSelect.apply {
                backgroundTintList = ColorStateList.valueOf(0xFF1A68D8.toInt())
                visibility = if (isSelect) View.VISIBLE else View.GONE
            }
            // Secured networks (WEP / PSK / EAP) get the lock icon
            if (item.capabilities.contains("WEP")
                or item.capabilities.contains("PSK")
            ) aivIcon.setBackgroundResource(R.drawable.ic_icon_lock_wifi)
            else if (item.capabilities.contains("EAP"))
                aivIcon.setBackgroundResource(R.drawable.ic_icon_lock_wifi)
            else {
                aivIcon.setBackgroundResource(R.drawable.ic_icon_wifi_golden_black)
            }
            tvName.apply {
                text = ssid
                setTextColor(if (isSelect) 0xFF1A68D8.toInt() else 0xFF000000.toInt())
            }

            // The click uses the isSelect captured at bind time. notifyDataSetChanged rebinds
            // every row, so the captured values stay current.
            holder.itemView.singleClick {
                // Tapping the selected row clears the selection and keeps the dialog open. Tapping
                // another row selects it and dismisses, which reports it through onSelceter.
                if (isSelect) {
                    selected = null
                } else {
                    selected = ssid
                    myDismiss()
                }
                notifyDataSetChanged()
            }

            aivIcon.backgroundTintList = if (isSelect) {
                ColorStateList.valueOf(0xFF1A68D8.toInt())
            } else {
                ColorStateList.valueOf(Color.BLACK)
            }
        }
    }
}
