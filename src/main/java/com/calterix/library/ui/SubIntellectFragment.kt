/*
 * Shows a room's smart scenes in a pull-to-refresh list that is split into a manual group and an
 * automatic group, and lets the user run, stop, enable or reconfigure each scene. onRefresh
 * fetches the scenes for the stored home and the room id from the arguments. It sorts them by
 * isAuto, puts a title row before each non-empty group and hands the flat list to the multi-type
 * adapter. Row buttons open popups or call the fragment's request methods directly. Those methods
 * go through commonModel and show any returned message as a toast. Both onResume and the swipe
 * gesture trigger onRefresh, and singleClick throttles repeated taps.
 */
package com.calterix.library.ui

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calterix.library.HttpService
import com.calterix.library.R
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.ItemTitleEntity
import com.calterix.library.model.Scence
import com.calterix.library.model.viewmodel.CommonModel
import com.calterix.library.ui.dialog.CommonPop
import com.calterix.library.ui.dialog.ExecPop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * 智能子界面
 */
class SubIntellectFragment : CommonFragment() {

    override val layoutId = R.layout.fragment_intellect_sub


    /**
     * Attaches autoAdapter to a vertical list and makes a swipe reload the data; the spinner that
     * the swipe starts is turned off only in onRefresh's callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        recyclerView.adapter = autoAdapter

        val srl = view.findViewById<SwipeRefreshLayout>(R.id.srl)
        srl.setOnRefreshListener {
            onRefresh()
        }
    }

    /**
     * Stays null until onCreate assigns it, so any request method called before then does nothing,
     * because of the safe calls.
     */
    var commonModel: CommonModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonModel = viewModel(CommonModel::class.java)
    }


    val roomName: String? by lazy {
        arguments?.getString("roomName")
    }

    /**
     * Read once, on first access, from the arguments set through newInstance; a missing key stays
     * null and onRefresh sends an empty string in its place.
     */
    val roomId: String? by lazy {
        arguments?.getString("roomId")
    }

    /**
     * Built on first use in onViewCreated; as an inner class it can call the fragment's popup and
     * request methods.
     */
    val autoAdapter by lazy { AutoSenceAdapter() }


    inner class AutoSenceAdapter :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

        /**
         * Maps itemType 1 to the group title row, 2 to the automatic-scene row and 3 to the
         * manual-scene row; convert switches on the same numbers, whatever type each entity
         * reports.
         */
        init {
            addItemType(
                1, R.layout.ifttt_item_title
            )
            addItemType(
                2, R.layout.ifttt_item_intellect_auto
            )
            addItemType(
                3, R.layout.ifttt_item_intellect_manual
            )
        }

        override fun convert(
            holder: BaseViewHolder,
            item: MultiItemEntity
        ) {
            // Filled only for Scence rows and then copied into the holders given to the detail
            // click handlers, so those handlers keep the values from bind time.
            var id = ""
            var name = ""
            var remark = ""
            when (item.itemType) {
                1 -> {
                    if (item is ItemTitleEntity) {
                        holder.getView<TextView>(R.id.tv_title).text = item.title
                    }
                }
                2 -> {
                    if (item is Scence) {
                        id = item.id
                        name = item.name
                        remark = item.remark
                        holder.getView<TextView>(R.id.tv_title).text = item.name

                        //更多按钮 弹窗
                        holder.getView<ImageView>(R.id.iv_more).singleClick {
                            execShow(item, it)
                        }

                        //开关
                        val autoSwitch = holder.getView<SwitchCompat>(R.id.auto_switch)
                        val tvSwitch = holder.getView<TextView>(R.id.tv_switch)
                        // The switch shows on only when isDisable is exactly "N"; any other value,
                        // null included, shows it off.
                        autoSwitch.isChecked = item.isDisable == "N"
                        tvSwitch.text = if (autoSwitch.isChecked) "启用" else "未启用"
                        // SwitchCompat is Checkable, so singleClick never throttles it and the
                        // switch has already flipped itself before the request goes out; once the
                        // response arrives, the label is rewritten from that flipped state.
                        autoSwitch.singleClick {
                            autoChangeStatus(item.id) {
                                tvSwitch.text = if (autoSwitch.isChecked) "启用" else "未启用"
                            }
                        }

                        //item click
                        holder.itemView.setOnClickListener(
                            AutoSenceDetailClick(holder.itemView, 800, this@SubIntellectFragment,
                                Ref.ObjectRef<String>().apply { element = id },
                                Ref.ObjectRef<String>().apply { element = name },
                                Ref.ObjectRef<String>().apply { element = remark })
                        )
                    }
                }
                3 -> {
                    if (item is Scence) {
                        id = item.id
                        name = item.name
                        remark = item.remark
                        holder.getView<TextView>(R.id.tv_title).text = item.name


                        // Manual rows open CommonPop instead of ExecPop, and their tv_action and
                        // tv_stop buttons call the same autoActionScene and autoStopScene used by
                        // automatic rows.
                        holder.getView<ImageView>(R.id.iv_more).singleClick {
                            commonShow(item, it)
                        }

                        //执行 停止
                        holder.getView<View>(R.id.tv_action).singleClick {
                            autoActionScene(item.id)
                        }
                        holder.getView<View>(R.id.tv_stop).singleClick {
                            autoStopScene(item.id)
                        }


                        // Each bind replaces the row's click listener and passes the 800 ms
                        // interval, the fragment and single-element holders for the id, name and
                        // remark captured above.
                        holder.itemView.setOnClickListener(
                            ManualSenceDetailClick(holder.itemView, 800, this@SubIntellectFragment,
                                Ref.ObjectRef<String>().apply { element = id },
                                Ref.ObjectRef<String>().apply { element = name },
                                Ref.ObjectRef<String>().apply { element = remark })
                        )
                    }
                }
            }
        }

    }


    fun onRefresh() {
        // The request body filters by the stored home id and this fragment's room id; the second
        // lambda receives the resulting page.
        commonModel?.dataResponse(viewLifecycleOwner, {
            HttpService.instance().intelligentSence(
                commonMap().also {
                    it["equalHomeId"] = TokenStore.homeId
                    it["equalRoomId"] = roomId ?: ""
                }.toRequestBody()
            )
        }, { data ->
            data?.let { page ->
                val items = ArrayList<MultiItemEntity>()
                // Any isAuto other than "N", null included, counts as automatic; for example, rows
                // with isAuto "N", "Y" and null give one manual and two automatic scenes.
                val auto = ArrayList<Scence>()
                val manual = ArrayList<Scence>()
                page.rows?.forEach {
                    if (it.isAuto == "N") {
                        manual += it
                    } else {
                        auto += it
                    }
                }
                // A title is added only for a group that has rows, and the manual group always
                // comes first; with no rows, the list becomes empty.
                if (manual.size > 0) {
                    items += ItemTitleEntity("手动智能场景")
                    items += manual
                }
                if (auto.size > 0) {
                    items += ItemTitleEntity("自动智能场景")
                    items += auto
                }
                // setList replaces the whole list, so rows that have been deleted on the server
                // drop out on refresh.
                autoAdapter.setList(items)
            }

            // Runs even when data is null, which stops the spinner and leaves the previous list on
            // screen.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false

        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, the first display included, so changes made on other screens
        // show up when the user returns.
        onRefresh()
    }

    fun execShow(item: Scence, view: View) {
        ExecPop(requireContext()) {
            // Position 0 of ExecPop runs the scene and position 1 stops it; any other position is
            // ignored.
            when (it) {
                0 -> {
                    autoActionScene(item.id)
                }
                1 -> {
                    autoStopScene(item.id)
                }
            }
        }.show(view)
    }


    fun commonShow(item: Scence, view: View) {
        // The popup opens with the current in-room-hide and commonly-used flags as its initial
        // states.
        CommonPop(
            requireContext(),
            item.isInRoomHide == "Y",
            item.commonlyScene == "Y"
        ) { isChecked, position ->
            when (position) {
                // The checked state means hidden, so it is inverted: checked true gives isShow
                // false, which sends and stores "Y".
                0 -> changeStatus(item, !isChecked)
                1 -> changeCommonlyScene(item, isChecked)
            }
        }.show(view)
    }


    /**
     * Uses plain homeId and id keys, unlike the auto variants, and toasts any message that comes
     * back.
     */
    fun actionScene(id: String) {
        commonModel?.msgResponse(viewLifecycleOwner, {
            HttpService.instance().actionScene(id, commonMap().also {
                it["homeId"] = TokenStore.homeId
                it["id"] = id
            }.toRequestBody())

        }, {
            it?.let {
                commonModel?.commonBehavior?.toast(it)
            }
        })
    }

    //执行自动智能场景
    fun autoActionScene(id: String) {
        // Sends the home and scene ids under the equal-prefixed keys to the auto endpoint; a null
        // message shows no toast.
        commonModel?.msgResponse(viewLifecycleOwner, {
            HttpService.instance().autoActionScene(id, commonMap().also {
                it["equalHomeId"] = TokenStore.homeId
                it["equalSmartId"] = id
            }.toRequestBody())
        }, { it?.let { commonModel?.commonBehavior?.toast(it) } })
    }


    /**
     * Mirrors actionScene, using the stop endpoint with the same homeId and id keys.
     */
    fun stopScene(id: String) {
        commonModel?.msgResponse(viewLifecycleOwner, {
            HttpService.instance().stopScene(id, commonMap().also {
                it["homeId"] = TokenStore.homeId
                it["id"] = id
            }.toRequestBody())

        }, {
            it?.let {
                commonModel?.commonBehavior?.toast(it)
            }
        })
    }


    fun autoStopScene(id: String) {
        commonModel?.msgResponse(viewLifecycleOwner, {
            HttpService.instance().autoStopScene(id, commonMap().also {
                it["equalSmartId"] = id
                it["equalHomeId"] = TokenStore.homeId
            }.toRequestBody())
        }, { it?.let { commonModel?.commonBehavior?.toast(it) } })
    }

    //修改自动场景状态
    fun autoChangeStatus(id: String, block: () -> Unit) {
        // The body carries only the home and scene ids, with no target state; block runs after the
        // callback whether or not a message came back.
        commonModel?.msgResponse(viewLifecycleOwner, {
            HttpService.instance().changeStatus(commonMap().also {
                it["equalHomeId"] = TokenStore.homeId
                it["id"] = id
            }.toRequestBody())
        }, {
            it?.let { commonModel?.commonBehavior?.toast(it) }
            block()
        })
    }

    //修改手动场景状态
    fun changeStatus(item: Scence, isShow: Boolean) {
        commonModel?.msgResponse(viewLifecycleOwner, {
            HttpService.instance().changeStatus(commonMap().also {
                it["equalHomeId"] = TokenStore.homeId
                it["id"] = item.id
                // isShow true sends "N" and false sends "Y"; the local item gets the same value
                // only when the response message is non-null.
                it["isInRoomHide"] = if (isShow) "N" else "Y"
            }.toRequestBody())
        }, {
            it?.let {
                commonModel?.commonBehavior?.toast(it)
                val response = if (isShow) "N" else "Y"
                item.isInRoomHide = response
            }
        })
    }

    //修改是否只需常用场景中展示
    fun changeCommonlyScene(item: Scence, isCommon: Boolean) {
        commonModel?.msgResponse(viewLifecycleOwner, {
            // isCommon is not in the body; it only sets the local commonlyScene flag after a
            // non-null message.
            HttpService.instance().changeCommonlyScene(item.id, commonMap().also {
                it["homeId"] = TokenStore.homeId
                it["sceneId"] = item.id
            }.toRequestBody())
        }, {
            it?.let {
                commonModel?.commonBehavior?.toast(it)
                item.commonlyScene = if (isCommon) "Y" else "N"
            }
        })

    }

    companion object {

        /**
         * The Bundle should carry the "roomName" and "roomId" strings that the lazy properties
         * read.
         */
        fun newInstance(args: Bundle): SubIntellectFragment {
            val fragment = SubIntellectFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Drops clicks that arrive within time ms of the last accepted one; for example, with the default
 * 800, taps at 1000 and 1500 leave only the first, and a tap at 1900 passes because 900 > 800.
 */
private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // 间隔时间内的重复点击被忽略，Checkable 控件不受限制
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            // Updated only on accepted clicks, so a burst of ignored taps does not push the window
            // forward.
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
