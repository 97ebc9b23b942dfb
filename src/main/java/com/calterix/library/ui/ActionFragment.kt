/*
 * Lets the user pick an action and hands it back to the host activity with result code 200, then
 * finishes that activity. The actionType argument sets the mode: 0 lists the room's devices in a
 * three-column grid, and any other value lists the room's reusable scenes in a vertical list. Each
 * resume and each swipe-refresh reloads the list through commonModel.dataResponse. Tapping a
 * device fetches its attributes and services and opens a picker dialog; a chosen service is first
 * posted to the server. Tapping a scene either returns one stop action or returns every action
 * loaded for that scene.
 */
package com.calterix.library.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.dp
import com.calterix.library.etx.singleClick
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.DeviceInfo
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.SceneData
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.DeviceAttrDialogs
import com.lorrero.app.ui.widget.MarqueeTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Suppress("UNCHECKED_CAST")
class ActionFragment : CommonFragment() {

    companion object {
        fun newInstance(args: Bundle): ActionFragment {
            return ActionFragment().apply {
                arguments = args
            }
        }
    }

    val roomId by lazy {
        arguments?.getString("roomId")
    }//房间Id
    val roomName by lazy {
        arguments?.getString("roomName")
    }//房间Name
    /**
     * getInt runs on nullable arguments, so this is Int?; with no arguments it is null, and null
     * != 0 sends every check below into the scene branch.
     */
    val actionType by lazy {
        arguments?.getInt("actionType", 0)
    }//0：设备  其他：场景

    /**
     * Set in onCreate, so it is null only if a refresh or tap ran before onCreate; every network
     * call below is skipped while it is null.
     */
    var commonModel: CommonModel? = null
    val actionAdater by lazy { ActionAdater() }
    val sceneAdater by lazy { SceneAdater() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonModel = viewModel(CommonModel::class.java)
    }

    //布局在 onCreateView 中按 actionType 加载
    override val layoutId = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A nonzero actionType (scene mode) inflates fragment_action and 0 (device mode) inflates
        // fragment_scene_type; both must contain recyclerView and srl, since the code below looks
        // up both ids in either mode.
        return inflater.inflate(
            if (actionType != 0) R.layout.fragment_action else R.layout.fragment_scene_type, null
        )
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Header
        val header: View =
            LayoutInflater.from(
                requireContext()
            ).inflate(R.layout.ifttt_item_sence_title, null)
        // The header text is set only when the inflated root is itself a TextView.
        if (header is TextView) {
            header.text = if (actionType != 0) "场景" else "设备"
        }

