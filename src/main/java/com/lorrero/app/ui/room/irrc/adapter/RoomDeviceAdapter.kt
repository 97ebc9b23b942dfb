/*
 * Shows one row per remote-control device with its name and a Glide-loaded icon, and tapping a row
 * opens IRRmtCtlActivity for that device. A long press puts the whole adapter into delete mode,
 * tells itemLongClickListener, and rebinds every row so each shows its delete icon. Tapping that
 * icon passes the row's item to onClickDelete. The delete-mode flag is shared by all rows and read
 * at bind time. This class only ever sets it to true; a caller clearing it must also rebind rows
 * to hide the icons.
 */
package com.lorrero.app.ui.room.irrc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.irrc.RmtCtlBean
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.IRRmtCtlActivity
import com.lorrero.app.ui.room.irrc.IRRmtCtlDevListActivity
import com.bumptech.glide.Glide

/**
 * devList is a public var, and assigning a new list does not refresh the rows by itself, so a
 * notify call must follow.
 */
class RoomDeviceAdapter(
    var devList: List<RmtCtlBean> = ArrayList<RmtCtlBean>()
) : RecyclerView.Adapter<RoomDeviceAdapter.ViewHolder>() {

    /**
     * When this is null, a long press still enters delete mode and taps on the delete icon do
     * nothing.
     */
    var itemLongClickListener: OnItemLongClickListener? = null

    //判断是否是删除状态
    var isDeleteStatus = false

    private var deviceId = IRRmtCtlDevListActivity.deviceId

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All listeners and the delete icon's visibility are set again on every bind, because
         * recycled views would otherwise keep another item's handlers or state.
         */
        fun bind(itemData: RmtCtlBean) {
            itemView.findViewById<TextView>(R.id.tv_device_name)
                .setText(itemData.name)

            Glide.with(itemView.context).load(itemData.icon).into(itemView.findViewById(R.id.iv_device_icon))

            itemView.setOnClickListener {
                LogUtils.e("RmtCtlBean "+itemData.toString())
                // In delete mode a tap on the row is logged and otherwise ignored.
                if (!isDeleteStatus) {
                    itemView.context.startActivity(
                        IRRmtCtlActivity.generalIntent(
                            itemView.context,
                            itemData.id,
                            itemData.modelId,
                            itemData.name,
                            itemData.deviceTypeId
                        )
                    )
                }
            }

            itemView.setOnLongClickListener {
                LogUtils.e("RoomDeviceAdapter, onLongClick")
                // The long press is consumed (true) only when it switches delete mode on. Once
                // delete mode is on it returns false and changes nothing.
                if (!isDeleteStatus) {
                    isDeleteStatus = true
                    itemLongClickListener?.onItemLongClick()
                    // Every row, not just the pressed one, has to rebind so each shows its delete
                    // icon.
                    notifyDataSetChanged()
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }
            // Both branches are needed so that a recycled row's icon matches the current mode.
            if (isDeleteStatus) {
                itemView.findViewById<ImageView>(R.id.iv_delete).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_delete).setVisibility(View.GONE)
            }
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                itemLongClickListener?.onClickDelete(itemData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LogUtils.e("RoomDeviceAdapter", parent.context.toString())
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room_device, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(devList[position])

    }

    override fun getItemCount(): Int {
        return devList.size
    }

    interface OnItemLongClickListener {
        fun onItemLongClick()

        fun onClickDelete(rmtCtlBean: RmtCtlBean)
    }
}
