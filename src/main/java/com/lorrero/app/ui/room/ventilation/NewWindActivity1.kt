/*
 * Shows and controls one ventilation device: each attribute report from the base activity is
 * merged into mHashMap, which then drives the power indicator, the wind-speed and filter-time
 * cards and the fault dialog. Tapping the wind-speed card opens a bottom sheet listing levelModel,
 * and picking a row sends WindSpeed as the row index plus one. Tapping ivRefresh sends the
 * opposite of the power state currently shown. mHashMap and levelModel are the shared state: the
 * click handlers read the latest merged attributes, and list positions must line up with
 * levelModel indices.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.defBg
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewWindActivity1 : DeviceActivity<DeviceModel>(){

    override fun onViewCreated() {
        super.onViewCreated()
        // Confirming the fault dialog opens the general fault screen for this device; attaching it
        // to content_root lets it also show an inline tip there.
        val faultDialog: FaultDialog2 = FaultDialog2(this, onConfirm = {
            FaultGeneralActivity.startById(this, device?.id.toString())
        })
        faultDialog.attachFaultTipView(findViewById<ConstraintLayout>(R.id.content_root))
        faultDialog2 = faultDialog

        findViewById<BspCardView>(R.id.itembutton2).defBg()
        findViewById<BspCardView>(R.id.itembutton3).defBg()
        findViewById<BspCardView>(R.id.itembutton3).setSelected(true)
        findViewById<BspCardView>(R.id.itembutton3).setOnCardClick {
            // Maps the stored reading to a 0-based row to highlight: "2" gives 1, "3" gives 2, and
            // "1" or anything below 1 or above 3 gives 0.
            val windSpeed: Int = mHashMap.get("WindSpeed")?.let {
                return@let if (it.toInt() <= 1 || it.toInt() > 3) 0 else it.toInt() - 1
            }?:0
            val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            // Clears the sheet's own background colour and corner radius so the custom layout's
            // background shows.
            dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0.0F)
            dialog.customView(
                R.layout.dialog_select_item,
                null,
                true,
                true,
                false,
                true
            )
            val deviceNumSelectAdapter =
                object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_select) {
                    override fun convert(holder: BaseViewHolder, item: String) {
                        val tv_title = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
                        tv_title.text = item
                        val aivSelect = holder.getView<AppCompatImageView>(R.id.aiv_select)
                        aivSelect.setBackgroundTintList(
                            ColorStateList.valueOf(
                                0xFF1A68D8.toInt()
                            )
                        )
                        // Only the row whose position equals the mapped current speed gets the
                        // accent colour and the check icon; every other row is reset, because
                        // recycled holders keep their old state.
                        if (windSpeed == holder.getAdapterPosition()) {
                            tv_title.setTextColor(0xFF1A68D8.toInt())
                            aivSelect.visible
                        } else {
                            tv_title.setTextColor(Color.BLACK)
                            aivSelect.gone
                        }

                        // A holder with no adapter position (-1) is collapsed to zero size so it
                        // takes no space.
                        if ((holder.getAdapterPosition() == -1)) {
                            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                        }
                        val itemView = holder.itemView
                        itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val currentTimeMillis = System.currentTimeMillis()
                                // Ignores taps within 800 ms of the previous accepted tap on the
                                // same view, unless the view is Checkable.
                                if (currentTimeMillis - itemView.lastClickTime > 800 ||
                                    (itemView is Checkable)
                                ) {
                                    itemView.lastClickTime = currentTimeMillis
                                    val position = holder.getAdapterPosition()
                                    // The position is 0-based; setWindSpeed adds one, so the first
                                    // row sends WindSpeed 1.
                                    setWindSpeed(position)
                                    dialog.dismiss()
                                }
                            }
                        })
                    }
                }
            // Rows come straight from levelModel, so row i and levelModel[i] always match.
            deviceNumSelectAdapter.setList(levelModel.toList())
            dialog.getCustomView()?.let {
                val tvCancel = it.findViewById<View>(R.id.tvcancel)
                tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - tvCancel.lastClickTime > 800 ||
                            (tvCancel is Checkable)
                        ) {
                            tvCancel.lastClickTime = currentTimeMillis
                            dialog.dismiss()
                        }
                    }
                })
                // The confirm button is hidden because tapping a row already applies the choice
                // and closes the sheet.
                it.findViewById<View>(R.id.tvconfirm).gone
                it.findViewById<TextView>(R.id.tvtitle).text="风速"
                it.findViewById<RecyclerView>(R.id.rvDialog).apply {
                    layoutManager = LinearLayoutManager(this@NewWindActivity1)
                    adapter = deviceNumSelectAdapter
                }
            }
            dialog.show()
        }
        // Runs when the card is disabled, which onDeviceAttr sets whenever MachineSw is not "1".
        findViewById<BspCardView>(R.id.itembutton3).setOnEnableClickListener {
            SnackbarExtUtils.showTipView("设备关机状态下不可控")
        }
        val ivRefresh = findViewById<ImageView>(R.id.ivRefresh)
        ivRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ivRefresh.lastClickTime > 800 ||
                    (ivRefresh is Checkable)
                ) {
                    ivRefresh.lastClickTime = currentTimeMillis
                    setMachineSw()
                }
            }
        })
    }

    /**
     * Sends MachineSw as the inverse of ivRefresh's selected state (selected means the device is
     * on), so a selected icon sends 0 and an unselected one sends 1; the response message is shown
     * as a tip.
     */
    fun setMachineSw(){
        viewModel?.doDeviceProperty(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "{\"MachineSw\":" + (if (findViewById<ImageView>(R.id.ivRefresh).isSelected()) 0 else 1) + "}"
        )!!.observe(this) {
            it?.let {
                SnackbarExtUtils.showTipView(it.msg)
            }
        }
    }

    /**
     * Sends WindSpeed as position + 1. On any non-null response it shows the message and sets the
     * card text to levelModel[position], whatever the response contains.
     */
    fun setWindSpeed(position:Int) {
        viewModel?.doDeviceProperty(
            device?.productKey ?: "",
            device?.deviceName ?: "",
            "{\"WindSpeed\":" + (position+1) + "}"
        )!!.observe(this) {
            it?.let {
                toast(it.msg)
                findViewById<BspCardView>(R.id.itembutton3).setBottomText(levelModel[position])
            }
        }
    }

    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        // Merging instead of replacing keeps values from earlier reports for keys a new report
        // leaves out.
        mHashMap.putAll(hashMap)


        mHashMap.get("MachineSw")?.let {
            val isOpen = "1" == it
            // The selected state stored here is what setMachineSw later reads to choose the value
            // to send.
            findViewById<ImageView>(R.id.ivRefresh).setSelected(isOpen)
            findViewById<TextView>(R.id.tv_title1).text = if (isOpen) "工作中" else "已关机"
            findViewById<BspCardView>(R.id.itembutton3).setEnabled(isOpen)
        }

        mHashMap.get("WindSpeed")?.let {
            findViewById<BspCardView>(R.id.itembutton3).setBottomText(
                levelModel[if(it=="1") 0 else if(it =="2") 1 else 2]
            )
        }

        mHashMap.get("FilterUsedTime")?.let {
            findViewById<BspCardView>(R.id.itembutton2).setBottomText(it+"分钟")
        }

        // Read from the merged map, so a report without E01 keeps the last reported fault.
        val isErr = mHashMap["E01"]?.let {
            "1" == it
        } ?: false
        // A missing FilterUsedTime counts as 0, which on its own never triggers the fault dialog.
        val time: Int = mHashMap.get("FilterUsedTime")?.let {
            it.toInt()
        } ?: 0
        // The dialog appears only while online, either on a reported fault or on filter time above
        // 800; for example, FilterUsedTime "801" with E01 "0" still shows it. Otherwise it is
        // dismissed.
        if ((isErr || time > 800) && isOnline ) {
            faultDialog2?.show(device?.id ?: "")
        } else {
            faultDialog2?.dismiss()
        }
    }

    override fun layoutId() = R.layout.activity_new_wind1
    override fun offlineId() = R.drawable.img_new_wind

    override fun onMore() {
        device?.let {
            // The footer is passed as a fully qualified class name, so renaming or moving that
            // fragment means changing this string too.
            DevMoreLauch.lauch(this,it, footer = "com.lorrero.app.ui.more.NewWindFooterFragment")
        }
    }

    /**
     * Holds every attribute reported so far, keyed by property name; the wind-speed click handler
     * reads it as well as onDeviceAttr.
     */
    var mHashMap=HashMap<String,String>()
    /**
     * Order matters: entry i is the label for WindSpeed value i + 1.
     */
    var levelModel= arrayOf(
        "低档",
        "中档",
        "高档"
    )
}
