package com.lorrero.app.ui.scene

import android.content.res.ColorStateList
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import cn.calterix.base.data.model.scene.SceneConditionInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecommendDetailAdapter :
    BaseMultiItemQuickAdapter<RecommendDetailAdapter.GroupItem<*>, BaseViewHolder>() {

    var canSkipSelectedCheck = false

    /**
     * Any value other than RELATION_AND is shown as the "or" label.
     */
    var relation = RELATION_AND
    var relationColor: ColorStateList = ColorStateList.valueOf(0)
    var relationLabelBackgroundResource: Int = 0

    /**
     * Changed only by the checkbox listener, +1 on check and -1 on uncheck. It is never recounted
     * from the items here.
     */
    var selectedCount = 0
    var onSelectedCountChanged: ((count: Int) -> Unit)? = null

    init {
        addItemType(GroupItem.VIEW_TYPE_GROUP_HEAD, R.layout.item_selectable_dev_group_title_for_create_scene)
        addItemType(GroupItem.VIEW_TYPE_GROUP_TRIGGER_TIME_ITEM, R.layout.item_trigger_time_for_create_scene)
        addItemType(GroupItem.VIEW_TYPE_GROUP_ACTION_TIME_RANGE_ITEM, R.layout.item_action_time_range_for_create_scene)
        addItemType(GroupItem.VIEW_TYPE_GROUP_DEV_ITEM, R.layout.item_selectable_dev_for_create_scene)
        addItemType(GroupItem.VIEW_TYPE_GROUP_TEXT_ITEM, R.layout.item_text_for_create_scene)
        addItemType(GroupItem.VIEW_TYPE_GROUP_DIVIDER, R.layout.item_selectable_dev_group_divider_for_create_scene)
    }

    override fun convert(holder: BaseViewHolder, item: GroupItem<*>) {
        when (item.itemType) {
            GroupItem.VIEW_TYPE_GROUP_HEAD -> {
                holder.setText(com.dranovex.ez.R.id.tvTitle, item.text)
            }
            GroupItem.VIEW_TYPE_GROUP_TRIGGER_TIME_ITEM -> {
                holder.setText(R.id.tvOneTime, item.text)
            }
            GroupItem.VIEW_TYPE_GROUP_ACTION_TIME_RANGE_ITEM -> {
                val timeRange = item.data as SceneConditionInfo
                // The space is turned into a line break, so "A B" shows as "A" over "B". A null
                // time shows as empty text.
                holder.setText(R.id.tvStartTime, timeRange.timeStart?.replace(" ", "\n") ?: "")
                holder.setText(R.id.tvEndTime, timeRange.timeEnd?.replace(" ", "\n") ?: "")
            }
            GroupItem.VIEW_TYPE_GROUP_DEV_ITEM -> {
                // A device item is never the first row; it relies on the row above it.
                val prevItem = getItem(holder.adapterPosition - 1)
                val nextItem =
                    if (holder.adapterPosition < itemCount - 1) getItem(holder.adapterPosition + 1) else null
                holder.setText(
                    R.id.tvTopRelationLabel,
                    if (relation == RELATION_AND) "且" else "或"
                )
                holder.setText(
                    R.id.tvBottomRelationLabel, if (relation == RELATION_AND) "且" else "或"
                )

                // The top label is hidden directly under a group head, so it appears only between
                // consecutive items.
                holder.setVisible(R.id.tvTopRelationLabel, !prevItem.isGroupHead)
                // The bottom label and divider show only when another item of the same group
                // follows. A head, a divider or the end of the list hides them.
                val canShowBottom = nextItem?.let {
                    it.itemType != GroupItem.VIEW_TYPE_GROUP_HEAD && it.itemType != GroupItem.VIEW_TYPE_GROUP_DIVIDER
                } ?: false
                holder.setVisible(R.id.tvBottomRelationLabel, canShowBottom)
                holder.setVisible(R.id.vBottomRelationDivider, canShowBottom)
                holder.setText(R.id.tvDeviceInfo, item.text)
                val cb = holder.getView<CheckBox>(R.id.cbSelect)
                // The old listener is cleared before the state is set. Otherwise a recycled holder
                // would fire the previous item's listener and change selectedCount.
                cb.setOnCheckedChangeListener(null)
                cb.isChecked = item.selected
                cb.setOnCheckedChangeListener { _, isChecked ->
                    item.selected = isChecked
                    selectedCount += if (item.selected) 1 else -1
                    onSelectedCountChanged?.invoke(selectedCount)
                }
                // Tapping anywhere on the row toggles the checkbox, which runs the listener above.
                holder.getView<View>(R.id.container).setOnClickListener {
                    cb.isChecked = !cb.isChecked
                }
            }
            GroupItem.VIEW_TYPE_GROUP_TEXT_ITEM -> {
                holder.setText(R.id.tvText, item.text)
            }
            GroupItem.VIEW_TYPE_GROUP_DIVIDER -> {
                holder.setText(
                    R.id.tvRelationLabel,
                    if (relation == RELATION_AND) "且" else "或"
                )
                holder.getView<TextView>(R.id.tvRelationLabel).run {
                    setTextColor(relationColor)
                    setBackgroundResource(relationLabelBackgroundResource)
                }
                ImageViewCompat.setImageTintList(
                    holder.getView<ImageView>(R.id.ivDash),
                    relationColor
                )
            }
        }
    }

    /**
     * The type of data follows itemType: time-range items must carry a SceneConditionInfo.
     * selected lives on the item, so it survives rebinding.
     */
    class GroupItem<T>(override val itemType: Int, val text: String, val data: T? = null) :
        MultiItemEntity {
        companion object {
            const val VIEW_TYPE_GROUP_HEAD = 1
            const val VIEW_TYPE_GROUP_TRIGGER_TIME_ITEM = 2
            const val VIEW_TYPE_GROUP_ACTION_TIME_RANGE_ITEM = 3
            const val VIEW_TYPE_GROUP_DEV_ITEM = 4
            const val VIEW_TYPE_GROUP_TEXT_ITEM = 5
            const val VIEW_TYPE_GROUP_DIVIDER = 6
        }

        val isGroupHead: Boolean get() = VIEW_TYPE_GROUP_HEAD == itemType
        val isGroupDevItem: Boolean get() = VIEW_TYPE_GROUP_DEV_ITEM == itemType
        val isTriggerTimeItem: Boolean get() = VIEW_TYPE_GROUP_TRIGGER_TIME_ITEM == itemType
        val isTimeRangeItem: Boolean get() = VIEW_TYPE_GROUP_ACTION_TIME_RANGE_ITEM == itemType
        fun isTextItem(): Boolean = VIEW_TYPE_GROUP_TEXT_ITEM == itemType

        var selected = false
    }

    companion object {
        const val RELATION_AND = 1
        const val RELATION_OR = 2
    }
}
