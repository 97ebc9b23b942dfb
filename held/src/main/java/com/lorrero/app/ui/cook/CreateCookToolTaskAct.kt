package com.lorrero.app.ui.cook

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.cookbook.v2.CookbookVMV2
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.layout.QMUIButton
import com.zyyoona7.wheel.WheelView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CreateCookToolTaskAct : BaseAct() {
    private lateinit var adapter: GeneralCookToolTaskAdapter
    private val vm: CookbookVMV2 by lazy {
        CookbookVMV2()
    }

    companion object {
        /**
         * Wheel positions equal their values because both lists start at 0. That lets setTime pass
         * an hour or a minute straight in as a position.
         */
        private val HOURS = ArrayList<Int>().apply {
            for (i in 0..6) {
                add(i)
            }
        }
        private val MINUTES = ArrayList<Int>().apply {
            for (i in 0..59) {
                add(i)
            }
        }
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.act_create_cook_tool_task
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // Callers get canceled unless a task is created, since RESULT_OK is set only after a
        // successful create.
        setResult(RESULT_CANCELED)
        findViewById<TextView>(R.id.tvTitle).text = "添加烹饪计时"
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        val wvHour = findViewById<WheelView<Int>>(R.id.wvHour)
        val wvMinute = findViewById<WheelView<Int>>(R.id.wvMinute)
        wvHour.setData(HOURS)
        wvHour.setTypeface(Typeface.create(wvHour.getTypeface(), Typeface.BOLD),true)
        wvMinute.setData(MINUTES)
        wvMinute.setTypeface(Typeface.create(wvMinute.getTypeface(), Typeface.BOLD),true)
        adapter = GeneralCookToolTaskAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.selected == position) {
                adapter.select(-1)
            } else {
                adapter.select(position)
                setTime(adapter.getItem(position).duration.toInt())
            }
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        loadList()
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIButton>(R.id.btnConfirm).setClick {
            // With no selection, or a selected item whose name is null, the task is named "烹饪".
            val name = if (adapter.selected == -1) "烹饪" else adapter.getItem(adapter.selected).name ?: "烹饪"
            val h: Int = findViewById<WheelView<Int>>(R.id.wvHour).selectedItemData as Int
            val m: Int = findViewById<WheelView<Int>>(R.id.wvMinute).selectedItemData as Int
            // A time of 0 h 0 min submits nothing.
            if (h > 0 || m > 0) {
                // duration in seconds
                val duration = 60 * h * 60 + m * 60
                createTask(name, duration)
            }
        }
    }

    private fun setTime(duration: Int) {
        // Example: 5400 gives hour 1 and minute 30. Any leftover seconds are dropped.
        val minute = duration / 60 % 60
        val hour = duration / 3600
        findViewById<WheelView<Int>>(R.id.wvHour).setSelectedItemPosition(hour)
        findViewById<WheelView<Int>>(R.id.wvMinute).setSelectedItemPosition(minute)
    }

    private fun loadList() {
        vm.getGeneralTimingTaskList().observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }

                Status.SUCCESS -> {
                    dismissLoading()
                    adapter.setList(it.data)
                }

                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }

                else -> {

                }
            }
        }
    }

    private fun createTask(name: String, duration: Int) {
        // The start time is the device's current local time at confirm.
        val date = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.CHINESE
        ).format(Date())
        var homeId = (UserManager.accountInfo.value)?.homeId ?: ""
        vm.createTimingTask(homeId, name, date, duration).observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }

                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                    setResult(RESULT_OK)
                    // The one-second delay keeps the tip on screen before closing. lifecycleScope
                    // cancels it if the activity is destroyed first.
                    lifecycleScope.launch {
                        delay(1000)
                        finish()
                    }
                }

                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {

                }
            }
        }
    }
}
