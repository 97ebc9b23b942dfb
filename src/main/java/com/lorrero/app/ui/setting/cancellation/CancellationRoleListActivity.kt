/*
 * Lists the members of one home, fetched by home ID, and lets the user open a member's detail
 * panel, dial their number, and confirm adding a non-owner member to the cancellation list held by
 * CancellationHomeListActivity. initView reads homeID and ownUserId from the launching intent
 * before the lazy adapter is first touched, wires the adapter's callbacks, then calls
 * loadRoleList, whose observer refills the adapter. Tapping a row runs bindUserDetail, which
 * stores selectedRoleItem; the confirm dialog opened from the continue button reads that field
 * later. Calls go through callPhone and, when permission is missing, resume in
 * onRequestPermissionsResult with the stored phoneNum.
 */
package com.lorrero.app.ui.setting.cancellation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.cancellation.CancellationItem
import cn.calterix.base.data.model.cancellation.CancellationRoleItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.AgeUtils
import cn.calterix.base.utils.loadAvatar

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CancellationRoleListActivity : BaseAct() {
    lateinit var homeID: String
    private lateinit var ownUserId: String
    /**
     * Lazy so the adapter is built only after initView has assigned ownUserId; touching it earlier
     * would throw on the uninitialized lateinit.
     */
    private val adapter by lazy {
        RoleListAdapter(ownUserId)
    }
    /**
     * Assigned only in bindUserDetail and read when the user confirms in the dialog.
     */
    var selectedRoleItem: CancellationRoleItem? = null

    override fun getLayoutId(): Int = R.layout.activity_cancellation_role_list

    override fun initView() {
        super.initView()
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        findViewById<View>(R.id.vTop).layoutParams =
            findViewById<View>(R.id.vTop).layoutParams.apply {
                height = StatusBarUtil.getStatusBarHeight(this@CancellationRoleListActivity)
            }
        // Both extras are read here, before the adapter is first used a few lines below.
        homeID = intent.getStringExtra("homeID")
        ownUserId = intent.getStringExtra("ownUserId")
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@CancellationRoleListActivity.adapter
        }
        adapter.onItemClick = {
            bindUserDetail(it)
        }
        adapter.onItemCallPhone = {
            callPhone(it)
        }
        // An empty click handler makes the info row clickable, so its taps are consumed and
        // trigger nothing.
        findViewById<LinearLayout>(R.id.itemInfo).onClick { }
        // Tapping the empty area or the close icon hides the detail panel again.
        findViewById<View>(R.id.EmptyDetail).onClick {
            findViewById<LinearLayout>(R.id.itemDetail).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivCloseDetail).onClick {
            findViewById<LinearLayout>(R.id.itemDetail).visibility = View.GONE
        }
        //户主转移确认后，将所选成员加入注销列表
        findViewById<TextView>(R.id.btnContinue).onClick {
            // The HTML line breaks become line breaks in the dialog's content text.
            val content = HtmlCompat.fromHtml(
                "请确认户主转移情况<br/><br/>如确认，请提交继续注销账户",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            val dialog = MaterialDialog(
                this@CancellationRoleListActivity,
                BottomSheet(LayoutMode.WRAP_CONTENT)
            ).apply {
                // Clears the sheet's default background before the custom layout is attached.
                dialogBehavior.setBackgroundColor(view, Color.TRANSPARENT, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                customView(R.layout.dialog_bottom_confirm, null, true, true, false, true)
            }
            dialog.getCustomView().apply {
                findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "户主转移确认"
                findViewById<TextView>(R.id.tvContent).apply {
                    textAlignment =TextView.TEXT_ALIGNMENT_CENTER
                    text = content
                }

                findViewById<TextView>(R.id.btnTextLeft).apply {
                    text = "返回操作"
                    setTextColor(0xFF1A68D8.toInt())
                    typeface = Typeface.DEFAULT
                    //防止重复点击
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        // Debounce against the shared lastClickTime: a tap at 1000 ms after one
                        // recorded at 500 ms gives 500, not above 800, and is ignored.
                        if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            dialog.dismiss()
                        }
                    }
                }

                val viewMiddle = findViewById<View>(R.id.view_middle)
                findViewById<TextView>(R.id.btnTextRight).apply {
                    text = "确认提交"
                    setTextColor(0xFF1A68D8.toInt())
                    typeface = Typeface.DEFAULT_BOLD
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            // Adds the chosen member under this homeID, then closes the screen and
                            // the dialog. It relies on selectedRoleItem having been set by
                            // bindUserDetail.
                            CancellationHomeListActivity.addCancellationItem(
                                homeID,
                                CancellationItem(
                                    homeID,
                                    selectedRoleItem!!.id,
                                    selectedRoleItem!!.relation
                                )
                            )
                            finish()
                            dialog.dismiss()
                        }
                    }
                    // Shows the divider and the right button so the dialog offers both actions.
                    viewMiddle.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                }
            }
            dialog.show()
        }
        loadRoleList()
    }

    /**
     * Fills the detail panel for the tapped member and records it as the selection used by the
     * confirm dialog.
     */
    @SuppressLint("SetTextI18n")
    private fun bindUserDetail(roleItem: CancellationRoleItem) {
        selectedRoleItem = roleItem
        findViewById<LinearLayout>(R.id.itemDetail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPhone).text = roleItem.mobile
        // A blank birthday, or the literal text "null", is shown as an empty field.
        findViewById<TextView>(R.id.tvDay).text = if (TextUtils.isEmpty(roleItem.birthdayData)
            || roleItem.birthdayData == "null"
        ) {
            ""
        } else {
            roleItem.birthdayData
        }
        findViewById<TextView>(R.id.tvAge).text = ""
        findViewById<TextView>(R.id.tvNameDetail).text = roleItem.relation
        findViewById<QMUIRadiusImageView>(R.id.imgAvatar2).loadAvatar(roleItem.headUrl)
        // Continue is hidden first and shown only when the member is not ownUserId, so the owner
        // can never be the one submitted.
        findViewById<TextView>(R.id.btnContinue).visibility = View.GONE
        if (ownUserId != roleItem.id) {
            findViewById<TextView>(R.id.btnContinue).visibility = View.VISIBLE
        }
        // An unparsable or missing birthday falls back to the current date before the calendar
        // goes to AgeUtils.getAge.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val birthdayCal = Calendar.getInstance().apply {
            time = try {
                sdf.parse(roleItem.birthdayData) ?: Date()
            } catch (e: Exception) {
                Date()
            }
        }
        findViewById<TextView>(R.id.tvAge).text = AgeUtils.getAge(birthdayCal)
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBackFix).onClick {
            finish()
        }
    }

    /**
     * Requests all users of the home through SimpleVM and observes the result. On success it
     * writes the count, such as "(3)" for three users, and replaces the adapter's list wholesale;
     * a null result leaves the list unchanged.
     */
    private fun loadRoleList() {
        val liveData = SimpleVM.simpleEmit {
            AliRepository.homeService.homeAllUserWithPic(
                homeID
            )
        }
        BaseAttrHandler.customizeSuccessObserver(this, liveData, true) {
            it?.let {
                findViewById<TextView>(R.id.tvNumberCount).text = "(${it.size})"
                adapter.itemData.clear()
                adapter.itemData.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Empties the adapter's list when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.itemData.clear()
    }

    override fun isWhiteStaBar(): Boolean = false


    /**
     * Kept so the permission callback can dial the same number once the user grants access.
     */
    private var phoneNum = ""
    private fun callPhone(phoneNum: String) {
        this.phoneNum = phoneNum
        // With permission already granted, the dialer opens only if some app resolves the intent.
        // Otherwise, on API 23 and above, it requests permission with code 1100; below 23 this
        // branch does nothing.
        if (checkCallingOrSelfPermission(
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phoneNum")
            intent.data = data
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1100)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only the request code sent from callPhone and dials only when the first result
        // is a grant; a denial or an empty result does nothing.
        if (requestCode == 1100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:$phoneNum")
                intent.data = data
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
    }
}
