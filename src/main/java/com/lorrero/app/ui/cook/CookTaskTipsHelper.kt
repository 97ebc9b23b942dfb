/*
 * Keeps a list of running timed cooking tasks fetched for an id and shows their count in one or
 * more inflated tip views. updateData loads tasks on an IO coroutine, then on the main thread it
 * refills the list and refreshes every tracked view. bindView inflates a tip into a container,
 * tracks it by weak reference and starts a one-second ticker. Each tick recomputes remaining
 * seconds, drops tasks that reached zero and refreshes the tips, so views hide once the list is
 * empty. initInstance must set the companion's instance before anything reads it.
 */
package com.lorrero.app.ui.cook

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calterix.base.data.vm.cookbook.v2.CookbookVMV2
import cn.calterix.base.data.vm.cookbook.v2.entity.CookToolTimingTask

import com.lorrero.app.R

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CookTaskTipsHelper {
    val vm = CookbookVMV2()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * One ticker shared by every bound view; a null or disposed value means none is running.
     */
    private var refreshTimeDispose: Disposable? = null
    /**
     * Weak references let a tip view dropped without unbindView be garbage collected; cleared
     * references are skipped on refresh.
     */
    private val views = mutableListOf<WeakReference<View>>()

    private fun addViewToList(view: View) {
        views.add(WeakReference(view))
    }

    private fun removeViewFromList(view: View) {
        for (i in 0 until views.size) {
            val reference = views[i]
            if (reference.get() == view) {
                views.remove(reference)
                break
            }
        }
    }

    /**
     * Pruned both by removeItem and by the ticker's filter, so it is only touched on the main
     * thread here.
     */
    internal val list = mutableListOf<CookToolTimingTask>()
    fun updateData(
        id: String,
        success: ((List<CookToolTimingTask>) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        scope.launch {
            try {
                // A blocking call, hence the IO scope; any exception thrown here or in the
                // main-thread block is caught and reported with a fixed error text.
                val res = vm.getRunningTimingTaskListSync(id)
                if (res.isOk()) {
                    // Refilled on the main thread, where the ticker walks and prunes the same list.
                    withContext(Dispatchers.Main) {
                        list.clear()
                        // A null payload becomes an empty list, which hides every tip view.
                        list.addAll(res.data ?: emptyList())
                        updateTips()
                        // The caller gets a copy, so later pruning by the ticker does not change
                        // it.
                        success?.invoke(ArrayList(list))
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        error?.invoke(res.msg)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                withContext(Dispatchers.Main) {
                    error?.invoke("网络错误")
                }
            }
        }
    }

    /**
     * Removes only the first task with that id; tips are refreshed even when nothing matched.
     */
    fun removeItem(id: String) {
        for (i in 0 until list.size) {
            if (list[i].id == id) {
                list.removeAt(i)
                break
            }
        }
        updateTips()
    }

    fun bindView(container: ViewGroup): View {
        val itemView =
            LayoutInflater.from(container.context)
                .inflate(R.layout.part_cook_tool_task_tips, null)
        //点击
        itemView.findViewById<TextView>(R.id.tvToCookToolTaskPage)
            .setOnClickListener {
                it.context.startActivity(
                    Intent(
                        it.context,
                        CookToolTaskListAct::class.java
                    )
                )
            }
        // Both dimensions are MATCH_PARENT because inflating with a null parent drops the XML
        // root's layout params.
        container.addView(
            itemView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        updateTips(itemView)
        // Starts only if no ticker is running, so binding several views shares one ticker.
        startRefreshTimeTask()
        addViewToList(itemView)
        return itemView
    }

    /**
     * Slides the link from its current offset back to 0 over 600 ms and returns the animator so a
     * caller can cancel it.
     */
    fun setActivated(contentView: View): Animator {
        val tvToCookToolTaskPage =
            contentView.findViewById<TextView>(R.id.tvToCookToolTaskPage)
        val valueAnimator =
            ValueAnimator.ofFloat(tvToCookToolTaskPage.translationX, 0f)
        valueAnimator.duration = 600
        valueAnimator.addUpdateListener {
            tvToCookToolTaskPage.translationX = it.animatedValue as Float
        }
        valueAnimator.start()
        return valueAnimator
    }

    fun setUnactivated(contentView: View): Animator {
        val tvToCookToolTaskPage =
            contentView.findViewById<TextView>(R.id.tvToCookToolTaskPage)
        // The target is 53% of the current width: a 200 px view moves to 106 px, and an unmeasured
        // view of width 0 does not move.
        val tranX = tvToCookToolTaskPage.width * 0.53f
        val valueAnimator = ValueAnimator.ofFloat(tvToCookToolTaskPage.translationX, tranX)
        valueAnimator.duration = 600
        valueAnimator.addUpdateListener {
            tvToCookToolTaskPage.translationX = it.animatedValue as Float
        }
        valueAnimator.start()
        return valueAnimator
    }

    fun unbindView(contentView: View) {
        // Disposes the shared ticker even if other tracked views remain, so they stop refreshing
        // until bindView runs again.
        stopRefreshTimeTask()
        removeViewFromList(contentView)
    }

    fun updateTips(contentView: View) {
        contentView.findViewById<TextView>(R.id.tvToCookToolTaskPage)?.text =
            "${list.size}项烹饪倒计时中"
        // A count of zero hides the whole tip view, not just its text.
        contentView.visibility = if (list.size > 0) View.VISIBLE else View.GONE
    }

    companion object {
        lateinit var instance: CookTaskTipsHelper

        fun initInstance() {
            instance = CookTaskTipsHelper();
        }
    }

    internal fun updateTips() {
        views.forEach {
            it.get()?.let { contentView ->
                updateTips(contentView)
            }
        }
    }

    private fun startRefreshTimeTask() {
        if (refreshTimeDispose == null || refreshTimeDispose?.isDisposed == true) {
            refreshTimeDispose =
                Observable.interval(1, TimeUnit.SECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Remaining times are computed first so the filter sees fresh values; the
                        // tips then show the pruned count.
                        updateRemainTimes(list)
                        filterItems(list)
                        updateTips()
                    }
        }
    }

    private fun stopRefreshTimeTask(force: Boolean = true) {
        if (force) {
            refreshTimeDispose?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
        } else {
            // The non-forced path disposes only once every tracked reference has been cleared.
            if (views.all { it.get() == null }) {
                refreshTimeDispose?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
            }
        }
    }

    private fun setRemainTime(task: CookToolTimingTask, currentTime: Long) {
        // A startTimestamp of 0 marks a task whose start string is not yet parsed; it is parsed
        // once and cached in whole seconds.
        if (task.startTimestamp == 0L) {
            val parse = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                .parse(task.startTime)
            task.startTimestamp = (((parse?.time ?: 0) / 1000.0).roundToLong())
        }
        // With duration 300, a start of 1000 and now 1120, 180 remain; at 1400 the result of -100
        // is clamped to 0.
        val remainTime = task.duration - (currentTime - task.startTimestamp)
        task.remainTime = if (remainTime >= 0) remainTime else 0
    }

    private fun updateRemainTimes(data: List<CookToolTimingTask>) {
        val currentTime = ((System.currentTimeMillis() / 1000.0).roundToLong())
        data.forEach {
            setRemainTime(it, currentTime)
        }
    }

    private fun filterItems(data: MutableList<CookToolTimingTask>) {
        // Walks backwards so removing an index does not shift entries still to be checked.
        for (i in data.size - 1 downTo 0) {
            if (data[i].remainTime == 0L) {
                data.removeAt(i)
            }
        }
    }
}
