/*
 * Shows the device's home, gateway and room as rows built from a DeviceDetailBean that MoreModel
 * emits, and lets the user move the device to another room. Tapping the room row opens a checkable
 * dialog built from mModel.roomList. The tapped index is then used in roomListItem for the request
 * and in roomList for the new subtitle, so the two lists must line up entry by entry. The move
 * goes through addRmDev on the model cast to DeviceModel, and only a "200" response code rewrites
 * the row text.
 */
package com.lorrero.app.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ext.Vm
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView
import com.lorrero.app.ui.widget.ItemView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * des：设备基础信息：所属家庭、网关、房间
 */
class BodyFragment : Fragment() {
    var mModel: MoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The model is fetched here rather than in onViewCreated, so it already exists when
        // onViewCreated reads it with !!.
        mModel = Vm(MoreModel::class.java)
        return inflater.inflate(R.layout.fragment_item_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModel?.actionData!!.observe(viewLifecycleOwner, Observer {
            if (it.action == "data") {
                when (it.data) {
                    is DeviceDetailBean -> {
                        val ls = mutableListOf<Item>()
                        val data = it.data
                        ls.add(Item("head", "所属家庭", data.homeName))
                        // A missing gateway name shows as an empty subtitle.
                        ls.add(Item("head", "所属网关", data.gatewayName ?: ""))
                        ls.add(
                            Item(
                                "head",
                                "所属房间",
                                data.roomName,
                                isBotton = true,
                                onClick = { _, v -> dialogShow(v) })
                        )
                        view.findViewById<ItemListView>(R.id.itemListView)
                            .addItemList(ls)
                    }

                }
            }


        });


    }

    fun dialogShow(itemView: ItemView) {
        val builder = QMUIDialog.CheckableDialogBuilder(requireContext())
        // which is the tapped position in roomList and is reused as the index into roomListItem.
        builder.addItems(mModel?.roomList?.toTypedArray()) { dialog, which ->
            val selected: RoomListBeanItem? = mModel?.roomListItem?.get(which)
            // Index 2 in roomList must be the same room as roomListItem entry 2, or the wrong room
            // id and homeId are sent.
            if (selected != null) {
                // The cast throws ClassCastException unless the model is also a DeviceModel; a
                // missing device or id is sent as "".
                mModel?.let { model ->
                    (model as DeviceModel).addRmDev(
                        model.device?.id ?: "",
                        selected.id,
                        selected.homeId
                    )?.observe(
                        viewLifecycleOwner,
                        Observer { response: Response<*>? ->
                            if (response != null) {
                                // The message is shown for every non-null response, success or
                                // not.
                                SnackbarExtUtils.showTipView(response.msg)
                                // The code is compared as the string "200"; any other code leaves
                                // the old room name on the row.
                                if (response.code == "200") {
                                    itemView.findViewById<TextView>(R.id.tv_subtitle).text =
                                        mModel?.roomList!![which]
                                }
                            }

                        })
                }
            }
            // The dialog closes right after the tap, before the request returns.
            dialog.dismiss()
        }.show()
    }


    companion object {
        /**
         * The arguments bundle is empty, so newInstance adds nothing beyond the plain constructor.
         */
        fun newInstance(): BodyFragment {
            val args = Bundle()
            val fragment = BodyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
