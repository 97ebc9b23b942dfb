/*
 * Lets the user rename a monitoring device that is passed in as a serializable EzDevice extra.
 * initData prefills the edit box and closes the screen when no device arrived. The save button
 * trims the input, writes it into the device object and sends it through MonitorListVM.editName,
 * whose observed status drives the loading and result display. On success the new name is posted
 * on BusUtils as "event_ez_update_name" and the activity finishes.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils.Companion.showTipView
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

class MonitorEditNameActivity : BaseActivity() {
    companion object {
        private const val KEY_INFO = "INFO"
        @JvmStatic
        fun start(context: Context, device: EzDevice?) {
            context.startActivity(
                Intent(
                    context,
                    MonitorEditNameActivity::class.java
                ).putExtra(KEY_INFO, device)
            )
        }
    }

    /**
     * Null when the extra is missing or is not an EzDevice. It is read once on first access and
     * then shared by initData and the save listener.
     */
    private val mInfo by lazy {
        intent.getSerializableExtra(KEY_INFO) as? EzDevice
    }
    private lateinit var mModel: MonitorListVM

    override fun setupViewModel() {
        super.setupViewModel()
        // mModel is lateinit, so setupViewModel must have run before the save listener fires.
        mModel = getVM(MonitorListVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initView() {
        super.initView()
        // The layout is a generic edit screen, so the title, hint and button text are set here.
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_device_name)

        findViewById<EditText>(R.id.et).setHint(R.string.str_input_device_name)
        findViewById<QMUIButton>(R.id.btnAdd).setText(R.string.str_save)
    }

    override fun initData() {
        super.initData()
        // finish() does not end this method. The null-safe let below is what skips the prefill.
        if (mInfo == null) {
            finish()
        }
        mInfo?.let {
            findViewById<EditText>(R.id.et)
                .setText(it.deviceName ?: it.deviceSerial ?: "")
        }

    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            onBackPressed()
        }
        findViewById<QMUIButton>(R.id.btnAdd).setClick {
            val name = findViewById<EditText>(R.id.et).text.toString().trim()
            // An empty or whitespace-only name shows the field hint as the tip and sends nothing.
            if (name.isEmpty()) {
                findViewById<EditText>(R.id.et).hint.toString().showTipView()
                return@setClick
            }
            mInfo?.let {
                // The name is set on the shared mInfo object before the request, so it stays
                // changed in memory even if the call fails.
                it.deviceName = name
                // Each tap observes a new result that is tied to this activity's lifecycle.
                mModel.editName(it).observe(this) {
                    with(findViewById<TextView>(R.id.btnAdd)) {
                        with(this@MonitorEditNameActivity.findViewById<ProgressBar>(R.id.pbTitle)) {
                            // A null value falls to the else branch and changes nothing.
                            when (it?.status) {
                                Status.SUCCESS -> showResult(this, "编辑成功")
                                    .also {
                                        BusUtils.post("event_ez_update_name", name)
                                        finish()
                                    }
                                // A message that is not a String is shown as empty text.
                                Status.ERROR -> showResult(this, it.message as? String ?: "")
                                Status.LOADING -> showResult(this)
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_edit_something
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


}
