/*
 * Binds each item in the drag grid to the item_device layout, showing only an icon and a scrolling
 * name. iType decides the binding: 99 and 77 bind as CommonlyUsedDevice with an icon from
 * DeviceUtil, and every other value binds as SceneButton with a fixed scene icon. DraggableModule
 * supplies the drag support that DragAct turns on.
 */
package com.lorrero.app.ui.sort

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.BaseItem
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.SceneButton
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.MyTv
import com.lorrero.app.ui.room.device.DeviceUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DragAndSortAdapter(id: Int = R.layout.item_device, dataList: ArrayList<BaseItem>) :
    BaseQuickAdapter<BaseItem, BaseViewHolder>(id, dataList), DraggableModule {

    override fun convert(helper: BaseViewHolder, item: BaseItem) {
        // Holders are kept out of the recycle pool, so visibility changes made for one row are
        // never carried over to another item.
        helper.setIsRecyclable(false)
        val tv: MyTv = helper.getView(R.id.tvName)
        val tvSta: TextView = helper.getView(R.id.tvSta)
        val tvExec: TextView = helper.getView(R.id.tvExec)
        val ivType: ImageView = helper.getView(R.id.ivType)
        val ivBack: ImageView = helper.getView(R.id.ivBack)
        // The status, execute and left-arrow views are hidden on every row, leaving the icon and
        // name.
        tvExec.visibility = View.GONE
        tvSta.visibility = View.GONE
        helper.getView<View>(R.id.ivArrowLeft).visibility = View.GONE
        // Only iType 99 leaves ivBack at its layout visibility; 77 and the scene branch hide it.
        if (item.iType == 99) {
            with((item as CommonlyUsedDevice)) {
                ivType.setImageResource(DeviceUtil.instance.getRes(this))
                tv.setMyText(name)
                tv.startScroll()

            }
        } else if (item.iType == 77) {
            ivBack.visibility = View.GONE
            with((item as CommonlyUsedDevice)) {
                ivType.setImageResource(DeviceUtil.instance.getRes(this))
                tv.setMyText(name)
                tv.startScroll()
            }

        } else {
            ivBack.visibility = View.GONE
            (item as SceneButton).let {
                ivType.setImageResource(R.mipmap.icon_room_devicetab_scene)
                tv.setMyText(it.name)
                tv.startScroll()
            }
        }
    }
}
