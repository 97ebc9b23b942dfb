/*
 * Renders manual scenes as rows with a name, a switch and a go button, and forwards user input to
 * the owning screen through listener. The holder sends code 1 or 0 for the switch state and code 2
 * for the go button, each with the row's adapter position. Because convert sets isChecked,
 * rebinding a row can also fire the switch listener.
 */
package com.lorrero.app.ui.scene

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.scene.SceneButtonInfo
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SceneButtonAdapter : BaseQuickAdapter<SceneButtonInfo, SceneButtonAdapter.Holder>(
    R.layout.item_scene_manual_smart, arrayListOf()
), LoadMoreModule {
    var listener: RvSimpleListener? = null

    override fun convert(holder: Holder, item: SceneButtonInfo) {
        //这里做一下处理，有些场景的名称在item中有可能为空
        holder.setText(R.id.tvSceneActionName, item.name ?: item.sceneVo?.name ?: "")
        val switcher = holder.getView<SwitchCompat>(R.id.switcher)
        switcher.isChecked = item.sceneVo?.isSndAble ?: false
    }

    inner class Holder(view: View) : BaseViewHolder(view) {
        init {
            view.findViewById<SwitchCompat>(R.id.switcher)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (this.adapterPosition == -1) return@setOnCheckedChangeListener
                    listener?.on(if (isChecked) 1 else 0, this.adapterPosition)
                }
            view.findViewById<TextView>(R.id.tvGo)?.let {
                setClick(it) {
                    listener?.on(2, adapterPosition)
                }
            }
        }
    }
}
