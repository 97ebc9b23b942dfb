package com.lorrero.app.ui.scene

import android.view.View

import androidx.appcompat.widget.SwitchCompat

import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.ui.RvSimpleListener

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 智能场景适配器
 */

class SceneSmartAdapter : BaseQuickAdapter<SceneWrapInfo, SceneSmartAdapter.Holder>(
    R.layout.item_scene_auto_smart, ArrayList()
), LoadMoreModule {

    inner class Holder(view: View) : BaseViewHolder(view) {
        init {
            view.findViewById<SwitchCompat?>(R.id.switcher)
                ?.setOnCheckedChangeListener { _, b ->
                    setText(R.id.tvEnable, if (b) "启用" else "禁用")
                    // NO_POSITION while the holder is not bound to a row. The label still changes,
                    // but the listener is not called.
                    if (adapterPosition == -1) return@setOnCheckedChangeListener
                    // The listener receives 1 for enabled and 0 for disabled, plus the row
                    // position.
                    listener?.on(if (b) 1 else 0, adapterPosition)
                }
        }
    }

    override fun convert(holder: Holder, item: SceneWrapInfo) {
        holder.setText(com.lorrero.app.R.id.tvSceneName, item.name)
        holder.setText(R.id.tvSceneDesc, item.remark)
        // Setting isChecked during binding fires the change listener when the state differs, so
        // the listener is also called with the item's own state.
        holder.getView<SwitchCompat>(R.id.switcher).isChecked = item.isEnable()
        holder.setText(com.lorrero.app.R.id.tvEnable, if (item.isEnable()) "启用" else "禁用")
    }

    // 唯一的监听器
    var listener: RvSimpleListener? = null
}
