/*
 * Shows a home device's emergency contacts and lets the user add new ones or delete one after
 * confirming. onCreate builds a header row in code (title, add button, hint), attaches it to the
 * adapter and wires up the list. onResume reloads the list each time the screen returns to the
 * front, so the rows are refreshed after coming back from AddContactActivity. Deleting runs from
 * the row's delete icon through onRightClick to the deleteTip bottom sheet, then to delete, and on
 * success back to contactList. homeId and deviceId come from the launching intent and go both to
 * the server calls and to the add screen.
 */
package com.lorrero.app.ui.room.door

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Contact
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.constraintLayoutParams
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.visible
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.ui.ripple
import com.lorrero.ui.shape
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * des:紧急联系人
 */
class ContactActivity : BasicActivity<BasicViewModel>() {

    /**
     * View ids given to the header views so ConstraintLayout constraints can point at them: the
     * add button and the hint both anchor to the title through leftTopId.
     */
    val leftTopId = 10001
    val rightId = 10002
    val contactAdapter: ContactAdapter by lazy { ContactAdapter() }
    /**
     * Read lazily from the intent extras, so they are null when the launcher did not supply them,
     * and are passed on unchanged.
     */
    val homeId by lazy { intent.getStringExtra("homeId") }
    val deviceId by lazy { intent.getStringExtra("deviceId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            statusBarColor = Color.WHITE
            // 设置白底黑字
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_contact)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        val emergencyContacts = TextView(this).apply {
            id = leftTopId
            // -2 is WRAP_CONTENT for width and height; the title sits at the parent's top-left
            // with 16dp margins.
            layoutParams = constraintLayoutParams(
                -2,
                -2,
                leftM = getDp(16),
                topM = getDp(16),
                left2L = ConstraintLayout.LayoutParams.PARENT_ID,
                top2T = ConstraintLayout.LayoutParams.PARENT_ID,
            )
            text = "紧急联系人"
            setTextColor(Color.BLACK)
            textSize = 16f
        }

        val add = TextView(this).apply {
            id = rightId
            // Top and bottom are both tied to the title, which centres the button vertically on
            // the title row at the parent's right edge.
            layoutParams = constraintLayoutParams(
                -2,
                -2,
                rightM = getDp(16),
                top2T = leftTopId,
                right2R = ConstraintLayout.LayoutParams.PARENT_ID,
                bottom2B = leftTopId,
            )
            isClickable = true
            // A ripple drawn over a white rounded shape with a 1px outline, so the plain TextView
            // looks and reacts like a button.
            setBackground(
                ripple {
                    color = ColorStateList.valueOf(-0x666667)
                    content {
                        shape {
                            solid(Color.WHITE)
                            corners(12f.getDp())
                            stroke {
                                corners(4f.getDp())
                                color = -0x3333334
                                width = 1
                            }
                        }
                    }
                }
            )
            text = "添加"
            setTextColor(Color.BLACK)
            textSize = 16f
            setPadding(getDp(12), getDp(4), getDp(12), getDp(4))
        }

        val tips = TextView(this).apply {
            // The hint sits below the title and is also tied to the parent's bottom with a 16dp
            // margin, so it sets the header's height.
            layoutParams = constraintLayoutParams(
                -2,
                -2,
                leftM = getDp(16),
                topM = getDp(12),
                bottomM = getDp(16),
                left2L = ConstraintLayout.LayoutParams.PARENT_ID,
                top2B = leftTopId,
                bottom2B = ConstraintLayout.LayoutParams.PARENT_ID,
            )
            text = "当触发胁持开锁事件，系统会发送信息通知紧急联系人"
            setTextColor(-0x74000000)
            textSize = 14f
        }

        val headerView = ConstraintLayout(this).apply {
            // -1 is MATCH_PARENT, so the header spans the full list width while its height wraps
            // the three children.
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            addView(emergencyContacts)
            addView(add)
            addView(tips)
        }

        add.setOnClickListener {
            // 800ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // A TextView is not Checkable, so only the time gate applies: a click at 1000ms after
            // one at 500ms gives 500 < 800 and is ignored, while one at 1400ms passes and becomes
            // the new lastClickTime.
            if (currentTimeMillis - add.lastClickTime > 800 || add is Checkable) {
                add.lastClickTime = currentTimeMillis
                // Collects the mobile number of every contact now listed and sends them as "ids"
                // to the add screen together with the home and device ids.
                val list = arrayListOf<String>()
                contactAdapter.data.forEach {
                    list.add(it.mobile)
                }
                startActivity(Intent(this, AddContactActivity::class.java).apply {
                    putExtra("homeId", homeId)
                    putExtra("deviceId", deviceId)
                    putStringArrayListExtra("ids", list)
                })
            }
        }

        // The header becomes the adapter's first row, above the contacts, and stays there when the
        // data is replaced.
        contactAdapter.addHeaderView(headerView)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            background = shape {
                solid(Color.WHITE)
                corners(12f.getDp())
            }
            layoutManager = LinearLayoutManager(this@ContactActivity)
            adapter = contactAdapter
        }

