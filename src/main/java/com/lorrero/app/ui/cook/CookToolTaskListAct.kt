/*
 * Shows the home's running cooking timers, counting each one down every second and dropping those
 * that reach zero. A load goes through CookTaskTipsHelper, whose success callback computes
 * remaining times, removes expired tasks, sorts them and fills the adapter. A one-second tick
 * repeats the same steps, except sorting, but only between onResume and onPause. Deleting asks for
 * confirmation, calls the view model and then removes the row by id, both here and from the
 * helper. Returning from the create screen with an OK result reloads the list.
 */
package com.lorrero.app.ui.cook

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.cookbook.v2.CookbookVMV2
import cn.calterix.base.data.vm.cookbook.v2.entity.CookToolTimingTask
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.layout.QMUIButton
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CookToolTaskListAct : BaseAct() {

    lateinit var adapter: CookToolTaskAdapter
    private val vm by lazy { CookbookVMV2() }

    // Registered up front: activity result callers must be registered before the activity is started
    private val createTaskLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only an OK result reloads; a cancelled create screen leaves the list as it is.
                loadList()
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.act_cook_tool_task_list
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = "厨房工具"
        findViewById<QMUIButton>(R.id.btnAdd).text = "添加计时"
        findViewById<QMUIButton>(R.id.btnAdd).setBackgroundResource(R.drawable.bg_deep_blue)
        adapter = CookToolTaskAdapter()
        // Registering the delete icon as a child click view is what makes the listener below
        // receive its clicks.
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDelete) {
                val tip = getString(R.string.tip_cook_tool_del)
                // Taken at the click: the one-second refresh may drop rows above it while the dialog is open.
                val id = adapter.getItem(position).id ?: ""
                // The deletion runs only on confirm and uses the id captured above, not the
                // position.
                val click = { confirm: Boolean ->
                    if (confirm) {
                        deleteItem(id)
                    }
                    true
                }
                TipDialogFg(tip, onClick = click).show(this@CookToolTaskListAct)
            }
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // This is the first load; the only later full load comes from a successful return of the
        // create screen.
        loadList()
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIButton>(R.id.btnAdd).setClick {
            val intent = Intent(this, CreateCookToolTaskAct::class.java)
            createTaskLauncher.launch(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The tick runs only while the activity is in the foreground; pausing disposes it, so no
        // updates are posted while it is hidden.
        startRefreshTimeTask()
    }

    override fun onPause() {
        super.onPause()
        stopRefreshTimeTask()
    }

    /**
     * Holds the current one-second subscription. It is null until the first resume and still
     * refers to the disposed subscription after a pause.
     */
    private var refreshTimeDispose: Disposable? = null

    fun showEmptyView() {
        findViewById<AppCompatImageView>(R.id.ivEmptyListIcon).isVisible = true
        findViewById<TextView>(R.id.tvEmptyListTips).isVisible = true

        findViewById<LinearLayout>(R.id.llListContainer).isVisible = false
        findViewById<TextView>(R.id.tvTaskTips).isVisible = false
    }

    fun showList() {
        findViewById<AppCompatImageView>(R.id.ivEmptyListIcon).isVisible = false
        findViewById<TextView>(R.id.tvEmptyListTips).isVisible = false

        findViewById<LinearLayout>(R.id.llListContainer).isVisible = true
        findViewById<TextView>(R.id.tvTaskTips).isVisible = true
        // The count is the adapter's size after expired tasks were filtered out, so finished
        // timers are not included.
        val tips = String.format("%d道烹饪，正在计时", adapter.data.size)
        findViewById<TextView>(R.id.tvTaskTips).text = tips
    }

    private fun loadList() {
        // The home id falls back to an empty string when no account info is loaded.
        CookTaskTipsHelper.instance
            .updateData(
                UserManager.accountInfo.value?.homeId ?: "",
                { data ->
                    val list = mutableListOf<CookToolTimingTask>().apply { addAll(data) }
                    updateRemainTimes(list)
                    filterItems(list)
                    // The sort uses CookToolTimingTask's natural order. The per-second refresh
                    // never sorts again and relies on removals keeping the remaining rows in
                    // place.
                    list.sort()
                    adapter.setList(list)
                    if (adapter.itemCount > 0) {
                        showList()
                    } else {
                        showEmptyView()
                    }
                },
                {
                    SnackbarExtUtils.showTipView(it)
                    // An error keeps any rows already shown and switches to the empty view only
                    // when there are none.
                    if (adapter.itemCount == 0) {
                        showEmptyView()
                    }
                })
    }

    private fun startRefreshTimeTask() {
        // Disposing first keeps a repeated resume from leaving two intervals running.
        stopRefreshTimeTask()
        refreshTimeDispose = Observable.interval(1, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(Schedulers.computation()).subscribe {
                // The copy and the adapter and view updates are posted to the main thread, where
                // loads and deletes replace the adapter's list.
                lifecycleScope.launch(Dispatchers.Main) {
                    // Work on a copy, so the removals below never touch the adapter's own list.
                    val list = mutableListOf<CookToolTimingTask>().apply { addAll(adapter.data) }
                    updateRemainTimes(list)
                    filterItems(list)
                    adapter.setList(list)
                    adapter.notifyDataSetChanged()
                    if (adapter.itemCount > 0) {
                        showList()
                    } else {
                        showEmptyView()
                    }
                }

            }
    }

    private fun stopRefreshTimeTask() {
        // The subscription may be null or already disposed here, and in either case nothing is
        // done.
        refreshTimeDispose?.takeIf {
            !it.isDisposed
        }?.dispose()
    }

    private fun setRemainTime(task: CookToolTimingTask, nNowTimeStamp: Long) {
        // Zero means the start time has not been parsed yet. The parsed value is cached on the
        // task in seconds, so later ticks skip the date parsing.
        if (task.startTimestamp == 0.toLong()) {
            // The pattern is read in the device's default time zone. The milliseconds are divided
            // by 1000 and rounded, so 1500 ms becomes 2 s.
            task.startTimestamp = ((SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                .parse(task.startTime)?.time ?: 0L) / 1000.0).roundToLong()
        }
        // The duration and both timestamps are in seconds: with duration 300, start 1000 and now
        // 1120, the result is 180. The value is clamped at zero, so overdue tasks report 0 and are
        // then filtered out.
        val nRemainTime = task.duration - (nNowTimeStamp - task.startTimestamp)
        task.remainTime = if (nRemainTime < 0) 0 else nRemainTime
    }


    private fun updateRemainTimes(data: MutableList<CookToolTimingTask>) {
        // One "now" serves the whole pass, so every task in a tick is measured against the same
        // second.
        val nNow = (System.currentTimeMillis() / 1000.0).roundToLong()
        for (item in data) {
            setRemainTime(item, nNow)
        }
    }


    private fun filterItems(data: MutableList<CookToolTimingTask>) {
        // Walking from the end means removeAt never shifts an index that has not been visited yet.
        for (i in data.size - 1 downTo 0) {
            val item = data[i]
            if (item.remainTime == 0L) {
                data.removeAt(i)
            }
        }
    }
    
    fun deleteItem(id: String) {
        // The LiveData is observed with this activity as owner, so status updates stop once it is
        // destroyed.
        vm.deleteTimingTask(UserManager.accountInfo.value?.homeId ?: "", id).observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    // The row is found by id rather than by the clicked position, since the
                    // refresh may have moved or removed rows while the request ran. If the task is
                    // already gone, neither the adapter nor the helper is touched.
                    var pos = -1
                    for (i in  0 until adapter.data.size) {
                        if (adapter.getItem(i).id == id) {
                            pos = i
                            break
                        }
                    }
                    if (pos != -1) {
                        adapter.removeAt(pos)
                        CookTaskTipsHelper.instance.removeItem(id)
                    }
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {}
            }
        }

    }

}
