/*
 * Shows a two-column grid of devices, scenes or sensors passed in as JSON through the intent, lets
 * the user reorder them by dragging, and saves the new order. The titleType extra picks both the
 * Gson element type in parseData and which DragVm sort call the save button makes. The tag extra
 * picks the subtitle prefix and the bus event posted after a save. Results come back as statuses
 * into save, which closes the screen on success.
 */
package com.lorrero.app.ui.sort

import android.graphics.Color
import android.animation.ValueAnimator
import android.os.Build
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.BaseItem
import cn.calterix.base.data.model.DeviceIndex
import cn.calterix.base.data.model.Index
import cn.calterix.base.data.model.SceneIndex
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ProductGroupEnergySensor
import cn.calterix.base.data.model.room.SceneButton
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.layout.QMUIButton

class DragAct : BaseAct() {

    val vm by lazy { getVM(DragVm::class.java) }
    /**
     * Extras default to 0 when absent. tag 1 selects the first subtitle prefix and the
     * Refresh_RoomSubFg event, tag 0 the Refresh_HomeFg event, and any other tag posts no event.
     */
    val tag by lazy { intent.getIntExtra("drag_tag", 0) }
    /**
     * titleType 1 and 2 parse as CommonlyUsedDevice, 3 and 0 as SceneButton, 4 as
     * ProductGroupEnergySensor; 1, 2 and 4 save through deviceSorts, 0 and 3 through sceneSorts.
     */
    val titleType by lazy { intent.getIntExtra("drag_title", 0) }
    val roomId by lazy { intent.getIntExtra("drag_roomId", 0) }

    /**
     * Parsed on first access, when the adapter is built in initView. The drag_data extra must be
     * present, because !! throws on null, and the element type follows titleType.
     */
    val dragData by lazy { parseData(intent.getStringExtra("drag_data")!!) }

    override fun getLayoutId(): Int = R.layout.act_drag

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun isWhiteStaBar(): Boolean = false
    /**
     * Assigned in initView before the save button can be clicked; the click handler reads the
     * adapter's current, dragged order.
     */
    lateinit var adapter: DragAndSortAdapter

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_drag)
        findViewById<QMUIButton>(R.id.btnAdd).setText(R.string.str_save)
        findViewById<QMUIButton>(R.id.btnAdd).setOnClickListener {
            // Collects one Index per item, pairing its id with its position after dragging, so an
            // item dragged to the top gets position 0. Items of any other type are skipped, and a
            // null id throws.
            val mDate: ArrayList<Index> = arrayListOf()
            for (index in 0 until adapter.data.size) {
                when (val item = adapter.data[index]) {
                    is CommonlyUsedDevice -> {
                        mDate.add(Index(item.id!!, index))
                    }
                    is SceneButton -> {
                        mDate.add(Index(item.id!!, index))
                    }
                    is ProductGroupEnergySensor -> {
                        mDate.add(Index(item.id!!, index))
                    }
                }
            }
            // A titleType outside 0 to 4 sends no request.
            when (titleType) {
                1, 2, 4 -> {
                    //设备
                    vm.deviceSorts(DeviceIndex(mDate)).observe(this) {
                        save(it.status)
                    }
                }
                3, 0 -> {
                    //场景
                    vm.sceneSorts(SceneIndex(mDate)).observe(this) {
                        save(it.status)
                    }
                }
            }
        }
        // The subtitle joins the two labels with a hyphen; titleType values outside 1 to 4,
        // including 0, fall to the last label.
        val from = if (tag == 1) "房间" else "首页"
        val name = when (titleType) {
            1 -> "常用设备"
            2 -> "设备"
            3 -> "场景"
            4 -> "传感器"
            else -> "常用场景"
        }
        findViewById<TextView>(R.id.tvSubTitle).setText("$from-$name")
        val mOnItemDragListener = object : OnItemDragListener {
            // Fades the lifted row from white to light grey over 300 ms; onItemDragEnd runs the
            // same animation in reverse.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val holder = viewHolder as BaseViewHolder
                val startColor = Color.WHITE
                val endColor = Color.rgb(240, 240, 240)
                // ValueAnimator.ofArgb exists only from API 21, so older devices get no colour
                // change.
                if (Build.VERSION.SDK_INT >= 21) {
                    val v = ValueAnimator.ofArgb(startColor, endColor)
                    v.addUpdateListener { animation -> holder.itemView.setBackgroundColor(animation.animatedValue as Int) }
                    v.duration = 300
                    v.start()
                }
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val holder = viewHolder as BaseViewHolder
                val startColor = Color.WHITE
                val endColor = Color.rgb(240, 240, 240)
                if (Build.VERSION.SDK_INT >= 21) {
                    val v = ValueAnimator.ofArgb(endColor, startColor)
                    v.addUpdateListener { animation -> holder.itemView.setBackgroundColor(animation.animatedValue as Int) }
                    v.setDuration(300)
                    v.start()
                }
            }
        }
        findViewById<RecyclerView>(R.id.dragDevices).layoutManager = GridLayoutManager(this, 2)
        adapter = DragAndSortAdapter(
            dataList = dragData as ArrayList<BaseItem>
        )
        adapter.draggableModule.isDragEnabled = true
        adapter.draggableModule.setOnItemDragListener(mOnItemDragListener)
        // up, down, left and right
        adapter.draggableModule.itemTouchHelperCallback.setDragMoveFlags(15)
        findViewById<RecyclerView>(R.id.dragDevices)
            .setAdapter(adapter)
    }

    /**
     * Runs for each status the observed request emits. LOADING shows the loading view, and ERROR
     * shows a failure tip and hides it. SUCCESS shows a success tip, posts the refresh event
     * chosen by tag and finishes the activity. Any other status is ignored.
     */
    private fun save(status: Status) {
        when (status) {
            Status.ERROR -> {
                SnackbarExtUtils.showTipView("保存失败")
                dismissLoading()
            }
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                SnackbarExtUtils.showTipView("保存成功")
                dismissLoading()
                when (tag) {
                    0 -> BusUtils.post("Refresh_HomeFg")
                    1 -> BusUtils.post("Refresh_RoomSubFg", "")
                }
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Deserializes the JSON array into the element class for titleType; the anonymous TypeToken
     * subclass keeps the generic element type for Gson. An unknown titleType gives an empty list,
     * so the grid stays empty.
     */
    fun parseData(data: String): List<BaseItem> = when (titleType) {
        1, 2 -> {
            Gson().fromJson(
                data,
                object : TypeToken<ArrayList<CommonlyUsedDevice>>() {}.type
            )

        }
        3, 0 -> {
            Gson().fromJson(
                data,
                object : TypeToken<ArrayList<SceneButton>>() {}.type
            )

        }
        4 -> {
            Gson().fromJson(
                data,
                object : TypeToken<ArrayList<ProductGroupEnergySensor>>() {}.type
            )

        }
        else -> ArrayList()
    }


}