        if (actionType != 0) {
            // The header takes adapter position 0, so scene i of the data list sits at
            // adapterPosition i + 1; SceneAdater.convert relies on this offset.
            sceneAdater.addHeaderView(header)
            view.findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = LinearLayoutManager(
                    requireContext(), RecyclerView.VERTICAL, false
                )
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.bottom = 12.dp
                    }
                })
                adapter = sceneAdater
            }
        } else {
            actionAdater.addHeaderView(header)
            view.findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = GridLayoutManager(
                    requireContext(), 3
                )
                adapter = actionAdater
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Only the outer columns get a 6dp gap: span 0 on the left and span 2 on
                        // the right. Span 1 is cleared to zero, and the bottom is then set to 18dp
                        // for every cell.
                        when ((view.layoutParams as GridLayoutManager.LayoutParams).spanIndex) {
                            0 -> {
                                outRect.left = 6.dp
                            }
                            1 -> {
                                outRect.set(0, 0, 0, 0)
                            }
                            2 -> {
                                outRect.right = 6.dp
                            }
                        }
                        outRect.bottom = 18.dp
                    }
                })
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list loads without a manual pull and
        // is refetched whenever the user returns to this screen.
        onRefresh()
    }

    fun onRefresh() {
        if (actionType != 0) {
            // Scene query keys: the current home, this room (an empty string when roomId is
            // missing) and equalIsReuse "Y"; the response's rows replace the adapter list.
            commonModel?.dataResponse(
                viewLifecycleOwner,
                {
                    HttpService.instance().datagrid(commonMap().apply {
                        put("equalHomeId", TokenStore.homeId)
                        put("equalRoomId", roomId ?: "")
                        put("equalIsReuse", "Y")
                    }.toRequestBody())
                }
            ) {
                // A null response leaves the old list in place, but the refresh spinner is still
                // stopped.
                it?.run { sceneAdater.setList(rows) }
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            }
        } else {
            commonModel?.dataResponse(
                viewLifecycleOwner,
                {
                    HttpService.instance().getExecuteDeviceInRoom(commonMap().apply {
                        put("equalRoomId", roomId ?: "")
                    }.toRequestBody())
                },
                {
                    it?.run {
                        actionAdater.setList(it)
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                }
            )
        }
    }


    //场景
    inner class SceneAdater : BaseQuickAdapter<SceneData, BaseViewHolder>(R.layout.ifttt_item_add_scene) {

        override fun convert(holder: BaseViewHolder, item: SceneData) {
            holder.getView<TextView>(R.id.item_tv_title).run {
                text = item.name
            }
            // Because of the header offset, this holds for every scene except the last, so only
            // the last row hides view_bottom. Example: with 3 scenes, positions 1 and 2 show it
            // and position 3 hides it.
            if (holder.adapterPosition < data.size) {
                holder.getView<View>(R.id.view_bottom).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.view_bottom).visibility = View.GONE
            }
            // Backgrounds group the rows into one card. A single scene gets rectangle_shape. With
            // 4 scenes, position 1 gets top_shape, positions 2 and 3 get middle_shape and position
            // 4 gets bottom_shape. With 2 scenes, position 1 is the top and position 2 is the
            // bottom.
            if (data.size == 1) {
                holder.itemView.setBackgroundResource(R.drawable.rectangle_shape)
            } else if (data.size == 2) {
                if (holder.adapterPosition == 1) {
                    holder.itemView.setBackgroundResource(R.drawable.top_shape)
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.bottom_shape)
                }
            } else if (data.size > 2) {
                if (holder.adapterPosition == 1) {
                    holder.itemView.setBackgroundResource(R.drawable.top_shape)
                } else if (holder.adapterPosition < data.size) {
                    holder.itemView.setBackgroundResource(R.drawable.middle_shape)
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.bottom_shape)
                }
            }

            holder.getView<TextView>(R.id.tv_left).run {
                compoundDrawablePadding = 4.dp
                // The left button loads the scene's actions and returns them all; the right button
                // returns a single stop action without a network call.
                singleClick {
                    sceneAttr(item)
                }
            }
            holder.getView<TextView>(R.id.tv_right).run {
                compoundDrawablePadding = 4.dp
                singleClick {
                    sceneAttr(item, true)
                }
            }
        }

    }

    //场景：exec 为 true 时返回停止动作，否则加载场景内的动作
    fun sceneAttr(sceneData: SceneData, exec: Boolean = false) {
        if (exec) {
            // The returned stop item uses dataType 7 and actionType "2", the same pair commnResult
            // produces for scene actions, so the receiver can handle both the same way.
            commonResult(ItemData(
                title = sceneData.name ?: "",
                subTitle = "停止",
                dataType = 7,
                data = SceneActionEntity().apply {
                    actionType = "2"
                    actionSceneIds = sceneData.id
                    msgType = "scene_stop"
                }
            ))
        } else {
            loadDataNew(sceneData.id, { sceneList ->
                commnResult(sceneList)

            })
        }
    }

    /**
     * Only the first rule group's scenesSetList is passed to block. If the response, its group
     * list or that first list is null, block never runs and the activity stays open.
     */
    fun loadDataNew(id: String, block: (List<SceneActionEntity>) -> Unit) {
        commonModel?.dataResponse(
            viewLifecycleOwner,
            {
                HttpService.instance().loadSenceDataNew(id)
            },
            {
                it?.ruleGroupVoList?.firstOrNull()?.scenesSetList?.let(block)
            }
        )
    }

    //设备
    inner class ActionAdater : BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.ifttt_item_trigger) {

        override fun convert(holder: BaseViewHolder, item: DeviceInfo) {
            holder.getView<MarqueeTextView>(R.id.item_tv_name).run {
                text = item.name
            }
            // The icon is loaded only for a non-empty iconUrl; otherwise the ImageView is left as
            // it is.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                holder.getView<ImageView>(R.id.item_icon).run {
                    Glide.with(this).asBitmap().load(item.iconUrl).into(this)
                }
            }
            holder.itemView.singleClick {
                deviceAttr(item.id, item.name)
            }
        }

    }

    /**
     * Builds a flat list of attribute items (dataType 6) followed by service items (dataType 8)
     * and shows it in the action dialog. A null response does nothing, and an empty list shows a
     * tip instead of the dialog.
     */
    fun deviceAttr(devId: String, deviceName: String) {
        commonModel?.dataResponse(
            viewLifecycleOwner,
            {
                HttpService.instance().getDeviceInfoAttrExec(devId)
            },
            { deviceInfo ->
                deviceInfo?.let {
                    val productName = it.productName
                    val list = ArrayList<ItemData>().apply {
                        it.deviceAttrList?.forEach { data ->
                            add(
                                ItemData(
                                    title = if (productName == "LD-SPLBT08A") data.nickName else data.name,
                                    subTitle = "",
                                    dataType = 6,
                                    data = data
                                )
                            )
                        }
                        it.productServiceList?.forEach { data ->
                            add(
                                ItemData(
                                    title = data.serviceName,
                                    subTitle = "",
                                    dataType = 8,
                                    data = data
                                )
                            )
                        }
                    }
                    if (list.size > 0) {
                        DeviceAttrDialogs.dialogAction(
                            requireActivity(),
                            devId = devId,
                            deviceName = deviceName,
                            roomName = roomName ?: "",
                            list = list,
                            productName = productName
                        ) { itemData: ItemData, params: String ->
                            if (itemData.dataType == 8 && params != null) {
                                // Service choices go through addServiceConfig, with the item title
                                // used as the service name. Attribute choices are returned
                                // straight away.
                                addServiceConfig(itemData.title, params, itemData)
                            } else {
                                commonResult(itemData)
                            }
                        }
                    } else {
                        SnackbarExtUtils.showTipView("该设备没有可用的服务或属性")
                    }
                }
            }
        )
    }


    fun addServiceConfig(serviceName: String, params: String, itemData: ItemData) {
        // Assumes a service item's data is a SceneActionEntity; any other type throws
        // ClassCastException here, before the request is made.
        val entity = itemData.data as SceneActionEntity
        commonModel?.dataResponse(
            viewLifecycleOwner,
            {
                // Posts the service name, the entity's actionType (an empty string if null) and
                // the dialog's params. The returned item is built from the original itemData and
                // entity, not from the response body.
                HttpService.instance().addDeviceServiceConfig(commonMap().apply {
                    put("serviceName", serviceName)
                    put("actionType", entity.actionType ?: "")
                    put("params", params)
                }.toRequestBody())
            },
            {
                commonResult(
                    ItemData(
                        title = itemData.title,
                        subTitle = itemData.subTitle,
                        dataType = itemData.dataType,
                        data = entity
                    )
                )
            }
        )
    }

    /**
     * Returns one ItemData under extra key "data". commnResult uses the same code 200 but the key
     * "dataList", so the receiver tells a single choice from a list by the key.
     */
    fun commonResult(data: ItemData){
        requireActivity().run {
            setResult(200, Intent().putExtra("data", data))
            finish()
        }
    }

    /**
     * Maps each scene action to an ItemData by actionType and returns them all under "dataList".
     * An empty input still returns an empty list and finishes.
     */
    fun commnResult(sceneList: List<SceneActionEntity>){
        val list = ArrayList<ItemData>().apply {
            sceneList.forEach {
                // Actions whose actionType is not "1", "2" or "3", including null, are dropped
                // from the list.
                when (it.actionType) {
                    "1" -> { //设备属性
                        add(
                            ItemData(
                                title = it.deviceName,
                                subTitle = "${it.deviceAttrName}为${it.deviceAttrValue}",
                                dataType = 6,
                                data = it
                            )
                        )
                    }
                    "2" -> { //触发场景
                        add(
                            ItemData(
                                title = it.actionSceneName,
                                subTitle = if (it.msgType == "scene_stop") "停止" else "执行",
                                dataType = 7,
                                data = it
                            )
                        )
                    }
                    "3" -> {//设备服务
                        // serviceIdentifierName is passed through toString(), so a null name
                        // becomes the text "null" in the subtitle.
                        add(
                            ItemData(
                                title = it.deviceName,
                                subTitle = it.serviceIdentifierName.toString(),
                                dataType = 8,
                                data = it
                            )
                        )
                    }
                }
            }
        }
        // Finishes the host activity right after setting the result, so this screen closes once
        // the scene's actions are returned.
        requireActivity().run {
            setResult(
                200,
                Intent().putExtra("dataList", list)
            )
            finish()
        }
    }


}
