/*
 * Shows one device passed in the intent under "keyDevice" and lets the user switch three parts of
 * it (TV mode, the show box backlight and the furnace) through an AudiovisualCabinetHandler, or
 * open a control fragment for each. The handler is built with this activity as its
 * AudiovisualCabinetView, the interface whose online/offline and provider methods are implemented
 * here. The onUpdate and onFurnace methods repaint each part's row and forward some values to the
 * matching fragment. initView must set commonlyUsedDevice before the first fetch, and onDestroy
 * unsubscribes the handler.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandlerImp
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetView
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedView
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.qmuiteam.qmui.kotlin.onClick

class AudiovisualCabinetActivity : BaseAct(), AudiovisualCabinetView {

    /**
     * Each fragment is created once with this activity as owner, so its loading calls reach
     * BaseAct, and the same instance is reused on every showFragment call.
     */
    private val tvBoxFragment =
        TvBoxFragment().apply {
            hostLifecycleOwner = this@AudiovisualCabinetActivity
        }

    private val showBoxFragment =
        ShowBoxFragment().apply {
            hostLifecycleOwner = this@AudiovisualCabinetActivity
        }
    private val furnaceFragment =
        FurnaceFragment().apply {
            hostLifecycleOwner = this@AudiovisualCabinetActivity
        }
    /**
     * Set only in initView; onMoreClick and getVirtualDeviceInfo throw if they run before that
     * point.
     */
    private lateinit var commonlyUsedDevice: CommonlyUsedDevice

    val attrHandler: AudiovisualCabinetHandler by lazy {
        AudiovisualCabinetHandlerImp(this)
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    fun onRefreshClick(view: View) {
        getVirtualDeviceInfo()
    }

    override fun initView() {
        super.initView()
        // Puts the top spacer at status bar height so the content starts below the status bar.
        findViewById<View>(R.id.vTop).apply {
            layoutParams = layoutParams.apply {
                height = StatusBarUtil.getStatusBarHeight(this@AudiovisualCabinetActivity)
            }
        }
        // With no device the screen finishes and returns before any listener is set or any fetch
        // starts; a Parcelable of another type makes the cast below throw.
        val device = intent.getParcelableExtra<Parcelable>("keyDevice")
        if (device == null) {
            finish()
            return
        }
        commonlyUsedDevice = device as CommonlyUsedDevice
        findViewById<TextView>(R.id.tvTitle).text = commonlyUsedDevice.name
        // The image opens the part's control fragment, while tapping the surrounding item row
        // switches the part directly through the handler.
        findViewById<ImageView>(R.id.ivShowTvBox).onClick {
            showFragment(tvBoxFragment)
        }
        findViewById<ConstraintLayout>(R.id.itemCabinet).onClick {
            openTvMode()
        }

        findViewById<ImageView>(R.id.ivShowBox).onClick {
            showFragment(showBoxFragment)
        }
        findViewById<ConstraintLayout>(R.id.itemShowBox).onClick {
            openBookCabInBakLt()
        }

        findViewById<ImageView>(R.id.ivShowFurnace).onClick {
            showFragment(furnaceFragment)
        }
        findViewById<ConstraintLayout>(R.id.itemFurnace).onClick {
            openFurnace()
        }
        getVirtualDeviceInfo()
    }

    private fun getVirtualDeviceInfo() {
        // id!! throws if the device carries no id.
        attrHandler.getVirtualDevice(commonlyUsedDevice.id!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        attrHandler.unSubscribeDevice()
    }

    override fun getLayoutId(): Int = R.layout.activity_audiovisual_cabinet

    override fun isWhiteStaBar(): Boolean = false

    fun onBack(view: View) {
        // Close an open control fragment first, otherwise leave the screen
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Each showFragment call adds one back stack entry, so one back press closes one
            // fragment.
            supportFragmentManager.popBackStack()
            return
        }
        finish()
    }

    private fun openTvMode() {
        attrHandler.openTvMode()
    }

    private fun openBookCabInBakLt() {
        attrHandler.openBookCabInBakLt()
    }

    private fun openFurnace() {
        attrHandler.openFurnace()
    }

    fun showFragment(fragment: Fragment) {
        // An already visible fragment is not added again.
        if (fragment.isVisible) {
            return
        }
        supportFragmentManager.beginTransaction().apply {
            // The class simple name, e.g. "TvBoxFragment", serves as both the fragment tag and the
            // back stack entry name.
            val tag = fragment.javaClass.simpleName
            add(
                R.id.flFragmentContainer, fragment,
                tag
            )
        }.apply {
            addToBackStack(fragment.javaClass.simpleName)
        }.commit()
    }

    /**
     * Hands the handler the same instances that showFragment displays, so TV and LED updates go to
     * those fragments.
     */
    override fun providerTvView(): TvView {
        return tvBoxFragment
    }

    override fun providerLedView(): LedView {
        return furnaceFragment
    }

    override fun showOnline() {
        // showOnline and showOffline each make exactly one of the two status rows visible.
        findViewById<LinearLayout>(R.id.itemOnLine).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.itemOffline).visibility = View.GONE
    }

    override fun showOffline() {
        findViewById<LinearLayout>(R.id.itemOnLine).visibility = View.GONE
        findViewById<LinearLayout>(R.id.itemOffline).visibility = View.VISIBLE
    }


    fun onUpdateTvModeSwitch(attrValue: String) {
        // Resets the row to its off look first, then applies the on look only for "1"; any other
        // value, such as "0", leaves it off.
        findViewById<TextView>(R.id.tvTvOpen).visibility = View.GONE
        findViewById<ImageView>(R.id.ivTvBox).setColorFilter(resources.getColor(R.color.font_normal))
        if (attrValue == "1") {
            findViewById<TextView>(R.id.tvTvOpen).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTvBox).setColorFilter(resources.getColor(R.color.app_main))
        }
    }

    fun onUpdateBookCabInBakLtSwState(attrValue: String) {
        findViewById<TextView>(R.id.tvShowBoxOpen).visibility = View.GONE
        findViewById<ImageView>(R.id.ivBox).setColorFilter(resources.getColor(R.color.font_normal))
        if (attrValue == "1") {
            findViewById<TextView>(R.id.tvShowBoxOpen).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBox).setColorFilter(resources.getColor(R.color.app_main))
        }
        // Also forwards the value so the show box fragment's controls match the row.
        showBoxFragment.onUpdateBookCabInBakLtSwState(attrValue)
    }

    fun onFurnaceSwitchChange(attrValue: String) {
        findViewById<TextView>(R.id.tvFurnaceOpen).visibility = View.GONE
        findViewById<ImageView>(R.id.ivFurnace).setColorFilter(resources.getColor(R.color.font_normal))
        if (attrValue == "1") {
            findViewById<TextView>(R.id.tvFurnaceOpen).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFurnace).setColorFilter(resources.getColor(R.color.app_main))
        }
    }

    fun onUpdateBookCabInBakLtBrightnessState(attrValue: String) {
        // Brightness is shown only in the show box fragment, not on this screen.
        showBoxFragment.onUpdateBookCabInBakLtBrightnessState(attrValue)
    }
}
