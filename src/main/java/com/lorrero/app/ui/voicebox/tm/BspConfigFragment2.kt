/*
 * Shows a setup screen that checks three prerequisites (bluetooth on, location service on,
 * location permission granted) and lets the user open the matching system settings page for each
 * one that is missing. Each row's right-hand label and icon show the current state, and the next
 * button, which navigates with action_2_3, is enabled only when all three hold. refreshStatus
 * recomputes everything. It runs from onResume and whenever switchReceiver sees a bluetooth or
 * location-mode broadcast, and it reaches the rows through the nullable view fields filled in
 * onViewCreated. The receiver is registered in onViewCreated and unregistered in onDestroyView, so
 * those two calls must stay paired.
 */
package com.lorrero.app.ui.voicebox.tm

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.isBluetooth
import cn.calterix.base.ext.isLocation
import cn.calterix.base.ext.isLocationService
import cn.calterix.base.ext.lastClickTime

import com.lorrero.app.R
import com.lorrero.ui.background
import com.lorrero.ui.ripple
import com.lorrero.ui.selector
import com.lorrero.ui.shape
import com.lorrero.ui.State

/**
 *  @description  蓝牙配网 -权限引导
 */
class BspConfigFragment2 : Fragment() {

    /**
     * These fields are null until onViewCreated assigns them, and refreshStatus uses safe calls,
     * so any row not yet bound is skipped rather than failing.
     */
    var tvNext: TextView? = null
    var tvRight1: TextView? = null
    var tvRight2: TextView? = null
    var tvRight3: TextView? = null
    var clClick1: ConstraintLayout? = null
    var clClick2: ConstraintLayout? = null
    var clClick3: ConstraintLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_bsp_config2, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)  // 蓝牙状态
            addAction(LocationManager.MODE_CHANGED_ACTION)    // 定位
        }

        // The receiver stays registered from here until onDestroyView, so while registered, bluetooth
        // and location-mode switches refresh the rows without the user coming back to this screen.
        requireContext().registerReceiver(switchReceiver, filter)

        // Clicks within 800 ms of the previous one are ignored (except for Checkable views)
        view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // lastClickTime is the imported extension property, and every handler here uses
                // the same check and updates it only when a click is accepted. For example, clicks
                // at 1000, 1500 and 1900 ms give accepted, rejected (500 is not above 800), then
                // accepted (900 since the last accepted click).
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    findNavController().navigateUp()
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_subtip).setText("设备连接网络，需要开启以下功能&权限")
        view.findViewById<TextView>(R.id.tv_enable315).setText("请开启以下功能&权限")

        view.findViewById<TextView>(R.id.tv_left1).apply {
            val drawable: Drawable = resources.getDrawable(R.drawable.ic_icon_bluetooth)
            // setCompoundDrawables draws the drawable with the bounds it already has, so setBounds
            // must come first. This gives a 24dp square icon with an 8dp gap before the text.
            drawable.setBounds(0, 0, 24.dp, 24.dp)
            compoundDrawablePadding = 8.dp
            setCompoundDrawables(drawable, null, null, null)
            setText("打开手机蓝牙")
        }

        tvRight1 = view.findViewById(R.id.tv_right1)

        view.findViewById<TextView>(R.id.tv_left2).apply {
            val drawable: Drawable = resources.getDrawable(R.drawable.ic_icon_location)
            drawable.setBounds(0, 0, 24.dp, 24.dp)
            compoundDrawablePadding = 8.dp
            setCompoundDrawables(drawable, null, null, null)
            setText("打开定位服务")
        }

        tvRight2 = view.findViewById(R.id.tv_right2)

        view.findViewById<TextView>(R.id.tv_left3).apply {
            val drawable: Drawable = resources.getDrawable(R.drawable.ic_icon_location)
            drawable.setBounds(0, 0, 24.dp, 24.dp)
            compoundDrawablePadding = 8.dp
            setCompoundDrawables(drawable, null, null, null)
            setText("授予位置权限")
        }
        tvRight3 = view.findViewById(R.id.tv_right3)

        // Each row gets a white rounded background with a grey ripple. This row opens the location
        // source settings, and refreshStatus later turns its clickability off once location is on.
        clClick2 = view.findViewById<ConstraintLayout>(R.id.cl_click2).apply {
            background {
                ripple {
                    color = ColorStateList.valueOf(0xFF999999.toInt())
                    content {
                        shape {
                            solid(Color.WHITE)
                            corners(12f.getDp())
                        }
                    }
                }
            }
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
        }

        clClick1 = view.findViewById<ConstraintLayout>(R.id.cl_click1).apply {
            background {
                ripple {
                    color = ColorStateList.valueOf(0xFF999999.toInt())
                    content {
                        shape {
                            solid(Color.WHITE)
                            corners(12f.getDp())
                        }
                    }
                }
            }
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }
            }
        }

        clClick3 = view.findViewById<ConstraintLayout>(R.id.cl_click3).apply {
            background {
                ripple {
                    color = ColorStateList.valueOf(0xFF999999.toInt())
                    content {
                        shape {
                            solid(Color.WHITE)
                            corners(12f.getDp())
                        }
                    }
                }
            }
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // Opens the app's own details page, where the location permission can be
                    // granted. The intent filter has no action for permission changes, so this row
                    // only updates from the onResume refresh on return.
                    startActivity(getAppDetailSettingIntent(requireContext()))
                }
            }
        }


        tvNext = view.findViewById<TextView>(R.id.tv_next).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    // A disabled view does not run its click listener, so this navigation is only
                    // reachable after refreshStatus has enabled the button.
                    findNavController().navigate(R.id.action_2_3)
                }
            }
            background {
                selector {
                    // The lighter fill shows while refreshStatus keeps the button disabled.
                    // Otherwise defState applies, using the same blue as the pending row labels.
                    addState(!State.ENABLED) {
                        shape {
                            solid(0xFFA3C3EF.toInt())
                            corners(8f.getDp())
                        }
                    }
                    defState {
                        shape {
                            solid(0xFF1A68D8.toInt())
                            corners(8f.getDp())
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume comes after onViewCreated, so the view fields are set. This also overrides the
        // clickable flag that setOnClickListener switched on for every row.
        refreshStatus()
    }


    /** 获取APP详情页面intent */
    fun getAppDetailSettingIntent(context: Context): Intent =
        Intent().apply {
            // The flag lets the intent start even when the context passed in is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // On API 9 and above the public details action is used with a package URI; for package
            // com.example.app the data is package:com.example.app. The else branch covers API 8
            // and below by naming the settings component and passing the package as an extra.
            // Together the two conditions cover every API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                data = Uri.fromParts("package", context.packageName, null)
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                action = Intent.ACTION_VIEW
                setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
        }

    fun refreshStatus() {
        val isBluetoothApp = isBluetooth()
        val isLocationApp = isLocationService()
        val isLocationPermissionApp = isLocation()

        // For example, with bluetooth on, location service off and permission granted, the button
        // stays disabled.
        tvNext?.isEnabled = isLocationPermissionApp && isLocationApp && isBluetoothApp

        // A finished row stops responding to taps, and a missing one stays tappable. In the
        // example above, only the second row is clickable.
        clClick1?.isClickable = !isBluetoothApp
        clClick2?.isClickable = !isLocationApp
        clClick3?.isClickable = !isLocationPermissionApp

        // icon_complete marks a finished item, and the blue arrow marks one the user still has to
        // open.
        setRightIcon(tvRight1, if (isBluetoothApp) {
            R.drawable.icon_complete
        } else {
            R.drawable.ic_icon_right_blue
        })
        setRightIcon(tvRight2, if (isLocationApp) {
            R.drawable.icon_complete
        } else {
            R.drawable.ic_icon_right_blue
        })
        setRightIcon(tvRight3, if (isLocationPermissionApp) {
            R.drawable.icon_complete
        } else {
            R.drawable.ic_icon_right_blue
        })

        tvRight1?.apply {
            // Finished rows get a translucent dark label with 已开启, and pending rows get the blue
            // label with 去开启.
            setTextColor(if (isBluetoothApp) {
                0x8C000000.toInt()
            } else {
                0xFF1A68D8.toInt()
            })
            setText(if (isBluetoothApp) {
                "已开启"
            } else {
                "去开启"
            })
        }

        tvRight2?.apply {
            setTextColor(if (isLocationApp) {
                0x8C000000.toInt()
            } else {
                0xFF1A68D8.toInt()
            })
            setText(if (isLocationApp) {
                "已开启"
            } else {
                "去开启"
            })
        }

        tvRight3?.apply {
            setTextColor(if (isLocationPermissionApp) {
                0x8C000000.toInt()
            } else {
                0xFF1A68D8.toInt()
            })
            setText(if (isLocationPermissionApp) {
                "已开启"
            } else {
                "去开启"
            })
        }

    }

    fun setRightIcon(
        textView: TextView?,
        drawableId: Int
    ) {
        // The 16dp bounds are required because setCompoundDrawables uses them as given.
        val drawable = resources.getDrawable(drawableId).apply {
            setBounds(0, 0, 16.dp, 16.dp)
        }
        textView?.compoundDrawablePadding = 4.dp
        // Only the end slot is filled, so each call replaces the previous status icon and clears
        // any start, top or bottom drawable.
        textView?.setCompoundDrawables(null, null, drawable, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This must match the single registration made in onViewCreated. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, and skipping this call would
        // leave the receiver calling refreshStatus after the view is gone.
        requireContext().unregisterReceiver(switchReceiver)
    }

    /**
     * A single property instance is needed so the same object is passed to registerReceiver and
     * unregisterReceiver.
     */
    val switchReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action

            // Any other action, or a null intent (which gives a null action), is ignored.
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED ||
                action == LocationManager.MODE_CHANGED_ACTION) {
                refreshStatus()
            }
        }
    }
}
