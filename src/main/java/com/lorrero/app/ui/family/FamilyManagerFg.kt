/*
 * Shows one family's management page as a three-row RecyclerView: row 0 holds the family name and
 * address, row 1 the members and row 2 the gateways. `mModel` is lateinit and set in
 * `setupViewModel`, so that must run before `initData`, `initView` and `setupObserver` touch it.
 * `initData` copies the `Family` argument into the model and starts the refreshes, and the
 * LiveData observers then redraw only the rows whose data changed. Each list row embeds a
 * `SubAdapter` that reads the same model LiveData and shows at most three entries until its expand
 * flag is set. Click handlers check `mModel.isOwner` before opening add screens, and two bus
 * handlers patch the family in place and redraw the title row.
 */
package com.lorrero.app.ui.family

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.loadAvatar
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.blankj.utilcode.util.PhoneUtils
import kotlin.math.min
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.ui.gateway.GatewayBindActivity
import com.lorrero.app.ui.gateway.GatewayDetailActivity

/**
 * 家庭管理
 */
class FamilyManagerFg : BaseFg() {
    companion object {
        private const val KEY_INFO = "INFO"
        /**
         * Stores the family as a Serializable under `KEY_INFO`; a null family leaves that key
         * without a value, so `initData` skips assigning and the model keeps its own `family`.
         */
        fun newInstance(family: Family?): FamilyManagerFg {
            val args = Bundle()
            args.putSerializable(KEY_INFO, family)
            return FamilyManagerFg().apply {
                arguments = args
            }
        }
    }

    /**区分展开与折叠*/
    var isOpenGateway = false
    var isOpenMember = false

    override fun getLayoutId(): Int {
        return R.layout.fg_family_manager
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(FamilyManagerVM::class.java)
    }

