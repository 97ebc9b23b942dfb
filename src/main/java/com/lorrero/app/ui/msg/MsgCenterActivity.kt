/*
 * Shows messages split into one pager page per family, with matching tabs, and a popup for
 * choosing which message type to show. The starting type comes from the launch intent and is put
 * into mModel.type. Picking an entry in the popup posts the new type and renames the title. Pages
 * and tab labels both read UserManager.familyList as it is at the time, so the two follow the same
 * layout rules. mModel is lateinit, so setupViewModel must assign it before initView or the
 * observers use it.
 */
package com.lorrero.app.ui.msg

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.calterix.base.data.model.BusinessType
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class MsgCenterActivity : BaseActivity() {
    internal lateinit var mModel: MsgCenterVM
    internal val mTypeAdapter by lazy { MsgTypeAdapter(this) }

    /**
     * Built on the first title tap, not at construction, so popupXy below is already set when this
     * block writes to it. The offset is worked out once: with a 1080 px screen and a 600 px popup,
     * x = (1080 - 600) / 2 = 240. y is the tab layout's top at that moment and is never measured
     * again.
     */
    private val popupQuality by lazy {
        val popupView = View.inflate(this, R.layout.dialog_msg_type, null)
        val width = resources.getDimensionPixelOffset(R.dimen.popup_msg_type_width)
        PopupWindow(popupView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true).also {
            val rvMsgType = popupView.findViewById<RecyclerView>(R.id.rvMsgType)
            rvMsgType.layoutManager = LinearLayoutManager(this)
            // position indexes mTypeAdapter.mData, so the popup can only show the list filled by
            // initType. postValue delivers the new type to observers later, but the title changes
            // right away.
            mTypeAdapter.onClick = object : RvSimpleListener {
                override fun on(type: Int, position: Int, params: Nothing?) {
                    mModel.type.postValue(mTypeAdapter.mData[position])
                    findViewById<TextView>(R.id.tvTitle).text = mTypeAdapter.mData[position].getRequireName()
                    it.dismiss()
                }
            }
            rvMsgType.adapter = mTypeAdapter
            it.update()
            // Center the popup horizontally, aligned with the top of the tab layout
            popupXy[0] = (ScreenUtils.getScreenWidth() - width) / 2
            popupXy[1] = findViewById<TabLayout>(R.id.tabLayout).top
        }
    }
    /**
     * Holds the x and y offsets for showAtLocation; both stay 0 until popupQuality is first built.
     */
    private val popupXy = arrayOf(0, 0)
    private lateinit var mAdapter: PagerAdapter
    /**
     * Nullable so the first family list has no earlier mediator to detach.
     */
    private var mMediator: TabLayoutMediator? = null

    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun initView() {
        super.initView()
        // A missing extra or 0 gives a BusinessType with a name only; any other number gives one
        // carrying the "safetyMessage" key. The value is set directly, so the title line below can
        // read it at once.
        mModel.type.value = intent.getIntExtra(KEY_TYPE, 0).let {
            if (it == 0) {
                BusinessType("全部消息")
            } else {
                BusinessType("安全消息", "safetyMessage")
            }
        }
        findViewById<TextView>(R.id.tvTitle).text = mModel.type.value?.getRequireName() ?:""
        findViewById<TextView>(R.id.tvTitleRight).setText(R.string.str_all_read)
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            finish()
        }
        findViewById<TextView>(R.id.tvTitleRight).setClick {
            setReadAll()
        }
        findViewById<TextView>(R.id.tvTitle).setClick {
            popupQuality.showAtLocation(
                findViewById<TabLayout>(R.id.tabLayout),
                Gravity.TOP or Gravity.START,
                popupXy[0],
                popupXy[1]
            )
        }
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(MsgCenterVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        initTab()
        initType()
    }

    private fun initType() {
        // On success the list is replaced with the server types plus one name-only entry added at
        // the end. Any other status leaves the previous list unchanged.
        mModel.getTypeList().observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    mTypeAdapter.mData.clear()
                    mTypeAdapter.mData.addAll(it.data ?: ArrayList())
                    mTypeAdapter.mData.add(BusinessType("全部消息"))
                    mTypeAdapter.notifyDataSetChanged()
                }

                else -> {

                }
            }
        }
    }

    private fun initTab() {
        // A null status means the list was never loaded, so a refresh is asked for. A null or
        // empty successful list keeps the pages already shown.
        UserManager.familyList.observe(this) {
            when (it?.status) {
                null -> {
                    UserManager.refreshFamilyList()
                }
                Status.SUCCESS -> {
                    if (it.data?.size ?: 0 == 0) return@observe
                    // The old mediator is detached and a new adapter is set, so tabs and fragments
                    // are rebuilt from the new list.
                    mMediator?.detach()
                    mAdapter = PagerAdapter(this)
                    findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter
                    val list = UserManager.familyList.value?.data
                    // With one family, its tab shows its name. With more, tab 0 is the extra page,
                    // and tab n shows family n-1, falling back to a fixed label when that name is
                    // null.
                    mMediator = TabLayoutMediator(
                        findViewById(R.id.tabLayout),
                        findViewById(R.id.viewPager)
                    ) { tab, position ->
                        if (list?.size == 1) {
                            tab.text = list[position].name
                        } else if ((list?.size ?: 0) > 1) {
                            if (position == 0) {
                                tab.text = "全部"
                            } else {
                                tab.text = list?.get(position - 1)?.name ?: "家庭"
                            }
                        }
                    }.also { it.attach() }
                }
                else -> {

                }
            }
        }
    }

    private fun setReadAll() {
        // The read-all event is posted once the request succeeds.
        mModel.setReadAll().observe(this) {
            if (it?.status == Status.SUCCESS) {
                // BusUtils delivers this by tag, so subscribers must use exactly this string.
                BusUtils.post("event_app_msg_read_all")
            }
        }
    }

    private class PagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {
        // With more than one family, an extra "all" page is shown first
        override fun getItemCount(): Int {
            // Three families give 4 pages and one family gives 1 page; a missing list gives 0
            // pages.
            UserManager.familyList.value?.data?.let {
                return if (it.size > 1) {
                    it.size + 1
                } else {
                    it.size
                }
            }
            return 0
        }

        override fun createFragment(position: Int): Fragment =
            if (itemCount > 1) {
                if (position == 0) {
                    MsgCenterFg.newInstance(Family())
                } else {
                    MsgCenterFg.newInstance(UserManager.familyList.value?.data?.get(position - 1))
                }
            } else {
                MsgCenterFg.newInstance(UserManager.familyList.value?.data?.get(position))
            }
    }

    override fun getLayoutId(): Int = R.layout.act_msg_center

    override fun isImmersedStateBarNeeded(): Boolean = true
    companion object {
        private const val KEY_TYPE = "TYPE"
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent =
                Intent(context, MsgCenterActivity::class.java).putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }
}
