/*
 * Lets the user pick people to add as contacts for one device in a home, or type a new name and
 * number. onCreate builds a header in code: a title card with an add button, plus a tips row and a
 * divider. It attaches the header to ContactAdapter above the home's members, dropping those whose
 * mobile is in the "ids" extra. Checking any row enables the save button, and save sends all
 * checked members in one batch request. The add button opens a bottom sheet whose confirm button
 * unlocks only for a non-empty name and a number accepted by isMobile, then sends a single add
 * request.
 */
package com.lorrero.app.ui.room.door

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Contact
import cn.calterix.base.data.model.ListContact
import cn.calterix.base.data.model.Member
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.constraintLayoutParams
import com.calterix.library.etx.dp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.visible
import cn.calterix.base.global.Const
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.customview.customView
import com.lorrero.app.R
import com.lorrero.ui.background
import com.lorrero.ui.colorSelector
import com.lorrero.ui.ripple
import com.lorrero.ui.shape
import com.lorrero.ui.State
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.regex.Pattern

//添加紧急联系人
class AddContactActivity : BasicActivity<BasicViewModel>() {
    /**
     * Shared by onCreate, the save click and ContactAdapter's own checkbox listener, which all
     * read the same data list.
     */
    val contactAdapter by lazy {
        ContactAdapter()
    }
    /**
     * homeId and deviceId are force-unwrapped with !! when requests and Contact objects are built,
     * so a missing extra throws there rather than here.
     */
    val homeId by lazy {
        intent.getStringExtra("homeId")
    }
    val deviceId by lazy {
        intent.getStringExtra("deviceId")
    }
    /**
     * Mobiles already linked; members whose mobile appears here are filtered out of the list, and
     * a missing extra throws when the response arrives.
     */
    val array by lazy {
        intent.getStringArrayListExtra("ids")
    }
    /**
     * Fixed view ids let the constraints point at other views: the tips row sits below topId and
     * the divider below tipId.
     */
    val topId = 1000001
    val tipId = 100000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A white status bar needs the light-status-bar flag so its icons are drawn dark and stay
        // visible.
        window.apply {
            statusBarColor = Color.WHITE
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_add_contact)
        /**头部*/

        val tvTitle = TextView(this).apply {
            // Anchoring top and bottom to the parent centres the title vertically in the 56dp
            // card.
            layoutParams = constraintLayoutParams(
                width = WRAP_CONTENT,
                height = WRAP_CONTENT,
                leftM = 16.dp,
                left2L = PARENT_ID,
                top2T = PARENT_ID,
                bottom2B = PARENT_ID
            )
            text = "创建新紧急联系人"
            setTextColor(Color.BLACK)
            textSize = 16f
        }
        val tvAdd = TextView(this).apply {
            isClickable = true
            text = "添加"
            layoutParams = constraintLayoutParams(
                width = WRAP_CONTENT,
                height = WRAP_CONTENT,
                rightM = 16.dp,
                top2T = PARENT_ID,
                right2R = PARENT_ID,
                bottom2B = PARENT_ID
            )
            // Grey ripple over a white rounded shape with a 1px light stroke, giving the add
            // button a pressed state.
            this.background = ripple {
                color = ColorStateList.valueOf(0xFF999999.toInt())
                content {
                    shape {
                        solid(Color.WHITE)
                        corners(12f.dp)
                        stroke {
                            corners(4f.dp)
                            color = 0xFCCCCCCC.toInt()
                            width = 1
                        }
                    }
                }
            }
            setPadding(12.dp, 4.dp, 12.dp, 4.dp)
        }
        val topLayout = ConstraintLayout(this).apply {
            id = topId
            layoutParams =
                constraintLayoutParams(width = MATCH_PARENT, height = 56.dp, top2T = PARENT_ID)
            background = shape {
                solid(Color.WHITE)
                corners(12f.dp)
            }
            addView(tvTitle)
            addView(tvAdd)
        }
        /**头部*/

