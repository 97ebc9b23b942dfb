/*
 * Shows a display shelf's controls: a power toggle and five mode cards, with the screen kept in
 * step with reported device attributes. Each click on the toggle or a card sends a JSON service
 * call through the view model and shows any non-null result in a snackbar. Attribute updates are
 * merged into mHashMap, and the screen is rebuilt from that merged map. This means a partial
 * update still sees earlier keys. Mode selection and card enabling both come from the "mode" and
 * "switch_state" entries.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.defBackground
import java.util.HashMap

class ShelfActivity : DeviceActivity<DeviceModel>() {
    /**
     * Wires the five mode cards and the power icon. Card N sends mode N-1. Each listener drops
     * repeat clicks within 800 ms, using a per-view last-click timestamp. Checkable views skip
     * this throttle.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        val itembutton1: BspCardView = findViewById(R.id.itembutton1)
        setBspCardView(itembutton1)
        val itembutton2: BspCardView = findViewById(R.id.itembutton2)
        setBspCardView(itembutton2)
        val itembutton3: BspCardView = findViewById(R.id.itembutton3)
        setBspCardView(itembutton3)
        val itembutton4: BspCardView = findViewById(R.id.itembutton4)
        setBspCardView(itembutton4)
        val itembutton5: BspCardView = findViewById(R.id.itembutton5)
        setBspCardView(itembutton5)
        val ivStatus: ImageView = findViewById(R.id.iv_status)
        ivStatus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentTime
                    // The icon's selected state mirrors "switch_state" == "1", so a click while on
                    // sends action 0 and a click while off sends action 1.
                    switchControl(if (v.isSelected) 0 else 1)
                }
            }
        }
        )
        itembutton1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentTime
                    modeControl(0)
                }
            }
        }
        )
        itembutton2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentTime
                    modeControl(1)
                }
            }
        }
        )
        itembutton3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentTime
                    modeControl(2)
                }
            }
        }
        )
        itembutton4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentTime
                    modeControl(3)
                }
            }
        }
        )
        itembutton5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                    v.lastClickTime = currentTime
                    modeControl(4)
                }
            }
        }
        )
    }

    /**
     * The map is merged first, so both branches below read accumulated state, not just this
     * update.
     */
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        mHashMap["mode"]?.let {
            // Starts with every card unselected, then clears the flag at the reported index. For
            // example, mode "3" gives [t,t,t,f,t], which selects itembutton4.
            val list = arrayOf(true, true, true, true, true)
            // A non-numeric mode falls through to toggleMode with no card selected.
            runCatching {
                val index = it.toInt()
                if (index in 0..4)
                    list[index] = false
            }
            toggleMode(list)
        }
        // This runs after the mode branch, so a switch state other than "1" overrides the mode
        // highlight by clearing every card's selection.
        mHashMap["switch_state"]?.let {
            when (it) {
                "1" -> {
                    findViewById<BspCardView>(R.id.itembutton1).isEnabled = true
                    findViewById<BspCardView>(R.id.itembutton2).isEnabled = true
                    findViewById<BspCardView>(R.id.itembutton3).isEnabled = true
                    findViewById<BspCardView>(R.id.itembutton4).isEnabled = true
                    findViewById<BspCardView>(R.id.itembutton5).isEnabled = true
                }
                else -> {
                    findViewById<BspCardView>(R.id.itembutton1).isEnabled = false
                    findViewById<BspCardView>(R.id.itembutton2).isEnabled = false
                    findViewById<BspCardView>(R.id.itembutton3).isEnabled = false
                    findViewById<BspCardView>(R.id.itembutton4).isEnabled = false
                    findViewById<BspCardView>(R.id.itembutton5).isEnabled = false
                    toggleMode(arrayOf(true, true, true, true, true))
                }
            }

            // Sets the status label: the "on" text for "1" and the "off" text for every other
            // value.
            findViewById<TextView>(R.id.tv_left).text =
                when (it) {
                    "1" -> {
                        "已开启"
                    }
                    else -> {
                        "已关闭"
                    }
                }

            findViewById<ImageView>(R.id.iv_status).isSelected = it == "1"
        }
    }

    /**
     * The argument is inlined into the JSON payload, e.g. action 1 becomes {"action":1}. The
     * returned result is observed with this activity as the lifecycle owner.
     */
    fun switchControl(action: Int) {
        viewModel.invokeService(
            identifier = "switch_control",
            args = "{\"action\":${action}}"
        ).observe(this) { result ->
            result?.let {
                SnackbarExtUtils.showTipView(it)
            }
        }
    }

    /**
     * Sends {"mode":index}, where index 0–4 matches itembutton1–5 as wired in onViewCreated.
     */
    fun modeControl(index: Int) {
        viewModel.invokeService(
            identifier = "mode_control",
            args = "{\"mode\":${index}}"
        ).observe(this) { result ->
            result?.let {
                SnackbarExtUtils.showTipView(it)
            }
        }
    }

    /**
     * Applies the default card background and registers a callback that toasts a message saying
     * the shelf can't be controlled while closed.
     */
    fun setBspCardView(bspCardView: BspCardView) {
        bspCardView.defBackground()
        bspCardView.setOnEnableClickListener {
            toast("展示架关闭状态不可控")
        }
    }

    /**
     * A true entry means the card is not the active mode. Each card gets topViewCenter(entry) and
     * isSelected = !entry. The array must hold at least five elements.
     */
    fun toggleMode(array: Array<Boolean>) {
        findViewById<BspCardView>(R.id.itembutton1).topViewCenter(array[0])
        findViewById<BspCardView>(R.id.itembutton2).topViewCenter(array[1])
        findViewById<BspCardView>(R.id.itembutton3).topViewCenter(array[2])
        findViewById<BspCardView>(R.id.itembutton4).topViewCenter(array[3])
        findViewById<BspCardView>(R.id.itembutton5).topViewCenter(array[4])
        findViewById<BspCardView>(R.id.itembutton1).isSelected = !array[0]
        findViewById<BspCardView>(R.id.itembutton2).isSelected = !array[1]
        findViewById<BspCardView>(R.id.itembutton3).isSelected = !array[2]
        findViewById<BspCardView>(R.id.itembutton4).isSelected = !array[3]
        findViewById<BspCardView>(R.id.itembutton5).isSelected = !array[4]
    }

    /**
     * Accumulates every attribute received across onDeviceAttr calls. Keys are never removed.
     */
    val mHashMap = HashMap<String, String>()

    override fun layoutId(): Int {
        return R.layout.activity_shelf
    }

    /**
     * Supplies the drawable resource id that the base activity requests through offlineId.
     */
    override fun offlineId(): Int {
        return R.drawable.img_gxzp_k616
    }
}
