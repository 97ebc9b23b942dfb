/*
 * Binds a mixed list of BaseItem rows of three kinds: category headers (iType 999), devices (iType
 * 99) and scenes (any other type). bindData stores each clickable view's data position in its tag.
 * The adapter is the click listener for all rows, so one onClick reads that tag back, looks up the
 * item and forwards it to the supplied listener. Clicks are throttled adapter-wide to one per 800
 * ms, and getItemViewType hands back iType so each kind gets its own view type.
 */
package com.lorrero.app.ui.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.BaseItem
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.SceneButton
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.MyTv
import com.lorrero.app.ui.home.stuff.adapter.CommonRecyclerAdapter
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.home.stuff.adapter.RvHolder
import com.lorrero.app.ui.room.device.DeviceUtil

class HomeDeviceAdapter constructor(
  context: Context,
  private val onItemClickListener: OnRvItemClickedListener<BaseItem, HomeDeviceAdapter>,
  mDataList: List<BaseItem> = ArrayList()
) : CommonRecyclerAdapter<BaseItem>(mDataList, context, R.layout.item_device), View.OnClickListener {

  override fun bindData(holder: RvHolder, data: BaseItem, dataPosition: Int) {
    if (data.iType == 999) {
      val tvCategory = holder.getViewById<TextView>(R.id.tvCategory)
      // onClick casts the tag to Int and indexes dataSet with it, so every clickable view must
      // carry its position here.
      tvCategory.tag = dataPosition
      tvCategory.setOnClickListener(this)
      // The header label depends only on whether the header item is a SceneButton, not on its type
      // code.
      tvCategory?.text = if (data is SceneButton) "常用场景" else "常用设备"
    } else {
      val tvName = holder.getViewById<MyTv>(R.id.tvName)
      val tvBelongRoom = holder.getViewById<TextView>(R.id.tvBelongRoom)
      val tvSta = holder.getViewById<TextView>(R.id.tvSta)
      val tvExec = holder.getViewById<TextView>(R.id.tvExec)
      val ivType = holder.getViewById<ImageView>(R.id.ivType)

      val ivOp = holder.getViewById<ImageView>(R.id.ivOperator)

      val clickView = holder.getViewById<View>(R.id.card)
      clickView.tag = dataPosition
      clickView.setOnClickListener(this)

      ivOp.tag = dataPosition
      ivOp.setOnClickListener(this)

      tvExec.tag = dataPosition
      tvExec.setOnClickListener(this)

      // Every non-header type other than 99 is cast to SceneButton below, so such items must be
      // SceneButton instances.
      if (data.iType == 99) {
        //设备
        val cud = data as CommonlyUsedDevice
        tvExec.visibility = View.GONE
        // The status badge appears only for the exact string "offline"; any other value, including
        // null, hides it.
        tvSta.visibility = if (cud.status == "offline") View.VISIBLE else View.GONE
        tvBelongRoom.text = cud.roomName
        ivType.setImageResource(DeviceUtil.instance.getRes(cud))
        // A null device name falls back to "NoName".
        tvName.setMyText(cud.name ?: "NoName")
        tvName.startScroll()
      } else {
        //场景
        tvExec.visibility = View.VISIBLE
        // Scene rows hide the operator and arrow icons and show tvExec instead.
        ivOp.visibility = View.GONE
        val ivArrowLeft = holder.getViewById<ImageView>(R.id.ivArrowLeft)
        ivArrowLeft.visibility = View.GONE

        val sb = data as SceneButton
        ivType.setImageResource(R.mipmap.icon_room_devicetab_scene)
        tvBelongRoom.text = ""
        tvSta.visibility = if (sb.status == "offline") View.VISIBLE else View.GONE
        tvName.setMyText(sb.name)
        tvName.startScroll()
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    // The raw iType is used as the view type, so 999, 99 and every other code each get separate
    // view holders.
    return dataSet[position].iType
  }

  /**
   * This timestamp is shared by every row, so a click on one row also blocks clicks on the others.
   */
  private var lastTime = 0L
  override fun onClick(v: View) {
    //防止重复点击
    val now = System.currentTimeMillis()
    // With lastTime at 1000, a click at 1500 is dropped (500 ≤ 800) and does not move lastTime,
    // while one at 1801 passes; the first click passes because lastTime starts at 0.
    if (now - lastTime > 800) {
      lastTime = now
      val index = v.tag as Int
      onItemClickListener.onItemClick(v, this, dataSet[index], index)
    }
  }

}
