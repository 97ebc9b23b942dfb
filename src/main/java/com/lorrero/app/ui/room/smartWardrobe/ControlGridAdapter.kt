/*
 * Drives a RecyclerView grid of control tiles for a wardrobe mode. showList copies one mode's
 * preset tiles from controlItemMap into itemData, and the bind methods write device attribute
 * values into those tiles as label text, active state and icon. itemData holds the same
 * ControlItem objects as the map, so a bind call updates the tiles of every mode at once, and the
 * visible grid shows the change after the notifyDataSetChanged that follows. Taps go through
 * ControlGridHolder to the OnControlItemClick listener; the adapter itself never changes a tile's
 * state on a tap. release empties both collections.
 */
package com.lorrero.app.ui.room.smartWardrobe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

/**
 * itemData is the list the grid displays and is public. showList rebuilds it, so items added to it
 * from outside are dropped on the next showList call.
 */
class ControlGridAdapter(
    val itemData: MutableList<ControlItem> = mutableListOf()
) : RecyclerView.Adapter<ControlGridAdapter.ControlGridHolder>() {

    /**
     * Holds the preset tiles for each mode. mutableMapOf keeps insertion order, so loops over this
     * map visit the modes in the order they are listed in init. The 空 and 自动 modes map to empty
     * lists, and showing either of them gives an empty grid.
     */
    private lateinit var controlItemMap: MutableMap<ControlType, MutableList<ControlItem>>
    /**
     * When this is null, every tap that would call back does nothing.
     */
    var onControlItemClick: OnControlItemClick? = null

    init {
        controlItemMap = mutableMapOf(
            ControlType.空 to mutableListOf(),
            ControlType.自动 to mutableListOf(),
            ControlType.净化 to mutableListOf(
                ControlItem(ControlType.净化, ControlAttrType.柜内循环),
                ControlItem(ControlType.净化, ControlAttrType.柜外循环),
                ControlItem(ControlType.净化, ControlAttrType.风速),
                ControlItem(ControlType.净化, ControlAttrType.附加),
            ),
            ControlType.香薰 to mutableListOf(
                ControlItem(ControlType.香薰, ControlAttrType.柜内循环),
                ControlItem(ControlType.香薰, ControlAttrType.柜外循环),
                ControlItem(ControlType.香薰, ControlAttrType.风速)
            ),
            ControlType.暖风 to mutableListOf(
                ControlItem(ControlType.暖风, ControlAttrType.柜外循环),
                ControlItem(ControlType.杀菌, ControlAttrType.风速),
            ),
            ControlType.杀菌 to mutableListOf(
                ControlItem(ControlType.杀菌, ControlAttrType.柜内循环),
                ControlItem(ControlType.杀菌, ControlAttrType.柜外循环),
                ControlItem(ControlType.杀菌, ControlAttrType.风速),
            ),
            ControlType.除螨 to mutableListOf(
                ControlItem(ControlType.除螨, ControlAttrType.柜内循环),
                ControlItem(ControlType.除螨, ControlAttrType.除螨程度),
                ControlItem(ControlType.除螨, ControlAttrType.风速),
            ),
            ControlType.烘干 to mutableListOf(
                ControlItem(ControlType.烘干, ControlAttrType.柜内循环),
                ControlItem(ControlType.烘干, ControlAttrType.烘干程度),
            ),
            ControlType.暖衣 to mutableListOf(
                ControlItem(ControlType.暖衣, ControlAttrType.柜内循环),
                ControlItem(ControlType.暖衣, ControlAttrType.风速),
            ),
            ControlType.除湿 to mutableListOf(
                ControlItem(ControlType.除湿, ControlAttrType.柜内循环),
                ControlItem(ControlType.除湿, ControlAttrType.柜外循环),
                ControlItem(ControlType.除螨, ControlAttrType.风速),
            )
        )
    }

    /**
     * Keys are matched by name and map keys are unique, so at most one list is copied. The copies
     * are references, not clones, so later bind calls on the map also change what this grid shows.
     */
    fun showList(controlType: ControlType) {
        itemData.clear()
        for (item in controlItemMap.entries) {
            if (controlType.name == item.key.name) {
                itemData.addAll(item.value)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * This sets only the label of each 柜内循环 tile in every mode and leaves isActive alone. For
     * example, with isESNQ false, "2" gives "左柜"; with isESNQ true, "12" gives "已开启" because it
     * contains "1".
     */
    fun bindYgCabinetOption(attrValue: String, isESNQ: Boolean) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.柜内循环) {
                    // value 为 1 显示右柜，2 显示左柜，其余显示左柜、右柜
                    item.valueText = if (attrValue == "1") {
                        "右柜"
                    } else if (attrValue == "2") {
                        "左柜"
                    } else {
                        "左柜、右柜"
                    }

                    // isESNQ 时 value 包含 1 显示已开启，否则显示未选择柜体
                    if (isESNQ) {
                        if (attrValue.contains("1")) {
                            item.valueText = "已开启"
                        } else {
                            item.valueText = "未选择柜体"
                        }
                    }
                }

            }
        }
        notifyDataSetChanged()
    }

    /**
     * "1" activates the inner cycle tiles, and "0" activates the outer ones and labels them "已开启".
     * Any other value, such as "2", deactivates both and clears the outer label.
     */
    fun bindYgCycleSta(attrValue: String) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.柜内循环) {
                    item.isActive = attrValue == "1"
                } else if (item.data == ControlAttrType.柜外循环) {
                    item.isActive = attrValue == "0"
                    item.valueText = "已开启"
                    if (attrValue != "0") {
                        item.valueText = ""
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * toFloat throws on an empty or non-numeric value. The bands are ≤30, above 30 up to 60, and
     * above 60; for example 30 gives the low label, 45 the middle one and 80 the high one.
     */
    fun bindOutterWindSpeed(YgOutWindSpeedValue: String) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.风速) {
                    item.isActive = true
                    if (YgOutWindSpeedValue.toFloat() <= 30) {
                        item.valueText = "30%(低风速)"
                        // The icon is stored on the attribute object itself, so every tile whose
                        // data is that same object shows the new icon.
                        item.data.iconRes = R.drawable.selector_wind_speed_3_w
                    } else if (YgOutWindSpeedValue.toFloat() > 30 && YgOutWindSpeedValue.toFloat() <= 60) {
                        item.valueText = "60%(中风速)"
                        item.data.iconRes = R.drawable.selector_wind_speed_4_w
                    } else {
                        item.valueText = "100%(高风速)"
                        item.data.iconRes = R.drawable.selector_wind_speed_5_w
                    }
                }
            }
        }
        notifyDataSetChanged()

    }

    /**
     * Every value other than "0" and "1" leaves the label empty but still marks the tile active
     * and gives it the level 3 icon. All three wind speed binds write to the same tiles, so the
     * one called last decides what is shown.
     */
    fun bindInerWindSpeed(YgInnerWindSpeedValue: String) {

        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.风速) {
                    item.isActive = true
                    item.valueText = if (YgInnerWindSpeedValue == "0") {
                        "30%(低风速)"
                    } else if (YgInnerWindSpeedValue == "1"){
                        "100%(高风速)"
                    } else {
                        ""
                    }
                    item.data.iconRes =
                        if (YgInnerWindSpeedValue == "1") R.drawable.selector_wind_speed_5_w else R.drawable.selector_wind_speed_3_w
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * "0", "1" and "2" map to low, middle and high. Any other value clears the label and falls
     * back to the level 3 icon.
     */
    fun bindWindSpeed(WindSpeedValue: String) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.风速) {
                    item.isActive = true
                    item.valueText = when (WindSpeedValue) {
                        "0" -> {
                            "低风速"
                        }

                        "1" -> {
                            "中风速"
                        }

                        "2" -> {
                            "高风速"
                        }

                        else -> {
                            ""
                        }
                    }

                    item.data.iconRes = when (WindSpeedValue) {
                        "0" -> R.drawable.selector_wind_speed_3_w
                        "1" -> R.drawable.selector_wind_speed_4_w
                        "2" -> R.drawable.selector_wind_speed_5_w
                        else -> R.drawable.selector_wind_speed_3_w
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * "1" selects the deep setting and every other value, including "", selects the light one.
     * With isESNQ set, the numbered prefix such as "02" is dropped from the label.
     */
    fun bindYgAntiAcarusLev(attrValue: String, isESNQ: Boolean) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.除螨程度) {
                    item.isActive = true
                    item.valueText = if (attrValue == "1") {
                        "02(深度长时)"
                    } else {
                        "01(轻度短时)"
                    }
                    item.data.iconRes =
                        if (attrValue == "1") R.drawable.selector_wardronbe_mode_9_1 else R.drawable.selector_wardronbe_mode_9_0

                    if (isESNQ) {
                        item.valueText = if (attrValue == "1") {
                            "深度长时"
                        } else {
                            "轻度短时"
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * This follows the same rule as bindYgAntiAcarusLev: "1" selects the high temperature label
     * and icon, every other value the low one, and isESNQ drops the numbered prefix.
     */
    fun bindYgDryingLev(attrValue: String, isESNQ: Boolean) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.烘干程度) {
                    item.isActive = true
                    item.valueText = if (attrValue == "1") {
                        "02(高温强劲)"
                    } else {
                        "01(低温轻柔)"
                    }
                    item.data.iconRes =
                        if (attrValue == "1") R.drawable.selector_wardronbe_mode_6_1 else R.drawable.selector_wardronbe_mode_6_0

                    if (isESNQ) {
                        item.valueText = if (attrValue == "1") {
                            "高温强劲"
                        } else {
                            "低温轻柔"
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The label joins the add-ons that are switched on. For example, aroma "5", sterilize "1" and
     * anion "0" build "香薰、杀菌、", which is trimmed to "香薰、杀菌". toFloat throws if the aroma value is
     * not numeric.
     */
    fun bindExpandAttr(YgAromaConcValue: String, YgSterilizeSwValue: String, YgAnionSwValue: String) {
        for (entity in controlItemMap) {
            for (item in entity.value) {
                if (item.data == ControlAttrType.附加) {
                    item.isActive = true
                    var attrValue = ""
                    if(YgAromaConcValue.toFloat() > 0) {
                        attrValue += "香薰、"
                    }
                    if (YgSterilizeSwValue == "1") {
                        attrValue += "杀菌、"
                    }
                    if (YgAnionSwValue == "1") {
                        attrValue += "负离子、"
                    }
                    // This removes only the trailing separator that the last added name leaves
                    // behind.
                    if (attrValue.contains("、")) {
                        attrValue = attrValue.substring(0, attrValue.lastIndexOf("、"))
                    }
                    item.valueText = attrValue
                    // When no add-on is on, the tile is shown inactive and its empty label is
                    // hidden.
                    if (attrValue.isEmpty()) {
                        item.isActive = false
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControlGridHolder {
        return ControlGridHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_control_grid, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ControlGridHolder, position: Int) {
        holder.bindItemData(itemData[position])
    }

    /**
     * This does not notify the grid. After this call, showList gives an empty grid and every bind
     * call finds no tiles to update.
     */
    fun release() {
        itemData.clear()
        controlItemMap.clear()
    }

    inner class ControlGridHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        /**
         * Holders are recycled, so each field below, including visibility and click listeners, is
         * set again on every bind. Otherwise a view could keep another tile's state.
         */
        fun bindItemData(itemData: ControlItem) {
            contentView.findViewById<TextView>(R.id.tvTitle).text = itemData.data.title
            contentView.findViewById<TextView>(R.id.tvValue).text = itemData.valueText
            contentView.findViewById<ImageView>(R.id.ivIcon)
                .setImageResource(itemData.data.iconRes)
            contentView.findViewById<ImageView>(R.id.ivIcon).isSelected = itemData.isActive
            // An inactive tile hides its value text completely.
            if (itemData.isActive) {
                contentView.findViewById<TextView>(R.id.tvValue).visibility = View.VISIBLE
            } else {
                contentView.findViewById<TextView>(R.id.tvValue).visibility = View.GONE
            }

            // The arrow is hidden first and shown again only for tiles whose attribute has
            // hasMore. Only the 柜内循环 arrow gets a click action; every other case clears any
            // listener left by an earlier tile.
            contentView.findViewById<ImageView>(R.id.ivShowMore).visibility = View.GONE
            if (itemData.data.hasMore) {
                contentView.findViewById<ImageView>(R.id.ivShowMore).visibility = View.VISIBLE
                when (itemData.data) {
                    ControlAttrType.柜内循环 -> {
                        contentView.findViewById<ImageView>(R.id.ivShowMore).onClick {
                            onControlItemClick?.onCabinetOptionSelectClick()
                        }
                    }

                    ControlAttrType.柜外循环 -> {
                        contentView.findViewById<ImageView>(R.id.ivShowMore).setOnClickListener(null)
                    }

                    else -> {
                        contentView.findViewById<ImageView>(R.id.ivShowMore).setOnClickListener(null)
                    }
                }

            } else {
                contentView.findViewById<ImageView>(R.id.ivShowMore).setOnClickListener(null)
            }

            // The lambda captures the ControlItem bound here, so a tap reports that tile even
            // after itemData has been rebuilt and before the grid rebinds.
            contentView.findViewById<LinearLayout>(R.id.itemRoot).onClick {
                when (itemData.data) {
                    ControlAttrType.柜内循环 -> {
                        // In the four modes accepted by isDoubleCycleMode, tapping the inner cycle
                        // tile asks the listener to switch cycles. In all other modes the tap
                        // opens cabinet selection.
                        if(isDoubleCycleMode(itemData)) {
                            // 两个状态同时存在的，直接切换状态
                            onExchangeInnerCycle(itemData)
                        } else {
                            onControlItemClick?.onCabinetOptionSelectClick()
                        }
                    }

                    ControlAttrType.柜外循环 -> {
                        onExchangeOutterCycle(itemData)
                    }

                    ControlAttrType.风速 -> {
                        // The wind speed callback also gets an inner cycle tile, so the listener
                        // can take the current cycle into account.
                        onControlItemClick?.onWinSpeedClick(getInnerCycleItem(), itemData)
                    }

                    ControlAttrType.烘干程度 -> {
                        onControlItemClick?.onYgDryingLevClick(itemData)
                    }

                    ControlAttrType.除螨程度 -> {
                        onControlItemClick?.onYgAntiAcarusLevClick(itemData)
                    }

                    ControlAttrType.附加 -> {
                        onControlItemClick?.onExpendAttrClick(itemData)
                    }

                    else -> {
                    }
                }
            }
        }

        /**
         * Modes are compared by name, not by identity.
         */
        private fun isDoubleCycleMode(itemData: ControlItem): Boolean {
            return itemData.controlType.name == ControlType.净化.name
                || itemData.controlType.name == ControlType.香薰.name
                || itemData.controlType.name == ControlType.杀菌.name
                || itemData.controlType.name == ControlType.除湿.name
        }

        /**
         * A tap on a tile that is already active does nothing, so this only ever asks to turn the
         * outer cycle on.
         */
        private fun onExchangeOutterCycle(itemData: ControlItem) {
            val blnEnable = !itemData.isActive
            if (blnEnable) {
                onControlItemClick?.onOutterCycleClick()
            }
        }

        /**
         * Like onExchangeOutterCycle, this only calls back when the tile is inactive.
         */
        private fun onExchangeInnerCycle(itemData: ControlItem) {
            val blnEnable = !itemData.isActive
            if (blnEnable) {
                onControlItemClick?.onExchangInnerCycle()
            }
        }

        /**
         * This returns the first 柜内循环 tile in map order, which is the one in 净化 and not
         * necessarily one in the shown mode. Every bind call that sets the inner cycle sets all
         * such tiles alike. It returns null only once the map has no such tile, for example after
         * release.
         */
        private fun getInnerCycleItem(): ControlItem? {
            for (item in controlItemMap.entries) {
                for (ctrlItem in item.value) {
                    if (ctrlItem.data.name == ControlAttrType.柜内循环.name) {
                        return ctrlItem
                    }
                }
            }
            return null
        }

    }

    /**
     * These callbacks are the only way a tap has an effect. A listener that changes device state
     * is expected to call the matching bind method, which updates the tiles.
     */
    interface OnControlItemClick {
        fun onCabinetOptionSelectClick()
        /**
         * innerCycleItem is null only when no 柜内循环 tile is left in the map.
         */
        fun onWinSpeedClick(
            innerCycleItem: ControlItem?,
            itemData: ControlItem
        )

        fun onYgDryingLevClick(itemData: ControlItem)
        fun onYgAntiAcarusLevClick(itemData: ControlItem)
        fun onExpendAttrClick(itemData: ControlItem)
        /**
         * This is called only from an inactive inner cycle tile in one of the modes accepted by
         * isDoubleCycleMode.
         */
        fun onExchangInnerCycle()
        /**
         * This is called only when the outer cycle tile that was tapped is inactive.
         */
        fun onOutterCycleClick()
    }

}
