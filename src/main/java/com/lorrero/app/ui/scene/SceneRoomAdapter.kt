/*
 * Renders scene rooms and their scenes or devices as a two-level expandable list. getItemType
 * sorts each node by its class into view type 1 or view type 2. RoomNodeProvider draws type 1 as a
 * header row with a name and an expand arrow. SceneOrDeviceNodeProvider draws type 2 as a child
 * row. Both providers are registered with full span in init.
 */
package com.lorrero.app.ui.scene

import android.widget.ImageView
import cn.calterix.base.data.model.scene.SceneButtonSceneInfo
import cn.calterix.base.data.model.scene.SceneDeviceInfo
import cn.calterix.base.data.model.scene.SceneRoomInfo
import cn.calterix.base.data.model.scene.SceneWrapInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SceneRoomAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(RoomNodeProvider())
        addFullSpanNodeProvider(SceneOrDeviceNodeProvider())
    }
    /**
     * The numbers returned must equal a provider's itemViewType. Nodes of any other class get -1,
     * and no provider is registered for it.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data[position]
        return when (item) {
            is SceneRoomInfo -> 1
            is SceneButtonSceneInfo -> 2
            is SceneDeviceInfo -> 2
            is SceneDeviceSelectAct.TempBaseNode -> 1
            is SceneWrapInfo -> 2
            else -> -1
        }
    }

    class RoomNodeProvider : BaseNodeProvider() {

        override val itemViewType: Int
            get() = 1
        override val layoutId: Int
            get() = R.layout.item_scene_device

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if(item is SceneRoomInfo)
                helper?.setText(R.id.text, item.name)
            if(item is SceneDeviceSelectAct.TempBaseNode)
                helper?.setText(R.id.text, item.name)
            if(item is BaseExpandNode)
                // Expanded nodes turn the arrow to -90 degrees and collapsed ones to 90, a half
                // turn apart.
                helper?.getView<ImageView>(R.id.imgArrow)?.rotation = if(item.isExpanded) -90f else 90f
        }
    }

    class SceneOrDeviceNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 2
        override val layoutId: Int
            get() = R.layout.item_scene_device_sub

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            var txt = ""
            var isDevice = false;
            when (item) {
                is SceneButtonSceneInfo -> {
                    txt = item.name ?: ""
                }
                is SceneDeviceInfo -> {
                    isDevice = true
                    txt = item.nameStr ?: ""
                }
                is SceneWrapInfo -> {
                    txt = item.name ?: ""
                }
            }
            // Only device rows keep the arrow visible. The text falls back to an empty string when
            // the name is null or the node matches no branch.
            helper?.setText(R.id.text, txt)?.setVisible(R.id.imgArrow,isDevice)
        }
    }
}
