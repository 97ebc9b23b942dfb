/*
 * Shows one dimmer channel as a single RecyclerView row with a name label, an on/off indicator and
 * a brightness slider, all bound from the two attribute items the adapter holds. Binding copies
 * those items into the holder, which also listens to the slider: dragging updates the indicator
 * text, and releasing reports the rounded progress through onRangeSeekBarChange. Tapping the
 * editor icon opens a nickname screen for a result, and a non-empty nickname updates the label and
 * is passed to onAttrNickNameChanged. The keyboard open and close methods toggle a flag and
 * rebind, so the name label is enabled only while the keyboard is open.
 */
package com.lorrero.app.ui.room.dimmer

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import com.lorrero.app.R
import com.lorrero.app.ui.room.common.SetAttrNicknameAct
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.kotlin.onClick
import kotlin.math.roundToInt

class DimmerOptionAdapter(
    val fragment: Fragment,
    val index: Int,
    var brightness: DeviceAttrBeanItem,
    var lightSwitch: DeviceAttrBeanItem,
    val onSwitchClick: () -> Unit
) : RecyclerView.Adapter<DimmerOptionAdapter.DimmerOptionAdapterHolder>() {
    var onRangeSeekBarChange: OnRangeSeekBarChange? = null
    var onAttrNickNameChanged: OnAttrNickNameChanged? = null
    /**
     * Starts true, so the name label stays disabled until onSoftKeyboardOpened is called.
     */
    private var isSoftKeyboardClose = true

    interface OnRangeSeekBarChange {
        fun onBrightnessChangeFinish(
            progress: Int,
            lightSwitchDeviceAttrItem: DeviceAttrBeanItem,
            brightnessDeviceAttrItem: DeviceAttrBeanItem
        )
    }

    interface OnAttrNickNameChanged {
        fun onAttrNickNameChanged(nickName: String)
    }

    inner class DimmerOptionAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        OnRangeChangedListener {
        /**
         * Set in bind before the slider listener is attached, which keeps the non-null assertions
         * in onStopTrackingTouch from failing.
         */
        var brightness: DeviceAttrBeanItem? = null
        var lightSwitch: DeviceAttrBeanItem? = null
        fun bind(
            brightness: DeviceAttrBeanItem,
            lightSwitch: DeviceAttrBeanItem
        ) {
            this.brightness = brightness
            this.lightSwitch = lightSwitch
            itemView.findViewById<ImageView>(R.id.icEditor).onClick {
                editAttrNickName(lightSwitch)
            }
            itemView.findViewById<TextView>(R.id.tvName).isEnabled = !isSoftKeyboardClose
            itemView.findViewById<TextView>(R.id.tvName).text = lightSwitch.deviceAttrName

            // 设置开关
            val ivDeviceSwitcher = itemView.findViewById<ImageView>(R.id.ivDeviceSwitcher)
            // The on/off state comes from the brightness value, not from lightSwitch. A value of
            // exactly "0" shows off, and any other string, such as "40", shows on.
            if (brightness.deviceAttrValue == "0") {
                ivDeviceSwitcher.isSelected = false
            } else {
                ivDeviceSwitcher.isSelected = true
            }
            // 设置亮度
            val sbBrightness: RangeSeekBar = itemView.findViewById(R.id.sbBrightness)
            sbBrightness.setIndicatorTextStringFormat("${brightness.deviceAttrValue}%%")
            // A brightness value that is not numeric makes toFloat throw while binding.
            sbBrightness.setProgress(brightness.deviceAttrValue.toFloat())
            sbBrightness.setOnRangeChangedListener(this)

            // Each bind replaces the previous click listener, so rebinding never stacks duplicate
            // handlers.
            itemView.findViewById<ImageView>(R.id.ivDeviceSwitcher).setOnClickListener {
                onSwitchClick.invoke()
            }
        }

        /**
         * 编辑设备属性名称
         */
        private fun editAttrNickName(deviceItem: DeviceAttrBeanItem) {
            // The nickname is force-unwrapped, so a null nickName throws before the screen opens.
            val intent = SetAttrNicknameAct.generalIntent(
                itemView.context,
                deviceItem.productKey,
                deviceItem.deviceName,
                deviceItem.deviceAttrKey,
                deviceItem.nickName!!
            )
            // The launcher is declared lateinit so its own callback can unregister it.
            // Unregistering after the first result frees the fixed key so the next edit can
            // register it again.
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = fragment.requireActivity().activityResultRegistry.register("editAttrNickName", ActivityResultContracts.StartActivityForResult()) { result ->
                launcher.unregister()
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    val data = result.data!!
                    // A missing extra is treated as empty, which leaves the label and the listener
                    // untouched.
                    val nickname: String = data.getStringExtra("nickname") ?: ""
                    if (nickname.isNotEmpty()) {
                        // 修改成功
                        itemView.findViewById<TextView>(R.id.tvName).text = nickname
                        onAttrNickNameChanged?.onAttrNickNameChanged(nickname)
                    }
                }
            }
            launcher.launch(intent)
        }

        override fun onRangeChanged(
            view: RangeSeekBar,
            leftValue: Float,
            rightValue: Float,
            isFromUser: Boolean
        ) {
            // The indicator follows the drag, for example progress 42.6 is shown as 43.
            view.setIndicatorTextStringFormat("${view.leftSeekBar.progress.roundToInt()}%%")
        }

        override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        }

        override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            // Fires on every release, even if the value did not change, and sends the rounded
            // progress together with the two items stored by bind.
            onRangeSeekBarChange?.onBrightnessChangeFinish(
                view.leftSeekBar.progress.roundToInt(),
                lightSwitchDeviceAttrItem = lightSwitch!!,
                brightnessDeviceAttrItem = brightness!!,
            )
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DimmerOptionAdapterHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dimmer_option, parent, false)
        return DimmerOptionAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: DimmerOptionAdapterHolder, position: Int) {

        // Every position binds the same two adapter-level items.
        holder.bind(brightness, lightSwitch)
    }

    fun onSoftKeyboardClosed() {
        isSoftKeyboardClose = true
        // Rebinds the row so that bind reads the new flag and re-enables or disables the name
        // label.
        notifyDataSetChanged()
    }

    fun onSoftKeyboardOpened() {
        isSoftKeyboardClose = false
        notifyDataSetChanged()
    }

    /**
     * The adapter always shows exactly one row for the single channel it was built with.
     */
    override fun getItemCount(): Int = 1
}
