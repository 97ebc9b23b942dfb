/*
 * Wraps a bottom-sheet MaterialDialog whose function switches toggle their own selected state and
 * report a small JSON command through onClick. The add and cute tabs form a two-way choice that
 * only decides which command switch1 sends. refresh copies device status values back into the same
 * views and then recomputes the master switch from switches 2 to 5. Views are bound in init, so
 * every lateinit field is set once construction returns.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.calterix.base.ext.toJson
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R

class FuncDialog(context: Context) {

    lateinit var tvAdd: TextView
    lateinit var tvCute: TextView
    lateinit var close: AppCompatImageView
    lateinit var switch: AppCompatImageView
    lateinit var switch1: AppCompatImageView
    lateinit var switch2: AppCompatImageView
    lateinit var switch3: AppCompatImageView
    lateinit var switch4: AppCompatImageView
    lateinit var switch5: AppCompatImageView

    lateinit var dialog: MaterialDialog
    /**
     * Receives each command string; it does nothing until the caller assigns it.
     */
    var onClick: (String) -> Unit = {}

    init {
        dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).customView(
            viewRes = R.layout.dialog_function_mode,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        ).apply {
            getCustomView().apply {
                tvAdd = findViewById(R.id.tv_add)
                tvCute = findViewById(R.id.tv_cute)
                close = findViewById(R.id.aiv_close)
                switch = findViewById(R.id.aiv_switch)
                switch1 = findViewById(R.id.aiv_switch1)
                switch2 = findViewById(R.id.aiv_switch2)
                switch3 = findViewById(R.id.aiv_switch3)
                switch4 = findViewById(R.id.aiv_switch4)
                switch5 = findViewById(R.id.aiv_switch5)
                // Selecting a tab only changes how the pair looks; nothing is sent until switch1
                // is pressed.
                tvAdd.setOnClickListener {
                    tvAdd.isSelected = true
                    tvCute.isSelected = false
                }
                tvCute.setOnClickListener {
                    tvCute.isSelected = true
                    tvAdd.isSelected = false
                }
                close.setOnClickListener {
                    dismiss()
                }
                // The master switch sends FuncType 0 and leaves switches 2 to 5 unchanged locally;
                // refresh recomputes it later.
                switch.setOnClickListener {
                    it.isSelected = !it.isSelected
                    onClick.invoke(params(0, it.isSelected))
                }
                switch1.setOnClickListener {
                    it.isSelected = !it.isSelected
                    // FuncType 1 goes with the add tab and 2 with the cute tab. With neither tab
                    // selected the switch flips but sends nothing, and with both selected it sends
                    // two commands.
                    if (tvAdd.isSelected) {
                        onClick.invoke(params(1, it.isSelected))
                    }
                    if (tvCute.isSelected) {
                        onClick.invoke(params(2, it.isSelected))
                    }
                }
                switch2.setOnClickListener {
                    it.isSelected = !it.isSelected
                    onClick.invoke(params(3, it.isSelected))
                }
                switch3.setOnClickListener {
                    it.isSelected = !it.isSelected
                    onClick.invoke(params(4, it.isSelected))
                }
                switch4.setOnClickListener {
                    it.isSelected = !it.isSelected
                    onClick.invoke(params(5, it.isSelected))
                }
                switch5.setOnClickListener {
                    it.isSelected = !it.isSelected
                    onClick.invoke(params(6, it.isSelected))
                }
            }
        }
    }

    /**
     * Puts FuncType and action (1 when selected, 0 otherwise) into a map and serializes it with
     * toJson, so turning switch2 on gives FuncType 3 with action 1.
     */
    fun params(funcType: Int, action: Boolean): String {
        return HashMap<String, Int>().apply {
            put("FuncType", funcType)
            put("action", if (action) 1 else 0)
        }.toJson()
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Only keys present in the map change a view, and any value other than "1" means off.
     */
    fun refresh(hashMap: HashMap<String, String>) {
        hashMap["XfAntiHumSta"]?.let {
            // switch1 is turned on by whichever mode reports "1" but is never turned off here, so
            // when both modes report "0" it keeps its previous state. XfHumSta is read second, so
            // both tabs can end up selected.
            tvCute.isSelected = it == "1"
            if (tvCute.isSelected) {
                switch1.isSelected = it == "1"
            }
        }

        hashMap["XfHumSta"]?.let {
            tvAdd.isSelected = it == "1"
            if (tvAdd.isSelected) {
                switch1.isSelected = it == "1"
            }
        }

        hashMap["XfSterSta"]?.let {
            switch2.isSelected = it == "1"
        }
        hashMap["XfAromaSta"]?.let {
            switch3.isSelected = it == "1"
        }
        hashMap["XfAnionSta"]?.let {
            switch4.isSelected = it == "1"
        }

        hashMap["XfHeaterSta"]?.let {
            switch5.isSelected = it == "1"
        }

        // switch1 does not count here. With XfAromaSta "1" and the rest "0", the master switch
        // turns on, while switch1 alone being on leaves it off.
        if (!switch2.isSelected &&
            !switch3.isSelected &&
            !switch4.isSelected &&
            !switch5.isSelected
        ) {
            switch.isSelected = false
        } else {
            switch.isSelected = true
        }
    }

}