        /**中间部分*/
        val tvTips = TextView(this).apply {
            // The label and its divider introduce the member list that follows.
            id = tipId
            layoutParams = constraintLayoutParams(
                width = MATCH_PARENT,
                height = 56.dp,
                topM = 12.dp,
                top2B = topId
            )
            // Only the top corners are rounded so this row joins the member rows below, where the
            // last row rounds the bottom corners.
            background {
                shape {
                    solid(Color.WHITE)
                    corners {
                        topLeft = 12f.dp
                        topRight = 12f.dp
                    }
                }
            }
            gravity = Gravity.CENTER_VERTICAL
            text = "从家庭成员中选择"
            textSize = 16f
            setTextColor(0x8C000000.toInt())
            setPadding(16.dp, 0, 0, 0)
        }
        val line = View(this).apply {
            layoutParams = constraintLayoutParams(
                width = MATCH_PARENT,
                height = 1.dp,
                top2B = tipId
            )
            background = ColorDrawable(0xFFE5E5E5.toInt())
        }
        // Both stay hidden until the member request returns a non-empty filtered list.
        tvTips.gone
        line.gone
        /**中间部分*/
        tvAdd.singleClick {
            // The dialog calls back only after its confirm check, with trimmed name and mobile.
            addContactDialog { name: String, moblie: String ->
                addContact(name, moblie)
            }
        }
        val tvSave = findViewById<TextView>(R.id.tv_save)
        // Starts disabled; only the checkbox listener in ContactAdapter turns it back on, through
        // setSaveEnable.
        tvSave.isEnabled = false
        // Light blue while disabled, blue otherwise.
        tvSave.setTextColor(colorSelector {
            addState(State.ENABLED.not(), 0xFFA3C3EF.toInt())
            defState(0xFF1A68D8.toInt())
        })
        tvSave.singleClick {
            // One Contact per checked member; a null relation or mobile is sent as an empty
            // string.
            val list = mutableListOf<Contact>()
            contactAdapter.data.forEach {
                if (it.isChecked) {
                    list.add(
                        Contact(
                            it.id,
                            it.relation ?: "",
                            it.mobile ?: "",
                            Const.APP.userId,
                            homeId!!, deviceId!!
                        )
                    )
                }
            }
            // Guards the click path: with nothing checked no request is sent.
            if (list.size > 0) {
                addContacts(list)
            }
        }
        // Added as the adapter header, so it scrolls with the list and shifts every member to
        // adapter position index + 1, which convert relies on.
        val headerView = ConstraintLayout(this).apply {
            layoutParams =
                ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            addView(topLayout)
            addView(tvTips)
            addView(line)
        }
        contactAdapter.addHeaderView(headerView)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = contactAdapter
        // A null result means the request produced nothing usable; the tips row and divider are
        // then hidden and the list keeps its old contents.
        viewModel.request(true, { it }, {
            AliRepository.userService.homeAllUser(homeId!!)
        }).observe(this) {
            it ?: let {
                tvTips.gone
                line.gone
                return@observe
            }
            // 过滤掉已添加过的号码
            var list = it.data.filter { !array!!.contains(it.mobile) }
            if (list.isNotEmpty()) {
                tvTips.visible
                line.visible
                contactAdapter.setList(list)
                // Uses the unfiltered count, which is never smaller than the rows shown.
                findViewById<RecyclerView>(R.id.recyclerView).setItemViewCacheSize(it.data.size)
            } else {
                tvTips.gone
                line.gone
            }
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Sends one name and number with the current user, home and device; on ok the screen closes,
     * and the server message is toasted whether or not it succeeded.
     */
    fun addContact(name: String, moblie: String) {
        viewModel.request(true, { it }, {
            AliRepository.roomService.doorAdd(
                name, moblie,
                Const.APP.userId, homeId!!, deviceId!!
            )
        }).observe(this) {
            it ?: return@observe
            if (it.ok()) {
                finish()
            }
            toast(it.msg)
        }
    }

    /**
     * Sends every checked contact in one ListContact; the message is toasted only on success, so a
     * failed reply leaves the screen open without feedback.
     */
    fun addContacts(contacts: List<Contact>) {
        viewModel.request(true, { it }, {
            AliRepository.roomService.doorAddList(ListContact(contacts))
        }).observe(this) {
            it ?: return@observe
            if (it.ok()) {
                toast(it.msg)
                finish()
            }
        }
    }

    /**
     * Called by ContactAdapter after each checkbox change.
     */
    fun setSaveEnable(isEnable: Boolean) {
        findViewById<TextView>(R.id.tv_save).isEnabled = isEnable
    }

    /**
     * Inner so the checkbox listener can reach setSaveEnable on the activity.
     */
    inner class ContactAdapter : BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_contact) {
        override fun convert(holder: BaseViewHolder, item: Member) {
            // Rows are not recycled, so each member keeps its own holder and listener.
            holder.setIsRecyclable(false)
            val checkbox = holder.getView<AppCompatCheckBox>(com.dranovex.ez.R.id.checkbox)
            val ivMore = holder.getView<AppCompatImageView>(R.id.iv_more)
            val viewTop = holder.getView<View>(R.id.view_top)
            checkbox.visible
            ivMore.gone
            checkbox.buttonTintList = colorSelector {
                defState(0xFFCCCCCC.toInt())
                addState(State.CHECKED, 0xFF1A68D8.toInt())
            }
            // The checked state is restored from the item before the new listener is attached, so
            // this restore does not re-run the scan below.
            checkbox.isChecked = item.isChecked
            // Writes the change back to the Member, then rescans every row: save is enabled while
            // at least one is checked. Example: check A and save enables; uncheck A with none
            // other checked and it disables.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                item.isChecked = isChecked
                var isHasCheck = false
                data.forEach {
                    if (it.isChecked) {
                        isHasCheck = true
                    }
                }
                setSaveEnable(isHasCheck)
            }
            val tvName = holder.getView<TextView>(com.calterix.library.R.id.tv_name)
            tvName.text = "${item.relation} ${item.mobile}"
            // The header holds position 0, so position 1 is the first member, which needs no top
            // spacer.
            if (holder.adapterPosition == 1) {
                viewTop.gone
            } else {
                viewTop.visible
            }
            // With 3 members at positions 1 to 3, position 3 equals data.size and gets rounded
            // bottom corners to close the white card.
            if (holder.adapterPosition == data.size) {
                holder.itemView.background = shape {
                    solid(Color.WHITE)
                    corners {
                        bottomLeft = 12f.dp
                        bottomRight = 12f.dp
                    }
                }
            } else {
                holder.itemView.background = shape {
                    solid(Color.WHITE)
                }
            }

        }
    }

    /**
     * The bottom sheet's own background is made transparent so the custom layout's shape shows;
     * confirm starts disabled.
     */
    fun addContactDialog(block: (String, String) -> Unit) {
        val dialog =
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                dialogBehavior.setBackgroundColor(
                    view,
                    Color.TRANSPARENT,
                    0f
                )
                customView(
                    R.layout.dialog_add_contact, scrollable = true,
                    noVerticalPadding = true, horizontalPadding = false,
                    dialogWrapContent = true
                )
            }
        val customView =
            dialog.getCustomView()
        val editName = customView.findViewById<EditText>(R.id.et_name)
        val editMobile = customView.findViewById<EditText>(R.id.et_mobile)
        val tvConfirm = customView.findViewById<TextView>(R.id.tv_confirm)
        val cancelView = customView.findViewById<TextView>(R.id.tv_cancel)
        tvConfirm.setTextColor(colorSelector {
            addState(State.ENABLED.not(), 0xFFA3C3EF.toInt())
            defState(0xFF1A68D8.toInt())
        })
        tvConfirm.isEnabled = false
        cancelView.singleClick {
            dialog.dismiss()
        }
        // Names are capped at 6 characters and mobiles at 11, each also going through the shared
        // space filter, and names through the emoji filter.
        val nameFilter = arrayOf<InputFilter>(LengthFilter(6), getInputFilterSpace(), emojiFilter)
        val mobileFilter = arrayOf<InputFilter>(LengthFilter(11), getInputFilterSpace())
        editName.filters = nameFilter
        editMobile.filters = mobileFilter
        // Both watchers run the same test after either field changes, so confirm reflects both
        // fields: name not empty and mobile accepted by isMobile.
        editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(editName.text.toString()) && isMobile(editMobile.text.toString())) {
                    tvConfirm.isEnabled = true
                } else {
                    tvConfirm.isEnabled = false
                }
            }
        })
        editMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(editName.text.toString()) && isMobile(editMobile.text.toString())) {
                    tvConfirm.isEnabled = true
                } else {
                    tvConfirm.isEnabled = false
                }
            }
        })
        tvConfirm.singleClick {
            val name = editName.text.toString().trim()
            val mobile = editMobile.text.toString().trim()
            // Re-checks the trimmed values; the dialog is dismissed before block runs the request.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
                dialog.dismiss()
                block(name, mobile)
            }

        }

        dialog.show()
    }

    /**
     * Whole-string match of a 3-digit prefix from the listed set followed by 8 digits. Example:
     * "13812345678" passes (138 then 8 digits); "12012345678" fails on the prefix, "1381234567" on
     * length, and 154 is excluded by 15[0-3] and 15[5-9].
     */
    fun isMobile(mobiles: String): Boolean {
        // 11 位手机号，以 13/14/15/16/17/18/19 号段开头
        val regex =
            "^((13[0-9])|(14[05679])|(15[0-3])|(15[5-9])|(16[67])|(17[235678])|(18[0-9])|(19[189]))\\d{8}$"
        // The pattern is compiled again on every call, that is, after each keystroke in either
        // field.
        val p = Pattern.compile(regex)
        val m = p.matcher(mobiles)
        return m.matches()
    }

}
