/*
 * Shows one member's device permission switches for one home, grouped by room, for the permission
 * type given in the arguments. When the view is created it asks MemberDetailVM for the list. Each
 * room that has devices becomes a group node whose children are device item nodes, and these go to
 * FamilyMemberPermissionAdapter. When the adapter reports a switch change, the change goes back
 * through the same view model, and if that call fails the item's old status is put back.
 */
package com.lorrero.app.ui.family

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.FamilyMemberRoomDevicePermission
import cn.calterix.base.data.model.Member
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.chad.library.adapter.base.entity.node.BaseNode

class FamilyMemberPermissionSettingFg() : BaseFg() {

    // The ids and the type go into the arguments, so a page recreated by the system loads the same list.
    constructor(homeId: String, userId: String, permissionType: String) : this() {
        arguments = bundleOf("homeId" to homeId, "userId" to userId, "permissionType" to permissionType)
    }
    /**
     * Read on every access. requireArguments throws if the page has no arguments, and the !!
     * throws if a key is missing.
     */
    private val homeId get() = requireArguments().getString("homeId")!!
    private val userId get() = requireArguments().getString("userId")!!
    private val permissionType get() = requireArguments().getString("permissionType")!!

    override fun getLayoutId(): Int = R.layout.fg_user_permission_list

    /**
     * Built on first use, when the arguments are already in place. The member it gets is a new
     * Member with only its id set.
     */
    private val vm by lazy { getVM(MemberDetailVM::class.java).apply {
        this.homeId = this@FamilyMemberPermissionSettingFg.homeId
        this.member = Member().apply {
            id = this@FamilyMemberPermissionSettingFg.userId
        }
    } }
    /**
     * Assigned in initView, so setList and setPermission can only run after that.
     */
    private lateinit var adapter: FamilyMemberPermissionAdapter

    override fun initView(view: View) {
        super.initView(view)
        adapter = FamilyMemberPermissionAdapter().apply {
            onPermissionChanged = { item, newStatus, oldStatus ->
                setPermission(item, newStatus, oldStatus)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so coming back to the page loads the list again.
        loadList()
    }

    private fun loadList() {
        vm.getMemberPermissionList(permissionType).observe(this) {
            // LOADING shows the spinner, and both SUCCESS and ERROR hide it before handling the
            // result.
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    // Null data is treated as an empty list, which clears whatever the adapter
                    // showed.
                    setList(it.data ?: arrayListOf())
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
            }
        }
    }

    /**
     * For example, two rooms, one with three devices and one with none, give a single group node
     * with three children.
     */
    private fun setList(data: List<FamilyMemberRoomDevicePermission>) {
        val roomList = arrayListOf<BaseNode>()
        data.forEach { room ->
            val deviceList = room.deviceList
            // Rooms without devices are not shown
            if (deviceList.isNullOrEmpty()) return@forEach
            val itemList = arrayListOf<BaseNode>()
            // The title uses name first, then deviceName, then an empty string. The switch starts
            // at canOperate(), and deviceId must not be null.
            deviceList.forEach { device ->
                itemList.add(
                    FamilyMemberPermissionAdapter.ItemNode(
                        device.deviceId!!,
                        device.name ?: device.deviceName ?: "",
                        null,
                        device.canOperate()
                    )
                )
            }
            // roomId must not be null or this throws. A null room name becomes an empty string.
            roomList.add(
                FamilyMemberPermissionAdapter.GroupNode(
                    groupId = room.roomId!!,
                    groupName = room.roomName ?: "",
                    childNode = itemList
                )
            )
        }
        // Replaces the adapter's whole list rather than merging into it.
        adapter.setList(roomList)
    }

    /**
     * Sends the item id with the new value. oldStatus is only used to roll back when the request
     * fails.
     */
    private fun setPermission(item: FamilyMemberPermissionAdapter.ItemNode, newStatus: Boolean, oldStatus: Boolean) {
        vm.setMemberPermission(item.id, newStatus).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                    // Restore the previous switch state on failure
                    item.status = oldStatus
                    // Redraws the whole list so the switch shows the restored value.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

}
