/*
 * Shows one room's devices in a three-column grid, and after a tap lets the user pick one of that
 * device's attributes, events or services. onResume and swipe-to-refresh both reload the grid
 * through CommonModel, and isAction chooses the execute or trigger endpoint. A tap goes to
 * deviceAttr, which fetches the device's attribute info; showAttrs then builds the rows and opens
 * the action or trigger dialog from DeviceAttrDialogs. result hands the pick to the host activity
 * and closes it.
 */
package com.calterix.library.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.utils.SnackbarExtUtils
import com.bumptech.glide.Glide
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.singleClick
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.DeviceInfo
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.DeviceAttrDialogs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.app.ui.widget.MarqueeTextView

/**
 * One room's devices for SceneTypeActivity. sceneType "1" or "action" picks an action of a device
 * that can execute; "2" or "condition" a condition, anything else a trigger, of a device that can
 * trigger. The chosen row goes back to the caller under "data".
 */
class SceneTypeFragment : CommonFragment() {

    override val layoutId: Int get() = R.layout.fragment_scene_type

    val roomId by lazy { arguments?.getString("roomId") }
    val roomName by lazy { arguments?.getString("roomName") }
    /**
     * A missing sceneType becomes "", which is neither action nor condition, so the screen then
     * works in trigger mode.
     */
    val sceneType by lazy { arguments?.getString("sceneType") ?: "" }
    /**
     * Computed on every read: true only for "1" or "action". It picks both the endpoints and the
     * dialog used below.
     */
    val isAction get() = sceneType == "1" || sceneType == "action"

    var commonModel: CommonModel? = null
    val deviceAdapter by lazy { DeviceAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commonModel is set here, and onRefresh and deviceAttr call it with ?., so a call made
        // before onCreate does nothing.
        commonModel = viewModel(CommonModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Three columns per row.
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = deviceAdapter
        }
        view.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener { onRefresh() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that coming back from another screen shows the room's
        // current devices.
        onRefresh()
    }

    fun onRefresh() {
        commonModel?.dataResponse(viewLifecycleOwner, {
            // A null roomId is sent as an empty equalRoomId rather than leaving the key out.
            val body = commonMap().apply { put("equalRoomId", roomId ?: "") }.toRequestBody()
            if (isAction) HttpService.instance().getExecuteDeviceInRoom(body)
            else HttpService.instance().getTriggerDeviceInRoom(body)
        }) {
            // A null response keeps the previous list, while the refresh spinner is stopped in
            // either case.
            it?.let { list -> deviceAdapter.setList(list) }
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        }
    }

    inner class DeviceAdapter : BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.ifttt_item_trigger) {
        override fun convert(holder: BaseViewHolder, item: DeviceInfo) {
            holder.getView<MarqueeTextView>(R.id.item_tv_name).text = item.name
            // When there is no icon URL, any pending Glide load on the recycled view is cleared
            // first, so the previous device's image cannot arrive later; then the default icon is
            // set.
            if (!item.iconUrl.isNullOrEmpty()) {
                holder.getView<ImageView>(R.id.item_icon).let {
                    Glide.with(it).asBitmap().load(item.iconUrl).into(it)
                }
            } else {
                holder.getView<ImageView>(R.id.item_icon).let {
                    Glide.with(it).clear(it)
                    it.setImageResource(R.drawable.ifttt_icon_device)
                }
            }
            holder.itemView.singleClick { deviceAttr(item) }
        }
    }

    fun deviceAttr(device: DeviceInfo) {
        commonModel?.dataResponse(viewLifecycleOwner, {
            // The device id goes to the exec or trig attribute endpoint, depending on isAction. A
            // null info opens no dialog.
            if (isAction) HttpService.instance().getDeviceInfoAttrExec(device.id)
            else HttpService.instance().getDeviceInfoAttrTrig(device.id)
        }) { info: DeviceInfoAttr? ->
            info?.let { showAttrs(device, it) }
        }
    }

    private fun showAttrs(device: DeviceInfo, info: DeviceInfoAttr) {
        // Condition mode is "2" or "condition". It only matters when isAction is false.
        val condition = sceneType == "2" || sceneType == "condition"
        val list = ArrayList<ItemData>()
        info.deviceAttrList?.forEach {
            // Each attribute row gets a kind number: 6 in action mode, 4 in condition mode and 1
            // otherwise. For example, sceneType "2" gives 4.
            list += ItemData(it.getTitle(), "", if (isAction) 6 else if (condition) 4 else 1, it)
        }
        if (isAction) {
            // Action mode also adds services as kind 8, and trigger mode adds events as kind 3.
            // Condition mode adds neither, so a device that has only events shows the tip there.
            info.productServiceList?.forEach { list += ItemData(it.serviceName, "", 8, it) }
        } else if (!condition) {
            info.eventList?.forEach { list += ItemData(it.getTitle(), "", 3, it) }
        }
        // With nothing to offer, only the tip is shown and no dialog opens.
        if (list.isEmpty()) {
            SnackbarExtUtils.showTipView("该设备没有可用的服务或属性")
            return
        }
        if (isAction) {
            DeviceAttrDialogs.dialogAction(
                requireActivity(), device.id, device.name, roomName ?: "", list, info.productName
            ) { itemData, _ -> result(itemData) }
        } else {
            // Trigger and condition modes share dialogTrigger and are told apart by the
            // "condition" or "trigger" string.
            DeviceAttrDialogs.dialogTrigger(
                requireActivity(), device.id, device.name, roomName ?: "",
                if (condition) "condition" else "trigger", list, info.productName
            ) { result(it) }
        }
    }

    private fun result(itemData: ItemData) {
        requireActivity().run {
            // setResult comes before finish, so the caller receives RESULT_OK together with the
            // row.
            setResult(Activity.RESULT_OK, Intent().putExtra("data", itemData))
            finish()
        }
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which the lazy roomId, roomName and
         * sceneType read on first use.
         */
        fun newInstance(args: Bundle): SceneTypeFragment {
            val fragment = SceneTypeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
