/*
 * Provides a template activity whose onCreate runs a fixed sequence: immersive status bar, event
 * bus registration, layout inflation, translucent bar, then the hooks setupViewModel, initData,
 * initView, initViewListener and setupObserver, in that order. onStart wires the optional back and
 * refresh buttons, tints the toolbar and sizes the vTop spacer to the status bar height. onResume
 * applies the status bar text mode, and onDestroy unregisters from the bus. Toolbar views are
 * looked up by id and are null when a layout lacks them.
 */
package cn.calterix.base.ui

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.calterix.base.R
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The lazy lookup caches its first result, so these must first be read after setContentView;
     * an earlier read stores null for good.
     */
    val tvCenter: TextView? by lazy { findViewById(R.id.tvCenter) }
    val tvMore: TextView? by lazy { findViewById(R.id.tvMore) }
    val ivMore: ImageView? by lazy { findViewById(R.id.ivMore) }
    val ivRefresh: ImageView? by lazy { findViewById(R.id.ivRefresh) }
    val llTb: View? by lazy { findViewById(R.id.toolbar) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏
        openImmersedStateBar(isImmersedStateBarNeeded())
        // Registration here is paired with BusUtils.unregister in onDestroy.
        BusUtils.register(this)
        setContentView(getLayoutId())
        //设置沉浸式状态栏
        QMUIStatusBarHelper.translucent(this)
        // The hooks run after setContentView, so overrides can find their views and read the lazy
        // toolbar fields.
        setupViewModel()
        initData()
        initView()
        initViewListener()
        setupObserver()
    }

    open fun setupViewModel() {

    }

    abstract fun getLayoutId(): Int

    open fun initData() {

    }


    open fun initView() {
    }


    open fun initViewListener() {
    }

    open fun setupObserver() {

    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so these listeners are set again each
        // time; ivBack and btnBack are each optional.
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack?.setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.btnBack)?.setClick {
            onBackPressed()
        }

        ivRefresh?.setOnClickListener { onRefreshClicked() }

        // With the default black toolbar, the title, more icon and back icon are drawn dark
        // #222222.
        if (isBlackToolbar()) {
            tvCenter?.setTextColor(Color.parseColor("#222222"))
            ivMore?.setColorFilter(Color.parseColor("#222222"))
            ivBack?.setColorFilter(Color.parseColor("#222222"))
        }

        // A 72px status bar, for example, makes vTop 72px tall and passes 72 to
        // onGetStatusBarHeight; a height of 0 skips both.
        if (isImmersedStateBarNeeded()) {
            val safeTop = QMUIStatusBarHelper.getStatusbarHeight(this)
            if (safeTop > 0) {
                val vTop = findViewById<View>(R.id.vTop)
                LogUtils.d("height = $safeTop   vTop = $vTop")
                vTop?.run {
                    layoutParams.height = safeTop
                }
                onGetStatusBarHeight(safeTop)
            }
        }
    }

    open fun onRefreshClicked() {

    }

    /**
     * 获取沉浸式状态栏偏移高度
     * 在 onStart 中调用
     */
    open fun onGetStatusBarHeight(height: Int) {

    }

    /**
     * 状态栏文字是否为白色，在 onResume 中用于设置状态栏颜色
     */
    open fun isWhiteStaBar(): Boolean = true

    /**
     * 默认白色背景，黑色toolbar，为false，则反之（toolbar 白色）
     */
    open fun isBlackToolbar(): Boolean = true.apply {
        // apply returns its receiver, so the result stays true and the log is only a side effect
        // of each call.
        LogUtils.d(" isBlackToolbar = $this")
    }

    open fun isImmersedStateBarNeeded(): Boolean = false.apply {
        // This is read in both onCreate and onStart, so an override should return the same value
        // each time.
        LogUtils.d(" isImmersedStateBarNeeded = $this")
    }


    open fun setBarColor(white: Boolean = false) {
        LogUtils.d(" white = $white")
        // true maps to QMUI dark mode and false to light mode; onResume passes isWhiteStaBar here.
        if (white) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        }
    }

    override fun onResume() {
        super.onResume()
        setBarColor(isWhiteStaBar())
    }

    open fun openImmersedStateBar(open: Boolean = false) {
        // When open is false, nothing changes except the log line.
        if (open) {
            QMUIStatusBarHelper.translucent(window)
        }
        LogUtils.d(" openImmersedStateBar  open = $open")
    }

    fun <T : ViewModel> getVM(
        vm: Class<T>,
        factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    ): T {
        // The provider is scoped to this activity, so repeated calls for one class return the same
        // instance; the factory is used only when none exists yet.
        return ViewModelProvider(this, factory).get(vm)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
    }

    /**
     * Gets version name.
     *
     * @return the version name of application
     */
    open fun getVersionName(context: Context): String {
        // A release build turns "2.3.1(45)" into "2.3.1". A name without "(" is returned whole. A
        // missing package yields "1.0".
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val versionName = packageInfo.versionName
            // 非调试版本去掉最后一个 "(" 及其后的内容
            if (AppUtils.isAppDebug()) versionName else versionName.substringBeforeLast("(")
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(e.message ?: "null")
            "1.0"
        }
    }
}
