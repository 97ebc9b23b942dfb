/*
 * Shows a list of brands for an infrared remote device type and lets the user jump to a letter
 * group from a side bar. initView sets up the header and list. initData reads the device id and
 * type, passes the type to the adapter, and asks IRRmtCtlVM for the brand list, which then fills
 * the adapter. Tapping a side bar letter scans the adapter's combined list for the matching letter
 * header and scrolls that header to the top.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.LetterBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.irrc.adapter.BrandAdapter
import com.lzj.sidebar.SideBarLayout
import com.lzj.sidebar.SideBarSortView
import kotlinx.android.synthetic.main.activity_select_brand.*
import java.lang.reflect.Field

class SelectBrandActivity : BaseAct() {

    companion object {
        const val TAG = "SelectBrandActivity"
        /**
         * initData reads deviceType back as a Parcelable under this same "deviceType" key.
         */
        fun generalIntent(context: Context, deviceId: String, deviceType: DeviceType): Intent {
            val intent = Intent(context, SelectBrandActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("deviceType", deviceType)
            LogUtils.e(TAG, "generalIntent: $deviceType")
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_brand
    }


    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds the last scroll state the list reported; -1 means no state change has been seen yet.
     */
    private var scrollState = -1

    override fun initView() {
        super.initView()
        tvCenter?.text = "选择对应品牌"
        ivRefresh?.visibility = View.GONE
        ivMore?.visibility = View.GONE
        tvMore?.visibility = View.VISIBLE
        tvMore?.setTextColor(ColorUtils.getColor(R.color.color_1a68d8))
        tvMore?.text = "型号查找"
        tvMore?.background = null
        tvMore?.textSize = 14f

        layoutManager = LinearLayoutManager(baseContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        rv_brand.layoutManager = layoutManager
        // This may be the first access of the lazy adapter, before initData has read deviceType.
        // initData sets the type on the adapter explicitly, so the adapter ends up with the type
        // in either order.
        rv_brand.adapter = adapter
        rv_brand.isNestedScrollingEnabled = false
        setSideBarSortViewBg()
    }

    // The sort view inside SideBarLayout is private, so it is reached by reflection
    private fun setSideBarSortViewBg() {
        try {
            // This depends on the field name "mSortView". If the field is missing or has another
            // type, the exception is caught and logged, and the side bar keeps its own background.
            val field: Field = SideBarLayout::class.java.getDeclaredField("mSortView")
            field.isAccessible = true
            val sortView = field.get(sideBarLayout) as SideBarSortView
            sortView.setBackgroundColor(getColor(R.color.color_e4e6ea))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var deviceId = ""

    private var deviceType: DeviceType? = null

    private var deviceTypeId = 0

    override fun initData() {
        super.initData()

        // deviceId is taken from the shared value on IRRmtCtlDevListActivity, not from this
        // intent's extras.
        deviceId = IRRmtCtlDevListActivity.deviceId
        deviceType = intent.getParcelableExtra("deviceType")
        // If the extra is absent, deviceType stays null and deviceTypeId stays 0, and the brand
        // request is still sent with 0.
        deviceType?.let {
            adapter.deviceType = it
            deviceTypeId = it.deviceTypeId
        }
        LogUtils.e(TAG, "initData: $deviceId -- $deviceTypeId")
        // Observed with this activity as lifecycle owner. LOADING shows the spinner, SUCCESS and
        // ERROR hide it, and a null value does nothing.
        rmtCtlVm.getBrandList(
            deviceId,
            deviceTypeId,
            TokenStore.token,
            TokenStore.accessToken
        ).observe(this) {
            LogUtils.e(TAG, "initData: $it")
            when (it?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    // Brands are appended, not replaced, so every SUCCESS emission adds to what
                    // brandList already holds before addLetter runs.
                    it.data?.let { brands -> adapter.brandList.addAll(brands) }
                    adapter.addLetter()
                }
                Status.ERROR -> dismissLoading()
                Status.LOADING -> showLoading()
                else -> {}
            }
        }

    }

    override fun initViewListener() {
        tvMore?.setOnClickListener {
            // The !! throws if deviceType was never set from the intent.
            SearchRmtCtlActivity.startActivity(this, deviceType!!)
        }
        sideBarLayout.setSideBarLayout {
            onSideSelectListener(it)
        }
        rv_brand.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (scrollState != -1) {
                    layoutManager.findFirstVisibleItemPosition()
                }
            }
        })
    }

    private val adapter: BrandAdapter by lazy {
        BrandAdapter().apply {
            this.deviceId = IRRmtCtlDevListActivity.deviceId
            deviceType?.let { dt ->
                this.deviceType = dt
            }
        }
    }

    /**
     * Entries that are not LetterBean map to an empty string, so they never match a non-empty key.
     * For example, key "C" matching a header at position 7 puts position 7 at the top. If several
     * headers match, the last one scanned wins.
     */
    private fun onSideSelectListener(key: String) {
        LogUtils.e(TAG, "onSideBarScrollUpdateItem: $key")
        for (i in 0 until adapter.itemCount) {
            val firstEntity = adapter.totalList.get(i)
            val firstSelect: String = if (firstEntity is LetterBean) {
                firstEntity.latter
            } else {
                ""
            }
            if (firstSelect == key) {
                rv_brand.scrollToPosition(i)
                // An offset of 0 places the header at the top edge rather than just bringing it
                // into view.
                layoutManager.scrollToPositionWithOffset(i, 0)
            }
        }
    }

    private val rmtCtlVm:IRRmtCtlVM by lazy {
        getVM(IRRmtCtlVM::class.java)
    }

    /**
     * Closes this screen when called.
     */
    fun onEventMessage() {
        finish()
    }
}
