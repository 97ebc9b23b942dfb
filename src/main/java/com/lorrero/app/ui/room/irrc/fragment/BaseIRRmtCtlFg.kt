/*
 * Base fragment for an infrared remote-control screen. It reads the remote, model and device-type
 * ids from its arguments, fetches that model's key list through IRRmtCtlVM, turns it into indexed
 * KeyItemBean entries, then calls the subclass's setViewTag. Touch listeners read an Int key index
 * from each button's tag and send that key through pressButton every 500 ms while the button is
 * held, keeping one repeating coroutine per view in taskMap until the finger lifts. Both requests
 * drive one shared loading dialog from LiveData status updates. loadKeyList is not called here,
 * and it uses modelId, which only initData fills in.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.model.irrc.KeyItemBean
import cn.calterix.base.data.model.irrc.KeyListBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.IRRmtCtlDevListActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseIRRmtCtlFg : BaseFg() {

    protected var rmtCtlId: String = ""
    /**
     * Read once, when the fragment instance is constructed, from the list activity's companion.
     */
    protected val deviceId = IRRmtCtlDevListActivity.deviceId
    protected var modelId: String = ""
    /**
     * Both tokens are captured at construction, so later changes in TokenStore are not seen by
     * this fragment's requests.
     */
    protected val token = TokenStore.token
    protected val aToken = TokenStore.accessToken
    protected var deviceTypeId = 0

    protected var keyListBean: KeyListBean? = null
    /**
     * Filled only by resolveKeyListStringArray, and nothing here clears it, so each successful
     * load appends more entries.
     */
    protected val keyItemList = ArrayList<KeyItemBean>()

    protected val rmtCtlVm by lazy { getVM(IRRmtCtlVM::class.java) }

    protected abstract fun setViewTag()

    protected abstract fun getCenterOvalView(): View?

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            // getString gives null for a missing key, and toString on that null gives the text
            // "null" rather than an empty string. A missing deviceTypeId reads as 0.
            rmtCtlId = it.getString("rmtCtlBeanId").toString()
            modelId = it.getString("modelId").toString()
            deviceTypeId = it.getInt("deviceTypeId")
        }
        LogUtils.i(
            "initData: " + deviceId + ", " + modelId
        )
    }

    override fun getLayoutId(): Int {
        return -1
    }

    /**
     * Pairs each key name with its position. For keylist ["power","mode"] this yields
     * KeyItemBean(0,"power") and KeyItemBean(1,"mode"). A null keyListBean or keylist adds
     * nothing.
     */
    private fun resolveKeyListStringArray() {
        keyListBean?.let { list ->
            list.keylist?.let { keylist ->
                for ((index, item) in keylist.withIndex()) {
                    val keyItem = KeyItemBean(index, item)
                    keyItemList.add(keyItem)
                }
            }
        }
    }

    /**
     * Lazy, so requireContext runs only on first use, once the fragment is attached.
     */
    private val loadingDlg: QMUITipDialog by lazy {
        QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载...")
            .create()
    }

    /**
     * Shows the message, then finishes the host activity after 2000 ms. The coroutine is not tied
     * to the fragment's lifecycle, and a null activity at that point means nothing happens.
     */
    private fun finishAfter2Sec(msg: String) {
        SnackbarExtUtils.showTipView("$msg, 2秒后关闭")
        GlobalScope.launch {
            delay(2000)
            activity?.finish()
        }
    }

    /**
     * Observes the request with this fragment as owner. A successful result is stored, expanded
     * into keyItemList and handed to setViewTag, in that order, so the tags are set from the
     * filled list.
     */
    open fun loadKeyList() {
        LogUtils.e(deviceId.toString(), modelId.toString())
        rmtCtlVm.getKeyList(deviceId, modelId, token, aToken).observe(this) {
            it?.let { res ->
                LogUtils.e("initData: $res")
                when (res.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        finishAfter2Sec("获取错误")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        // Success with no data is treated like an error and closes the screen.
                        if (res.data != null) {
                            keyListBean = res.data
                            resolveKeyListStringArray()
                            setViewTag()
                        } else {
                            finishAfter2Sec("获取数据为空")
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun showLoading() {
        // The guard keeps repeated LOADING emissions from calling show on a dialog that is already
        // visible.
        if (!loadingDlg.isShowing) {
            loadingDlg.show()
        }
    }

    override fun dismissLoading() {
        loadingDlg.dismiss()
    }

    /**
     * Holds the repeat job for each view that is currently held down. It is only touched from
     * touch callbacks and lifecycleScope coroutines.
     */
    private val taskMap = LinkedHashMap<View, Job>()

    /**
     * Direction-pad listener: a press on iv_left, iv_right, iv_up or iv_down also highlights the
     * matching quadrant of cl_inner_oval. Views with other ids only get the key repeat.
     */
    protected val onTouchListenerWithDirection = View.OnTouchListener { view, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                when (view.id) {
                    R.id.iv_left -> requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
                        .setBackgroundResource(R.drawable.bg_oval_fanshaped_left)
                    R.id.iv_right -> requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
                        .setBackgroundResource(R.drawable.bg_oval_fanshaped_right)
                    R.id.iv_up -> requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
                        .setBackgroundResource(R.drawable.bg_oval_fanshaped_up)
                    R.id.iv_down -> requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
                        .setBackgroundResource(R.drawable.bg_oval_fanshaped_down)
                }
                // The tag must be an Int key index, or the cast below throws. A null tag starts no
                // repeat.
                view.tag?.let {
                    // Repeat the key every 500 ms while the button is held
                    val job = lifecycleScope.launch {
                        // The first send happens at once, then one every 500 ms. A hold of 1.2 s
                        // sends at 0, 500 and 1000 ms.
                        while (isActive) {
                            pressButton(it as Int, true)
                            delay(500L)
                        }
                    }
                    // put returns any job already stored for this view. When one exists, the
                    // handler returns early and skips the log line below.
                    val tmpJob = taskMap.put(view, job)
                    if (tmpJob != null) {
                        return@OnTouchListener true
                    }
                }
                            LogUtils.i("pressDirectionButton tag keyIndex is null")
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_inner_oval)
                    .setBackgroundResource(R.drawable.bg_ir_inner_oval)
                // cancelAndJoin suspends, so it runs in a coroutine. The entry is removed only
                // after the job has finished.
                lifecycleScope.launch {
                    val job = taskMap[view]
                    job?.cancelAndJoin()
                    taskMap.remove(view)
                    LogUtils.e("pressDirectionButton, Job stop")
                }
            }
        }
        // Returning true consumes ACTION_DOWN, which is needed for this listener to receive the
        // matching UP or CANCEL. It also stops the view's own click handling.
        true
    }

    /**
     * Same repeat-while-held logic as the direction listener, without changing any background.
     */
    protected val onPressLongListener = View.OnTouchListener { view, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtils.e("pressLongButton, ACTION_DOWN")
                view?.tag?.let {
                    // Repeat the key every 500 ms while the button is held
                    val job = lifecycleScope.launch {
                        LogUtils.e("pressLongButton, Job start")
                        while (isActive) {
                            pressButton(it as Int, true)
                            delay(500L)
                        }
                    }
                    val tmpJob = taskMap.put(view, job)
                    if (tmpJob != null) {
                        return@OnTouchListener true
                    }
                }
                            LogUtils.i("pressLongButton tag keyIndex is null")
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lifecycleScope.launch {
                    view?.let {
                        val job = taskMap[it]
                        job?.cancelAndJoin()
                        taskMap.remove(it)
                        LogUtils.e("pressLongButton, Job stop")
                    }
                }
            }
        }
        true
    }


    /**
     * Each call creates a new LiveData and a new observer. The repeating listeners pass longPress
     * = true, so the loading dialog is not shown every 500 ms.
     */
    open fun pressButton(keyIndex: Int, longPress: Boolean = false) {
        LogUtils.e(
            deviceId.toString(), modelId.toString(), deviceTypeId.toString(),
            keyIndex.toString()
        )
        val liveData = rmtCtlVm.pressButton(
            deviceId,
            modelId,
            deviceTypeId,
            keyIndex,
            token,
            aToken,
            rmtCtlId
        )
        liveData.observe(this) {
            it?.let { res ->
                LogUtils.e("BaseIRRmtCtlFg", "initData: $res")
                when (res.status) {
                    Status.LOADING -> {
                        if (!longPress) showLoading()
                    }
                    Status.ERROR -> {
                        LogUtils.e("BaseIRRmtCtlFg", "pressButton: ERROR")
                        dismissLoading()
                        // Detaching on a final status stops observers from piling up across many
                        // presses. Every observer this fragment has on this LiveData is removed.
                        liveData.removeObservers(this)
                    }
                    Status.SUCCESS -> {
                        LogUtils.e("BaseIRRmtCtlFg", "pressButton: SUCCESS")
                        dismissLoading()
                        liveData.removeObservers(this)
                    }
                    else -> {
                    }
                }
            }
        }
    }


    companion object {
        private const val TAG = "BaseIRRmtCtlFg"
    }
}
