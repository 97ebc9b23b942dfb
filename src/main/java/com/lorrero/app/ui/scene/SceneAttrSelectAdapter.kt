/*
 * Lists attribute data specs by name and marks one row as chosen by comparing its adapter position
 * with selected.
 */
package com.lorrero.app.ui.scene

import cn.calterix.base.data.model.scene.DevAttrDataSpecsInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SceneAttrSelectAdapter : BaseQuickAdapter<DevAttrDataSpecsInfo, BaseViewHolder>(
    R.layout.item_scen_attr_selection, arrayListOf()
) {
    /**
     * Only convert reads this, so callers must refresh rows after changing it.
     */
    var selected = 0 // 默认选中第一个

    override fun convert(holder: BaseViewHolder, item: DevAttrDataSpecsInfo) {
        holder.setText(R.id.tvAttr, item.name)
        // With selected at 0, only the first row shows imgSelected.
        holder.setGone(R.id.imgSelected, holder.adapterPosition != selected)
    }
}
