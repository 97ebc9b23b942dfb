/*
 * Shows member permissions as a two-level expandable list on BaseNodeAdapter: group headers that
 * expand and collapse, with item rows that each show a switch. getItemType maps each node to one
 * of two view types, and the two providers registered in init draw those types and handle their
 * clicks. Tapping a group expands it and collapses any other open group. Tapping the mask of an
 * item flips the node's status, updates its switch and reports the change through
 * onPermissionChanged. The node objects hold the switch state, so rebinding a row restores it from
 * the data.
 */
package com.lorrero.app.ui.family

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FamilyMemberPermissionAdapter : BaseNodeAdapter() {
    /**
     * These view types must match the itemViewType of the two providers, or rows will not find a
     * provider.
     */
    companion object {
        // 可展开标题类型
        const val GROUP_NODE = 0
        // 不可展开子类型
        const val ITEM_NODE = 1
    }
    /**
     * Called after an item's status flips, with the node, its new value and its value before the
     * tap; when null, taps only change the node and the switch.
     */
    var onPermissionChanged: ((node: ItemNode, select: Boolean, original: Boolean) -> Unit)? = null

    init {
        // Registered as full span, so group headers take a whole row in a grid layout.
        addFullSpanNodeProvider(GroupNodeProvider())
        addNodeProvider(ItemNodeProvider())
    }


    /**
     * Any node that is not a GroupNode is drawn as ITEM_NODE.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is GroupNode -> GROUP_NODE
            else -> ITEM_NODE
        }
    }

    /**
     * childNode holds the item nodes shown under this group when it is expanded; with the null
     * default there is nothing to expand.
     */
    class GroupNode(
        val groupId: String,
        val groupName: String, override val childNode: MutableList<BaseNode>? = null
    ) : BaseExpandNode() {
        // 默认收起
        init {
            isExpanded = false
        }
    }

    class ItemNode(
        val id: String,
        val name: String,
        val icon: String?,
        var status: Boolean,
    ) : BaseNode() {
        /**
         * Items are leaves and have no children.
         */
        override val childNode: MutableList<BaseNode>? = null
    }


    /**
     * 可折叠的标题
     */
    class GroupNodeProvider : BaseNodeProvider() {
        override val layoutId: Int
            get() = R.layout.item_expandable_group_title

        override val itemViewType: Int
            get() = GROUP_NODE

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val entity = item as GroupNode
            // The selected state of ivExpand follows isExpanded, so the arrow image can show
            // whether the group is open.
            helper.setText(com.dranovex.ez.R.id.tvTitle, entity.groupName)
                .getView<ImageView>(R.id.ivExpand).isSelected = entity.isExpanded

        }

        override fun onClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            val entity = data as GroupNode
            if (entity.isExpanded) {
                // position is the adapter position of the tapped header.
                getAdapter()?.collapse(position, animate = true, notify = true)
            } else {
                getAdapter()?.expandAndCollapseOther(
                    position,
                    animate = true,
                    notify = true
                )

            }
            // Set after expanding or collapsing, so the arrow follows the new isExpanded value.
            helper.getView<ImageView>(R.id.ivExpand).isSelected = entity.isExpanded

        }
    }

    /**
     * 带权限开关的子项
     */
    inner class ItemNodeProvider : BaseNodeProvider() {
        override val layoutId: Int
            get() = R.layout.item_sub_info_switcher

        override val itemViewType: Int
            get() = ITEM_NODE

        /**
         * Clicks come from vSwitcherMask, not from the switch, and onChildClick below flips the
         * status itself.
         */
        init {
            addChildClickViewIds(R.id.vSwitcherMask)
        }


        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val entity = item as ItemNode
            // The switch is set from the node's status on each bind, so a recycled row shows that
            // node's value.
            helper.setText(com.dranovex.ez.R.id.tvTitle, entity.name)
                .getView<SwitchCompat>(R.id.switcher).isChecked = entity.status
        }

        override fun onChildClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            super.onChildClick(helper, view, data, position)
            when (view.id) {
                R.id.vSwitcherMask -> {
                    val entity = data as ItemNode
                    // Example: status true becomes false, the switch is unchecked, and the
                    // listener gets the node with false as select and true as original.
                    entity.status = entity.status.not()

                    helper.getView<SwitchCompat>(R.id.switcher).isChecked =
                        entity.status
                    onPermissionChanged?.invoke(entity, entity.status, entity.status.not())
                }

            }
        }
    }

}
