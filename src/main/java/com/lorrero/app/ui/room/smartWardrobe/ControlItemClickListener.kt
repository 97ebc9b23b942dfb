/*
 * Handles taps on the smart wardrobe control grid. Each ControlGridAdapter callback either changes
 * state directly or opens a single- or multi-select dialog whose listener applies the choice.
 * Every path checks activity.isESNQ() to decide which selector lists and attrHandler setters to
 * use. Changes go into activity.attrHandler, are mirrored onto activity.controlGridAdapter, and
 * are followed by attrHandler.startCurrMode(). Selection state lives in the activity's
 * SelectorItem lists, which this class changes in place.
 */
package com.lorrero.app.ui.room.smartWardrobe

import com.lorrero.app.ui.room.airConditioningWindow.ListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.MutilListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem

class ControlItemClickListener(private val activity: SmartWardrobeActivity) :
    ControlGridAdapter.OnControlItemClick {
    /**
     * Sets the cycle state to "1" and then makes the first wind speed entry the only selected one,
     * so the dialog list and the grid show the same default.
     */
    override fun onExchangInnerCycle() {
        activity.attrHandler.setYgCycleSta("1")
        activity.controlGridAdapter.bindYgCycleSta("1")
        if (activity.isESNQ()) {//默认选定内循环，选项1
            for (wsItem in activity.WindSpeedSelectorList) {
                wsItem.isSelected = false
            }
            var InnerWsItem = activity.WindSpeedSelectorList[0]//第一个默认为内循环，选项1
            InnerWsItem.isSelected = true
            var attrValue = InnerWsItem.attrValue
            activity.attrHandler.setWindSpeed(attrValue)
            activity.controlGridAdapter.bindWindSpeed(attrValue)
        } else {
            for (wsItem in activity.YgInnerWindSpeedSelectorList) {
                wsItem.isSelected = false
            }
            var InnerWsItem = activity.YgInnerWindSpeedSelectorList[0]//第一个默认为内循环
            InnerWsItem.isSelected = true
            var attrValue = InnerWsItem.attrValue
            activity.attrHandler.setYgInnerWindSpeed(attrValue, true)
            activity.controlGridAdapter.bindInerWindSpeed(attrValue)
            // 只选中一项时下发该项，多项选中时下发 "0"
            var cabinetSta = "0"
            // Counts the selected cabinet options and keeps the attrValue of the last one. With
            // none selected, cabinetSta stays "0". If "1" and "2" are both selected, cnt is 2 and
            // the next check resets it to "0".
            var cnt = 0
            for(CabinetOptionItem in activity.YgCabinetOptionSelectorList){
                if(CabinetOptionItem.isSelected){
                    cabinetSta = CabinetOptionItem.attrValue
                    cnt++
                }
            }
            if(cnt >= 2){
                cabinetSta = "0"
            }
            activity.attrHandler.setYgCabinetOption(cabinetSta)
            activity.controlGridAdapter.bindYgCabinetOption(cabinetSta, activity.isESNQ())
        }
        // This runs after both branches, so the cycle state and the wind speed are already set on
        // attrHandler when startCurrMode() is called.
        activity.attrHandler.startCurrMode()
    }

    /**
     * Both branches open the same multi-select dialog. Only the source list differs, and so does
     * the confirm listener: the Single listener is used for the non-ESNQ list.
     */
    override fun onCabinetOptionSelectClick() {
        if(activity.isESNQ()){
            val itemDialog = MutilListSelectorDialog.open(activity.supportFragmentManager,"柜内循环", activity.cabinetOptionConfigSelectorList)
            itemDialog.onMutilSelectConfirm = CabinetOptionMultiListener(activity, itemDialog)
        }
        else{
            val itemDialog = MutilListSelectorDialog.open(activity.supportFragmentManager,"柜内循环", activity.YgCabinetOptionSelectorList)
            itemDialog.onMutilSelectConfirm = CabinetOptionSingleListener(activity, itemDialog)
        }
    }

    /**
     * Sets the cycle state to "0" and rebinds the grid from whichever wind speed is already
     * selected. Unlike the inner cycle path, it calls no wind speed setter on attrHandler.
     */
    override fun onOutterCycleClick() {
        activity.attrHandler.setYgCycleSta("0")
        activity.controlGridAdapter.bindYgCycleSta("0")
        if (activity.isESNQ()) {
            // Falls back to "0" when no item is selected. If several are selected, the last one in
            // list order wins.
            var outterWs = "0"
            for (wsItem in activity.WindSpeedSelectorList) {
                if (wsItem.isSelected) {
                    outterWs = wsItem.attrValue
                }
            }
            activity.controlGridAdapter.bindWindSpeed(outterWs)
        } else {
            // Same scan over the outer list, with "30" as the fallback when no item is selected.
            var outterWs = "30"
            for (wsItem in activity.YgOutWindSpeedSelectorList) {
                if (wsItem.isSelected) {
                    outterWs = wsItem.attrValue
                }
            }
            activity.controlGridAdapter.bindOutterWindSpeed(outterWs)
        }
        activity.attrHandler.startCurrMode()
    }

    override fun onWinSpeedClick(innerCycleItem: ControlItem?, controlItem: ControlItem) {
        // pairMode becomes true if any mode item with attrValue "7" is selected. Only the non-ESNQ
        // branch reads it.
        var pairMode = false
        for (modeItem: SelectorItem in activity.modeSelectorList) {
            if (modeItem.attrValue == "7" && modeItem.isSelected) {
                pairMode = true
            }
        }
        if (activity.isESNQ()) {//柜式机,风速不允许 内循环中的固定风速选项
            var itemList = activity.WindSpeedSelectorList
            //如果 内循环 已选定, 则过滤选项2
            if (innerCycleItem != null && innerCycleItem.isActive) {
                // Builds a copy without index 1, so four entries become indices 0, 2 and 3.
                // Otherwise the activity's own list is shown.
                itemList = ArrayList<SelectorItem>()
                for ((index, item) in activity.WindSpeedSelectorList.withIndex()) {
                    if (index != 1) {
                        itemList.add(item)
                    }
                }
            }
            val itemDialog =
                ListSelectorDialog.open(activity.supportFragmentManager, "风速", itemList)
            itemDialog.onItemClick = WindSpeedSelectListener(activity, itemDialog)
        } else {
            // The inner list is offered only when pairMode is off and the inner cycle item is
            // active. In every other case, including a null innerCycleItem, the outer list is
            // used.
            if (pairMode == false && (innerCycleItem != null && innerCycleItem.isActive)) {//柜式机，内循环
                val itemDialog = ListSelectorDialog.open(
                    activity.supportFragmentManager,
                    "风速",
                    activity.YgInnerWindSpeedSelectorList
                )
                itemDialog.onItemClick =
                    InnerWindSpeedSelectListener(activity, itemDialog)
            } else {//柜式机，外循环
                val itemDialog = ListSelectorDialog.open(
                    activity.supportFragmentManager,
                    "风速",
                    activity.YgOutWindSpeedSelectorList
                )
                itemDialog.onItemClick =
                    OutWindSpeedSelectListener(activity, itemDialog)
            }
        }
    }

    override fun onYgDryingLevClick(controlItem: ControlItem) {
        val itemDialog = ListSelectorDialog.open(activity.supportFragmentManager, "烘干程度", activity.YgDryingLevSelectorList)
        // The position is ignored. The chosen attrValue is stored, bound to the grid, applied with
        // startCurrMode(), and then the dialog is dismissed.
        itemDialog.onItemClick = { itemData, position ->
            activity.attrHandler.setYgDryingLev(itemData.attrValue)
            activity.controlGridAdapter.bindYgDryingLev(itemData.attrValue, activity.isESNQ())
            activity.attrHandler.startCurrMode()
            itemDialog.dismiss()
        }
    }

    override fun onYgAntiAcarusLevClick(controlItem: ControlItem) {
        val itemDialog =
            ListSelectorDialog.open(activity.supportFragmentManager, "除螨程度", activity.YgAntiAcarusLevSelectorList)
        itemDialog.onItemClick = AntiAcarusLevSelectListener(activity, itemDialog)
    }

    override fun onExpendAttrClick(controlItem: ControlItem) {
        val itemDialog =
            MutilListSelectorDialog.open(activity.supportFragmentManager, "附加", activity.expendAttrSelectorList)
        // This listener instance is passed along with the activity and dialog, which gives the
        // receiver access to getExpendSelected.
        itemDialog.onMutilSelectConfirm = ExpendAttrSelectListener(this, activity, itemDialog)
    }

    /**
     * Returns "1" as soon as any item's attrName matches, and "0" otherwise, including for an
     * empty list. Only attrName is compared, not isSelected.
     */
    internal fun getExpendSelected(attrName: String, itemList: List<SelectorItem>): String {
        for (item in itemList) {
            if (item.attrName == attrName) {
                return "1"
            }
        }
        return "0"
    }
}