        // A row's delete icon passes its contact's id to the confirmation sheet; nothing is
        // deleted until the user confirms.
        contactAdapter.onRightClick = { deleteTip(it.id) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate also covers the first display and every return
        // from the add screen.
        contactList()
    }

    fun delete(id: String) {
        viewModel.request(true, { it }) {
            AliRepository.roomService.deleteContact(id)
        }.observe(this@ContactActivity) { resp ->
            resp?.let {
                // The list is reloaded only when the response is ok; a failed delete leaves the
                // rows as they are.
                if (resp.ok()) {
                    contactList()
                }
            }
        }
    }

    fun contactList() {
        viewModel.request(true, { it }) {
            AliRepository.roomService.urgentContacts(homeId, deviceId)
        }.observe(this@ContactActivity) { resp ->
            resp?.let {
                // setList replaces all contact rows with the server's rows, leaving the header in
                // place.
                contactAdapter.setList(resp.data.rows)
            }
        }
    }

    //删除弹窗
    fun deleteTip(id: String) {
        val content = "请确认是否删除该紧急联系人"
        // The text has no markup, so fromHtml returns the same words as a Spanned.
        val subStr = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        //底部弹窗
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            // A transparent sheet background lets the custom layout's own shape show through.
            dialogBehavior.setBackgroundColor(this.view, Color.TRANSPARENT, 0f)
            cancelOnTouchOutside(true)
            cancelable(true)
            customView(
                R.layout.dialog_bottom_confirm,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            getCustomView().apply {

                findViewById<TextView>(R.id.tvTitle).apply {
                    text = "删除联系人"
                }
                findViewById<TextView>(R.id.tvContent).apply {
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    text = subStr
                }
                findViewById<TextView>(R.id.tv_left).apply {
                    text = "取消"
                    setTextColor(-0xe59728)
                    typeface = Typeface.DEFAULT
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        // The same 800ms gate as the add button, kept per button through its own
                        // lastClickTime.
                        if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            dismiss()
                        }
                    }
                }

                val middleLine = findViewById<View>(R.id.view_middle)
                findViewById<TextView>(R.id.tv_right).apply {
                    text = "确认删除"
                    setTextColor(-0x10000)
                    typeface = Typeface.DEFAULT_BOLD
                    setOnClickListener {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 800 || this is Checkable) {
                            lastClickTime = currentTimeMillis
                            // The delete request starts before the sheet closes; its result
                            // arrives later and triggers the list reload after the sheet is gone.
                            delete(id)
                            dismiss()
                        }
                    }
                }
                // The divider and the confirm button are set to visible so the sheet shows both
                // buttons, whatever their state in the layout.
                middleLine.apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_right).apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    inner class ContactAdapter : BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_contact) {

        init {
            setHasStableIds(true)
        }

        /**
         * Set by the activity; while it is null, taps on the delete icon do nothing.
         */
        var onRightClick: ((item: Contact) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: Contact) {
            val cbRight = holder.getView<AppCompatCheckBox>(R.id.checkbox)
            val ivDelete = holder.getView<AppCompatImageView>(R.id.iv_delete)
            // Each row shows the delete icon and hides the checkbox.
            ivDelete.visible
            cbRight.gone
            // The listener is set again on every bind so a recycled holder reports the item it
            // currently shows, not an earlier one.
            ivDelete.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ivDelete.lastClickTime > 800 || ivDelete is Checkable) {
                    ivDelete.lastClickTime = currentTimeMillis
                    onRightClick?.invoke(item)
                }
            }
            // TextUtils.isEmpty is true for null or "", so a contact without a name is listed by
            // its mobile number.
            holder.getView<TextView>(R.id.tv_name).text =
                if (TextUtils.isEmpty(item.name)) item.mobile else item.name
        }
    }

}