    private val mAdapter = Adapter()
    /**显示整个页面的数据(家庭信息,成员列表,网关列表数据)*/
    lateinit var mModel: FamilyManagerVM
    override fun initData() {
        super.initData()
        arguments?.run {
            // Only a `Family` value is taken; a missing key or any other type falls through, and
            // the refresh calls below still run.
            when (val info = getSerializable(KEY_INFO)) {
                is Family -> {
                    mModel.family = info
                    mModel.mHomeId = info.id
                }
            }
        }
        // Runs after the assignment above so the refreshes can use the `mHomeId` just copied from
        // the argument.
        mModel.refreshHomeDetail()
        mModel.refreshMembers()
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun setupObserver() {
        super.setupObserver()
        // A member change affects only row 1, so only that row is rebound.
        mModel.members.observe(this) {
            mAdapter.notifyItemChanged(1)
        }
        // A gateway change rebinds row 2 and also rebinds the title row at position 0.
        mModel.gateways.observe(this) {
            mAdapter.notifyItemChanged(0)
            mAdapter.notifyItemChanged(2)
        }
    }

    /**
     * Has exactly three rows, and the view type equals the position, so position 0 gets a `Title`
     * holder and positions 1 and 2 each get their own `Home` holder.
     */
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Lazy because `resources` can only be read once the fragment is attached; this larger
         * value is the bottom margin of the gateway row, which is the last row.
         */
        private val marginLastBottom: Int by lazy {
            resources.getDimensionPixelOffset(R.dimen.padding_ver)
        }
        private val marginBottom: Int by lazy {
            resources.getDimensionPixelOffset(R.dimen.padding_next)
        }
        override fun getItemCount(): Int {
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return if (viewType == 0)
                Title(
                    LayoutInflater.from(this@FamilyManagerFg.context).inflate(R.layout.item_home_title, parent, false)
                )
            else Home(LayoutInflater.from(this@FamilyManagerFg.context).inflate(R.layout.item_home, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position == 0)
                bindTitle((holder as Title))
            else
                bindHome(holder as Home, position)
        }

        private fun bindHome(home: Home, position: Int) {
            // Position 1 binds members and position 2 binds gateways; the same rule is repeated in
            // the `Home` click handlers.
            val isMember = position == 1
            val listLiveData = if (isMember) mModel.members else mModel.gateways
            val mList = listLiveData.value
            (home.rootItemHome.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                if (isMember) marginBottom else marginLastBottom
            home.tvNum.setCompoundDrawablesWithIntrinsicBounds(
                if (isMember) R.mipmap.icon_my_member else R.mipmap.icon_my_gateway, 0, 0, 0
            )
            // With SUCCESS the count goes into the label, so 5 members give "成员 (5)". The expand
            // arrow and the more line appear only when the count is strictly above 3, so 3 entries
            // hide them. Any other status, or a null LiveData value, shows the spinner and the
            // bare label.
            when (mList?.status) {
                Status.SUCCESS -> {
                    home.pb.visibility = View.GONE
                    home.tvNum.text = "${if (isMember) "成员" else "网关"} (${mList.data?.size ?: 0})"
                    if (mList.data?.size ?: 0 > 3) {
                        home.imgStatus.visibility = View.VISIBLE
                        home.tvMoreLine.visibility = View.VISIBLE
                    } else {
                        home.imgStatus.visibility = View.GONE
                        home.tvMoreLine.visibility = View.GONE
                    }
                }
                else -> {
                    home.pb.visibility = View.VISIBLE
                    home.tvNum.text = if (isMember) "成员" else "网关"
                    home.imgStatus.visibility = View.GONE
                    home.tvMoreLine.visibility = View.GONE
                }
            }
            // The embedded adapter is switched to this row's mode first, and then fully refreshed,
            // because its item count and bindings both depend on `isMember`.
            home.adapter.isMember = isMember
            home.adapter.notifyDataSetChanged()
        }

        private fun bindTitle(title: Title) {
            // The spinner's visibility is derived from whether `areaInfo` is set, and the address
            // text also comes from `areaInfo`, so `updateAddress` changes both.
            title.pb.visibility = getVisibility(mModel.family.areaInfo != null)
            title.tvAddress.text = mModel.family.areaInfo?.address
                title.tvFamilyName.text = mModel.family.name
        }

        inner class Title(view: View) : ViewHolder(view) {
            val tvFamilyName = view.findViewById<TextView>(R.id.tvFamilyName)
            val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
            val pb = view.findViewById<View>(R.id.pb)
            init {
                tvFamilyName.setClick {
                    goFamilyUpdate()
                }
                tvAddress.setClick {
                    goFamilyUpdate()
                }
            }
        }

        inner class Home(view: View) : ViewHolder(view) {
            val rootItemHome = view.findViewById<ViewGroup>(R.id.rootItemHome)
            val tvNum = view.findViewById<TextView>(R.id.tvNum)
            val imgAdd = view.findViewById<ImageView>(R.id.imgAdd)
            val rv = view.findViewById<RecyclerView>(R.id.rv)
            val imgStatus = view.findViewById<ImageView>(R.id.imgStatus)
            val tvMoreLine = view.findViewById<TextView>(R.id.tvMoreLine)
            val adapter = SubAdapter()
            val pb = view.findViewById<View>(R.id.pb)

            init {
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = adapter
                imgStatus.setClick {
                    run {
                        // `adapterPosition` is `NO_POSITION` while the row is not laid out, and
                        // the tap is ignored then.
                        if (adapterPosition != RecyclerView.NO_POSITION)
                            run {
                                val isMember = adapterPosition == 1
                                if (isMember)
                                    // Flips the flag for this row only, so members and gateways
                                    // expand independently.
                                    isOpenMember = !isOpenMember
                                else
                                    isOpenGateway = !isOpenGateway
                                val isOpen = if (isMember) isOpenMember else isOpenGateway
                                // The arrow points to 270 degrees when open and 90 degrees when
                                // closed. `notifyDataSetChanged` makes the sub list call
                                // `getItemCount` again with the new flag.
                                imgStatus.rotation = if (isOpen) 270f else 90f
                                adapter.notifyDataSetChanged()
                            }
                    }
                }
                imgAdd.setClick {
                    run {
                        if (adapterPosition != RecyclerView.NO_POSITION)
                            // Position 1 adds a member; any other position adds a gateway.
                            if (adapterPosition == 1)
                                goAddMember()
                            else
                                goAddGateway()
                    }
                }
            }
        }
    }

    /**
     * Displays the entries of one list row; `isMember` picks whether it reads `mModel.members` or
     * `mModel.gateways`, and `bindHome` sets it before each refresh.
     */
    inner class SubAdapter : RecyclerView.Adapter<SubAdapter.Holder>() {

        var isMember = true//是成员还是网关
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(this@FamilyManagerFg.context).inflate(R.layout.item_home_sub, parent, false)
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Avatar, phone button and owner label start visible only in gateway mode. The member
            // branch below then sets the owner label again.
            holder.imgAvatar.visibility = getVisibility(!isMember)
            holder.imgPhone.visibility = getVisibility(!isMember)
            holder.tvFamilyOwner.visibility = getVisibility(!isMember)

            holder.tvStatus.visibility = getVisibility(isMember)
            holder.imgStatus.visibility = getVisibility(isMember)
            if (isMember) {
                val item = mModel.members.value?.data?.get(position)
                holder.tvName.text = item?.nickname
                holder.tvFamilyOwner.visibility =
                    getVisibility(item?.id != mModel.family.ownUserId)
                holder.imgAvatar.loadAvatar(item)
                holder.redPoint.visibility = View.GONE
            } else {
                val item = mModel.gateways.value?.data?.get(position)
                holder.tvName.text = item?.getNameStr()
                // The red point shows only when `isUpgrade` is exactly "Y"; a null item or any
                // other value hides it.
                holder.redPoint.visibility = if (item?.isUpgrade == "Y") View.VISIBLE else View.GONE
                holder.imgStatus.setImageResource(
                    if (item?.isOnline == true) R.drawable.circle_green else R.drawable.circle_tip
                )
                // `isOnline` must be exactly true to show online; false or null shows the offline
                // dot and text.
                holder.tvStatus.setText(if (item?.isOnline == true) R.string.str_online else R.string.str_offline)
            }
        }

        override fun getItemCount(): Int {
            // A null list counts as 0. With 5 gateways the count is min(5, 3) = 3 while collapsed
            // and 5 once `isOpenGateway` is true.
            val all = if (isMember) mModel.members.value?.data?.size ?: 0 else mModel.gateways.value?.data?.size ?: 0
            return if (isMember && isOpenMember || !isMember && isOpenGateway)
                all
            else
                min(all, 3)
        }

        inner class Holder(view: View) : ViewHolder(view) {
            val rootItemHomeSub = view.findViewById<View>(R.id.rootItemHomeSub)
            val tvName = view.findViewById<TextView>(R.id.tvName)
            val tvStatus = view.findViewById<TextView>(R.id.tvStatus)
            val tvFamilyOwner = view.findViewById<TextView>(R.id.tvFamilyOwner)

            val imgAvatar = view.findViewById<ImageView>(R.id.imgAvatar)
            val imgPhone = view.findViewById<ImageView>(R.id.imgPhone)
            val imgStatus = view.findViewById<ImageView>(R.id.imgStatus)
            val redPoint = view.findViewById<View>(R.id.red_point)
            init {
                // Sub-list positions map directly to data indexes because the sub list always
                // shows the list from its first entry.
                setClick(rootItemHomeSub) {
                    if (isMember)
                        goMemberDetail(adapterPosition)
                    else
                        goGatewayDetail(adapterPosition)
                }
                // Acts only in member mode; a null or empty `mobile` shows a tip instead of
                // dialing.
                setClick(imgPhone) {
                    if (isMember) {
                        val item = mModel.members.value?.data?.get(adapterPosition)
                        val phone = item?.mobile ?: ""
                        if (phone.isNotEmpty())
                            PhoneUtils.dial(phone)
                        else
                            SnackbarExtUtils.showTipView(R.string.tip_member_mobile_empty)
                    }
                }
            }
        }
    }



    /**
     * Passes the family and `isOwner` on, so the detail screen can decide what may be edited.
     */
    internal fun goFamilyUpdate() {
        FamilyDetailActivity.start(requireContext(), mModel.family, mModel.isOwner)
    }

    internal fun goAddMember() {
        // Only the family owner may add members; anyone else gets a permission tip.
        if (mModel.isOwner)
            startActivity(Intent(context, MemberAddActivity::class.java))
        else
            SnackbarExtUtils.showTipView(R.string.tip_family_owner_permission)
    }

    internal fun goMemberDetail(adapterPosition: Int) {
        mModel.members.value?.data?.get(adapterPosition)?.let {
            val currentUserId = mModel.family.ownUserId
            // Deletion is allowed only when the app user owns the family and the chosen member is
            // someone else. With owner u1 and app user u1, member u2 gives true, while member u1
            // gives false. A null list or item opens nothing.
            val isCanDelete = currentUserId == Const.APP.userId && it.id != Const.APP.userId
            MemberDetailActivity.start(
                requireContext(),
                mModel.mHomeId, mModel.family.name,
                isCanDelete, it, mModel.family.ownUserId ?: ""
            )
        }

    }

    internal fun goAddGateway() {
        if (mModel.isOwner) {
            val mList = mModel.gateways.value?.data
            // A family may hold only one gateway, so any existing gateway blocks binding.
            if ((mList?.size ?: 0) > 0) //已有网关不能添加
                SnackbarExtUtils.showTipView(R.string.tip_family_gateway_max_num_one)
            else
                GatewayBindActivity.start(requireContext(), mModel.mHomeId, mList?.mapNotNull { it.deviceName }?.toTypedArray() ?: arrayOf())
        } else {
            SnackbarExtUtils.showTipView(R.string.tip_family_owner_permission)
        }
    }

    internal fun goGatewayDetail(adapterPosition: Int) {
        // Passes the gateway at the tapped index, or null when the gateway list itself is absent.
        GatewayDetailActivity.start(
            requireContext(),
            mModel.gateways.value?.data?.get(adapterPosition),
            mModel.isOwner
        )
    }

    @BusUtils.Bus(tag = "event_app_family_title_refresh", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateFamilyTitle(param: Triple<String, Boolean, String>) {
        if (mModel.family.id == param.first) {
            if (param.second) {
                mModel.family.name = param.third
            } else {
                mModel.family.address = param.third
            }
            mAdapter.notifyItemChanged(0)
        }
    }
    @BusUtils.Bus(tag = "event_app_family_refresh_address", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateAddress(param: Pair<String, AreaInfo>) {
        if (mModel.family.id == param.first) {
            mModel.family.areaInfo = param.second
            mAdapter.notifyItemChanged(0)
        }
    }
}
