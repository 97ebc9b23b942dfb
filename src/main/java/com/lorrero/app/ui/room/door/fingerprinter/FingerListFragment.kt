/*
 * Shows one role-filtered fingerprint list for a device in a pull-to-refresh RecyclerView. create
 * stores the device id and role filter as arguments, and onViewCreated reads them and attaches the
 * adapter. loadFingerList then runs on every resume and every pull, and replaces the adapter's
 * list when the request succeeds. Tapping a row opens FingerInfoActivity with that item.
 */
package com.lorrero.app.ui.room.door.fingerprinter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.ui.SimpleVM

import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager

class FingerListFragment : Fragment() {
    
    companion object {
        fun create(deviceId: String, equalRelationRole: String): FingerListFragment {
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("equalRelationRole", equalRelationRole)
            val fragment = FingerListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var deviceId: String
    private lateinit var equalRelationRole: String
    /**
     * The adapter belongs to the fragment rather than the view, so it outlives onDestroyView;
     * requireActivity in the handler runs only on a tap, while the fragment is attached.
     */
    private val fingerListAdapter: FingerListAdapter = FingerListAdapter().apply {
        onItemClick = { itemData ->
            FingerInfoActivity.open(requireActivity(), itemData)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.page_safe_door_finger_list, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read here, before any load, because onResume always follows onViewCreated.
        deviceId = requireArguments().getString("deviceId").toString()
        equalRelationRole = requireArguments().getString("equalRelationRole").toString()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = fingerListAdapter
        initSwipeRefreshLayout()
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.orange)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            loadFingerList()
            // The spinner is cleared as soon as the request is started, not when its result
            // arrives.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        loadFingerList()
    }

    private fun loadFingerList() {
        // With no connection or no home id, the list already shown stays unchanged and no message
        // appears.
        if (!NetworkUtils.isConnected()) {
            return
        }
        val homeId = UserManager.accountInfo.value?.homeId?: return
        val liveData = SimpleVM.simpleEmit {
            // Asks for page 1 with a size of 100, so at most the first 100 entries are shown.
            AliRepository.deviceService.getFingerList(
                1,
                100,
                homeId,
                deviceId,
                equalRelationRole,
                "1"
            )
        }
        // Each success replaces the whole list, so repeated loads never duplicate rows, and an
        // empty result clears what was shown.
        BaseAttrHandler.customizeSuccessObserver(requireActivity() as BaseView, liveData) {
            // 返回空列表时清空当前数据
            if (it?.rows?.isEmpty() == true) {
                fingerListAdapter.itemList.clear()
                fingerListAdapter.notifyDataSetChanged()
                return@customizeSuccessObserver
            }
            fingerListAdapter.itemList.clear()
            fingerListAdapter.itemList.addAll(it!!.rows)
            fingerListAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list is emptied along with the view; the next onResume loads it again.
        fingerListAdapter.itemList.clear()
    }


}
