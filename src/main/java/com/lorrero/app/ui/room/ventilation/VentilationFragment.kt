/*
 * Shows a ventilation device's run mode, two step controls and five item rows, and keeps them in
 * step with the activity-scoped VentilationModel. When the model posts a "refresh" action, the
 * observer copies the device values in viewModel.hashMap into two parameter maps and a seed array,
 * then redraws the rows for the current run mode. User input goes back to the device in two ways.
 * Toggles and steps send a one-key JSON object through setDeviceProperty, and the time dialogs
 * send a whole parameter map through invokeService. The selected state of the two mode buttons is
 * shared by both paths: the refresh sets it first and reads it later, and every handler reads it
 * to choose which key to send.
 */
package com.lorrero.app.ui.room.ventilation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.ui.StepView
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.VentilationItemView

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialog

/**
 * Apart from the two maps and the seed array, state lives only in the views, mainly in which mode
 * button is selected, so a freshly inflated view shows layout defaults until the next refresh.
 */
class VentilationFragment : Fragment() {

    /**
     * This is assigned in onViewCreated before any listener is registered, so every handler below
     * finds it initialised; any read before that point would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VentilationModel
    /**
     * This holds the eight XfAuto* parameters as of the last refresh. The item3 and item4 dialogs
     * overwrite one key and send the whole map as SetAutoParams, so the untouched parameters are
     * resent at their refreshed values. Before the first refresh the map is empty and carries only
     * the edited key.
     */
    private val autoMap by lazy {
        HashMap<String, Any?>()
    }
    /**
     * This holds the fifteen XfManu* parameters as of the last refresh, in the same way. The item1
     * to item4 dialogs edit one key and send the whole map as SetManuParams.
     */
    private val manualMap by lazy {
        HashMap<String, Any?>()
    }
    /**
     * These are the values item1 to item4 seed their dialogs with, and each is 30 until a refresh
     * supplies one.
     */
    private val array by lazy {
        // Index 0 is seeded from XfManuAnionTime (item1), 1 from XfManuSterTime (item2), 2 from
        // XfAutoWarmTime (item3), and 3 from XfAutoAromaInterval or XfManuAromaInterval (item4).
        arrayOf(30, 30, 30, 30)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without a parent and returns the unattached root, which the fragment system
        // then adds to its container.
        return inflater.inflate(R.layout.fragment_ventilation, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to requireActivity() returns the one model instance shared by every fragment of
        // the same activity, so refresh actions posted elsewhere in that activity reach this
        // observer.
        ViewModelProviders.of(requireActivity()).get(VentilationModel::class.java)?.let { model ->
            viewModel = model
            with(model) {
                // Observing with viewLifecycleOwner drops the observer when the view is destroyed,
                // so requireView() inside it always has a view. Any action other than "refresh" is
                // ignored.
                actionData.observe(viewLifecycleOwner, Observer {
                    if (it.action == "refresh") {

                        // Each refresh replaces these entries rather than merging them. A key
                        // missing from hashMap becomes a null entry here, and it is no longer the
                        // value a previous refresh held.
                        autoMap["XfAutoAromaSw"] =
                            viewModel.hashMap["XfAutoAromaSw"] as String?
                        autoMap["XfAutoWarmSw"] =
                            viewModel.hashMap["XfAutoWarmSw"] as String?
                        autoMap["XfAutoHumSw"] =
                            viewModel.hashMap["XfAutoHumSw"] as String?
                        autoMap["XfAutoAntiHumSw"] =
                            viewModel.hashMap["XfAutoAntiHumSw"] as String?
                        autoMap["XfAutoWarmTime"] =
                            viewModel.hashMap["XfAutoWarmTime"] as String?
                        autoMap["XfAutoAromaInterval"] =
                            viewModel.hashMap["XfAutoAromaInterval"] as String?
                        autoMap["XfAutoHumPer"] =
                            viewModel.hashMap["XfAutoHumPer"] as String?
                        autoMap["XfAutoAntiHumPer"] =
                            viewModel.hashMap["XfAutoAntiHumPer"] as String?

                        manualMap["XfManuWindSpeed"] =
                            viewModel.hashMap["XfManuWindSpeed"] as String?
                        manualMap["XfManuCycleMode"] =
                            viewModel.hashMap["XfManuCycleMode"] as String?
                        manualMap["XfManuAnionSw"] =
                            viewModel.hashMap["XfManuAnionSw"] as String?
                        manualMap["XfManuSterSw"] =
                            viewModel.hashMap["XfManuSterSw"] as String?
                        manualMap["XfManuAromaSw"] =
                            viewModel.hashMap["XfManuAromaSw"] as String?
                        manualMap["XfManuWarmSw"] =
                            viewModel.hashMap["XfManuWarmSw"] as String?
                        manualMap["XfManuHumSw"] =
                            viewModel.hashMap["XfManuHumSw"] as String?
                        manualMap["XfManuAntiHumSw"] =
                            viewModel.hashMap["XfManuAntiHumSw"] as String?
                        manualMap["XfManuAnionTime"] =
                            viewModel.hashMap["XfManuAnionTime"] as String?
                        manualMap["XfManuSterTime"] =
                            viewModel.hashMap["XfManuSterTime"] as String?
                        manualMap["XfManuWarmTime"] =
                            viewModel.hashMap["XfManuWarmTime"] as String?
                        manualMap["XfManuAromaInterval"] =
                            viewModel.hashMap["XfManuAromaInterval"] as String?
                        manualMap["XfManuHumPer"] =
                            viewModel.hashMap["XfManuHumPer"] as String?
                        manualMap["XfManuAntiHumPer"] =
                            viewModel.hashMap["XfManuAntiHumPer"] as String?
                        manualMap["XfManuToAutoEnable"] =
                            viewModel.hashMap["XfManuToAutoEnable"] as String?

                        viewModel.hashMap["XfRunMode"]?.let { it1 ->

                            when (it1) {
                                "0" -> {
                                    // Run mode "0" selects neither mode button, enables both step
                                    // controls, disables items 1 to 4 and hides item5. Any other
                                    // XfRunMode value, or a missing one, leaves the selection as
                                    // the last refresh or tap set it.
                                    requireView().findViewById<LinearLayout>(R.id.btn_auto_mode)
                                        .isSelected = false
                                    requireView().findViewById<LinearLayout>(R.id.btn_manual_mode)
                                        .isSelected = false

                                    requireView().findViewById<StepView>(R.id.svmode1).isEnabled =
                                        true
                                    requireView().findViewById<StepView>(R.id.svmode2).isEnabled =
                                        true

                                    requireView().findViewById<VentilationItemView>(R.id.item1).isEnabled =
                                        false
                                    requireView().findViewById<VentilationItemView>(R.id.item2).isEnabled =
                                        false
                                    requireView().findViewById<VentilationItemView>(R.id.item3).isEnabled =
                                        false
                                    requireView().findViewById<VentilationItemView>(R.id.item4).isEnabled =
                                        false
                                    requireView().findViewById<VentilationItemView>(R.id.item5)
                                        .gone

                                }
                                "1" -> {
                                    // Run mode "1" selects only the manual button, disables both
                                    // step controls, enables items 1 to 4 and shows item5, the
                                    // only mode where item5 is visible.
                                    requireView().findViewById<LinearLayout>(R.id.btn_auto_mode)
                                        .isSelected = false
                                    requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected =
                                        true
                                    requireView().findViewById<StepView>(R.id.svmode1).isEnabled =
                                        false
                                    requireView().findViewById<StepView>(R.id.svmode2).isEnabled =
                                        false

                                    requireView().findViewById<VentilationItemView>(R.id.item1).isEnabled =
                                        true
                                    requireView().findViewById<VentilationItemView>(R.id.item2).isEnabled =
                                        true
                                    requireView().findViewById<VentilationItemView>(R.id.item3).isEnabled =
                                        true
                                    requireView().findViewById<VentilationItemView>(R.id.item4).isEnabled =
                                        true
                                    requireView().findViewById<VentilationItemView>(R.id.item5)
                                        .visible
                                }
                                "2" -> {

                                    // Run mode "2" selects only the auto button and keeps both
                                    // step controls enabled.
                                    requireView().findViewById<LinearLayout>(R.id.btn_auto_mode)
                                        .isSelected = true
                                    requireView().findViewById<LinearLayout>(R.id.btn_manual_mode)
                                        .isSelected = false

                                    requireView().findViewById<StepView>(R.id.svmode1).isEnabled =
                                        true
                                    requireView().findViewById<StepView>(R.id.svmode2).isEnabled =
                                        true

                                    // In mode "2", items 1 and 2 are pinned to a fixed 480-minute
                                    // label, checked and disabled. The later XfManuAnionTime and
                                    // XfManuSterTime blocks skip their label while auto is
                                    // selected, so this text stays, though array[0] and array[1]
                                    // still take the device values.
                                    requireView().findViewById<VentilationItemView>(R.id.item1)
                                        .apply {
                                            item_sub_text.text = "480分钟"
                                            item_switch.isChecked = true
                                            isEnabled = false
                                        }
                                    requireView().findViewById<VentilationItemView>(R.id.item2)
                                        .apply {
                                            item_sub_text.text = "480分钟"
                                            item_switch.isChecked = true
                                            isEnabled = false
                                        }
                                    requireView().findViewById<VentilationItemView>(R.id.item3).isEnabled =
                                        true
                                    requireView().findViewById<VentilationItemView>(R.id.item4).isEnabled =
                                        true

                                    requireView().findViewById<VentilationItemView>(R.id.item5)
                                        .gone
                                }
                            }
                        }

                        // Every block from here on reads the mode-button selection just set above,
                        // so they must stay after the XfRunMode switch or they would act on the
                        // previous mode. Item3's label and array[2] come only from XfAutoWarmTime
                        // in every mode, and XfManuWarmTime only reaches manualMap. toInt()
                        // expects a numeric string and throws NumberFormatException otherwise.
                        viewModel.hashMap["XfAutoWarmTime"]?.let {

                            array[2] = it.toInt()
                            requireView().findViewById<VentilationItemView>(R.id.item3).apply {
                                item_sub_text.text = "${it}分钟"
                                item_next.visible
                            }
                        }
                        viewModel.hashMap["XfAutoWarmSw"]?.let {
                            requireView().findViewById<VentilationItemView>(R.id.item3).apply {
                                // The auto switch value is applied only while auto is selected. In
                                // mode "0" neither the auto nor the manual block touches item3's
                                // switch.
                                if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                                    item_switch.isChecked = it == "1"
                                }
                            }
                        }

                        viewModel.hashMap["XfAutoAromaInterval"]?.let {
                            // This sets array[3] and item4's label from the auto interval in every
                            // mode. The XfManuAromaInterval block below replaces both whenever
                            // auto is not selected.
                            array[3] = it.toInt()
                            requireView().findViewById<VentilationItemView>(R.id.item4).apply {
                                item_sub_text.text = "${it}分钟"
                                item_next.visible
                            }
                        }
                        viewModel.hashMap["XfAutoAromaSw"]?.let {
                            requireView().findViewById<VentilationItemView>(R.id.item4).apply {
                                if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                                    item_switch.isChecked = it == "1"
                                }
                            }

                        }
                        // The test is "auto not selected" rather than "manual selected", so in
                        // mode "0" the manual anion time is still shown on item1 and seeds its
                        // dialog.
                        viewModel.hashMap["XfManuAnionTime"]?.let {
                            array[0] = it.toInt()
                            requireView().findViewById<VentilationItemView>(R.id.item1).apply {
                                if (!requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                                    item_sub_text.text = "${it}分钟"
                                    item_next.visible
                                }
                            }
                        }
                        // Unlike the time above, the switch is set only in manual mode, so in mode
                        // "0" item1 shows the time but keeps whatever switch state it had.
                        viewModel.hashMap["XfManuAnionSw"]?.let {

                            requireView().findViewById<VentilationItemView>(R.id.item1).apply {
                                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
                                    item_switch.isChecked = it == "1"
                                }
                            }
                        }
                        // Same rule as item1: the label shows outside auto mode, while array[1] is
                        // updated in every mode for the dialog seed.
                        viewModel.hashMap["XfManuSterTime"]?.let {

                            array[1] = it.toInt()
                            requireView().findViewById<VentilationItemView>(R.id.item2).apply {
                                if (!requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                                    item_sub_text.text = "${it}分钟"
                                    item_next.visible
                                }
                            }
                        }
                        viewModel.hashMap["XfManuSterSw"]?.let {
                            requireView().findViewById<VentilationItemView>(R.id.item2).apply {
                                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
                                    item_switch.isChecked = it == "1"
                                }
                            }
                        }

                        // Item3's switch comes from XfAutoWarmSw in auto mode and from
                        // XfManuWarmSw in manual mode, and it is left alone in mode "0".
                        viewModel.hashMap["XfManuWarmSw"]?.let {
                            requireView().findViewById<VentilationItemView>(R.id.item3).apply {
                                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
                                    item_switch.isChecked = it == "1"
                                }
                            }
                        }
                        // This runs after XfAutoAromaInterval and skips itself while auto is
                        // selected, so in auto mode item4 keeps the auto interval.
                        viewModel.hashMap["XfManuAromaInterval"]?.let {
                            if (!requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                                array[3] = it.toInt()
                                requireView().findViewById<VentilationItemView>(R.id.item4).apply {
                                    item_sub_text.text = "${it}分钟"
                                    item_next.visible
                                }
                            }
                        }
                        // Item4's switch follows the same split between XfAutoAromaSw and
                        // XfManuAromaSw.
                        viewModel.hashMap["XfManuAromaSw"]?.let {
                            requireView().findViewById<VentilationItemView>(R.id.item4).apply {
                                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
                                    item_switch.isChecked = it == "1"
                                }
                            }
                        }

                        // Item5's switch is applied in every mode, including modes "0" and "2"
                        // where item5 is hidden, so it is already correct when mode "1" shows it.
                        viewModel.hashMap["XfManuToAutoEnable"]?.let {


                            requireView().findViewById<VentilationItemView>(R.id.item5)
                                .apply {
                                    item_switch.isChecked = it == "1"
                                }

                        }

                        // Both wind-speed blocks write svmode2, and the manual block runs second,
                        // so outside auto mode XfManuWindSpeed wins when both are present. With
                        // auto selected both pin the progress to 0. Device speed "2", for example,
                        // becomes progress 1, and a value outside "1" to "3" leaves the progress
                        // unchanged.
                        viewModel.hashMap["XfAutoWindSpeed"]?.let { str ->
                            if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected)
                                requireView().findViewById<StepView>(R.id.svmode2).setProgress(
                                    0
                                )
                            else
                                when (str) {
                                    "1" -> requireView().findViewById<StepView>(R.id.svmode2)
                                        .setProgress(0)
                                    "2" -> requireView().findViewById<StepView>(R.id.svmode2)
                                        .setProgress(1)
                                    "3" -> requireView().findViewById<StepView>(R.id.svmode2)
                                        .setProgress(2)

                                }

                        }

                        // The mapping is the same as for XfAutoWindSpeed: speed "1" to "3" becomes
                        // progress 0 to 2, the inverse of the +1 in the svmode2 listener.
                        viewModel.hashMap["XfManuWindSpeed"]?.let { str ->
                            if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected)
                                requireView().findViewById<StepView>(R.id.svmode2).setProgress(
                                    0
                                )
                            else
                                when (str) {
                                    "1" -> requireView().findViewById<StepView>(R.id.svmode2)
                                        .setProgress(0)
                                    "2" -> requireView().findViewById<StepView>(R.id.svmode2)
                                        .setProgress(1)
                                    "3" -> requireView().findViewById<StepView>(R.id.svmode2)
                                        .setProgress(2)

                                }
                        }

                        // Unlike wind speed, the cycle mode is used directly as the step index,
                        // and the svmode1 listener sends the step unchanged. A device value of "2"
                        // therefore shows as step 2 and is sent back as 2.
                        viewModel.hashMap["XfManuCycleMode"]?.let { str ->
                            if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected)
                                requireView().findViewById<StepView>(R.id.svmode1).setProgress(
                                    0
                                )
                            else
                                requireView().findViewById<StepView>(R.id.svmode1).setProgress(
                                    str.toInt()
                                )


                        }
                    }

                })
            }


        }


        // A tap flips this button, clears the manual button on screen, and sends only
        // XfAutoModeSw. For example, tapping an unselected auto button selects it and sends
        // {"XfAutoModeSw":1}, and tapping it again sends {"XfAutoModeSw":0}.
        requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected =
                !requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected
            requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected = false

            // The 1 or 0 is read after the toggle above, so it reflects the new selection and not
            // the old one.
            viewModel?.setDeviceProperty(
                items = """{"XfAutoModeSw":${if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) 1 else 0}}"""
            )?.observe(viewLifecycleOwner, Observer {
                // Each tap observes the result object returned for that call, and a non-null
                // result is shown as a tip.
                if (it != null) SnackbarExtUtils.showTipView(it)

            })
        }
        // This mirrors the auto button. It flips manual, clears auto on screen and sends only
        // XfManuModeSw, so after these handlers at most one mode button is ever selected.
        requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected =
                !requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected
            requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected = false

            viewModel?.setDeviceProperty(
                items = """{"XfManuModeSw":${if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) 1 else 0}}"""
            )?.observe(viewLifecycleOwner, Observer {
                if (it != null) SnackbarExtUtils.showTipView(it)

            })
        }

        // The step index goes out unchanged. Step 2, for example, sends {"XfManuCycleMode":2}.
        requireView().findViewById<StepView>(R.id.svmode1).setListener {
            viewModel?.setDeviceProperty(
                items = """{"XfManuCycleMode":${it}}"""
            )?.observe(viewLifecycleOwner, Observer {
                if (it != null) SnackbarExtUtils.showTipView(it)

            })
        }
        // This converts the StepView step 0 to 2 into speed 1 to 3, matching how a refresh
        // converts the device speed "1" to "3" into progress 0 to 2.
        requireView().findViewById<StepView>(R.id.svmode2).setListener {

            viewModel?.setDeviceProperty(
                items = """{"XfManuWindSpeed":${it + 1}}"""
            )?.observe(viewLifecycleOwner, Observer {
                if (it != null) SnackbarExtUtils.showTipView(it)

            })

        }
        requireView().findViewById<VentilationItemView>(R.id.item1).apply {
            // Item1's switch sends only while manual is selected, writing the switch's isChecked
            // value at the time of the click as 1 or 0. In any other mode nothing is sent.
            item_switch.setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected)
                    viewModel?.setDeviceProperty(
                        items = """{"XfManuAnionSw":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)

                    })

            }
        }
        // Item2 follows the same manual-only rule for XfManuSterSw.
        requireView().findViewById<VentilationItemView>(R.id.item2).apply {
            item_switch.setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected)
                    viewModel?.setDeviceProperty(
                        items = """{"XfManuSterSw":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)

                    })

            }
        }
        // Item3 sends XfAutoWarmSw while auto is selected and XfManuWarmSw while manual is
        // selected. Because the mode buttons exclude each other, at most one of the two calls
        // runs, and in mode "0" neither does.
        requireView().findViewById<VentilationItemView>(R.id.item3).apply {
            item_switch.setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected)
                    viewModel?.setDeviceProperty(
                        items = """{"XfAutoWarmSw":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)

                    })
                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected)

                    viewModel?.setDeviceProperty(
                        items = """{"XfManuWarmSw":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)

                    })

            }
        }

        // Item4 uses the same auto-or-manual split for the aroma switches.
        requireView().findViewById<VentilationItemView>(R.id.item4).apply {
            item_switch.setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected)
                    viewModel?.setDeviceProperty(
                        items = """{"XfAutoAromaSw":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)

                    })
                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected)
                    viewModel?.setDeviceProperty(
                        items = """{"XfManuAromaSw":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)

                    })

            }
        }
        // Item5's switch sends XfManuToAutoEnable only in manual mode, which is also the only mode
        // in which the refresh shows it.
        requireView().findViewById<VentilationItemView>(R.id.item5).apply {
            item_switch.setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected)
                    viewModel?.setDeviceProperty(
                        items = """{"XfManuToAutoEnable":${if (item_switch.isChecked) 1 else 0}}"""
                    )?.observe(viewLifecycleOwner, Observer {
                        if (it != null) SnackbarExtUtils.showTipView(it)
                    })


            }
        }

        // Tapping the row itself, rather than its switch, opens a TipDialog seeded with array[0].
        // On confirm, the chosen value is written into manualMap and the whole map goes out as
        // SetManuParams.
        requireView().findViewById<VentilationItemView>(R.id.item1).apply {

            setOnClickListener {
                val currentClickTime = System.currentTimeMillis()
                //两次点击按钮之间的点击间隔不能少于800毫秒
                val isClickable = currentClickTime - lastClickTime > 800 || (this as View) is Checkable
                if (isClickable) {
                    // lastClickTime moves only on accepted taps, so a run of rejected taps does
                    // not push the window further out.
                    lastClickTime = currentClickTime
                    TipDialog(this@VentilationFragment.requireContext()) {
                        // The value is stored as a string, like the refreshed values. array[0] is
                        // not updated here, so reopening the dialog before the next refresh starts
                        // again from the refreshed time.
                        manualMap["XfManuAnionTime"] =
                            it.toString()
                        viewModel?.invokeService(
                            identifier = "SetManuParams",
                            args = GsonUtils.toJson(manualMap)
                        )
                            ?.observe(viewLifecycleOwner, Observer {
                                if (it != null) SnackbarExtUtils.showTipView(it)

                            })

                    }.updateText(array[0]).show()
                }
            }
        }
        // Item2 has the same flow as item1, editing XfManuSterTime and seeding the dialog from
        // array[1].
        requireView().findViewById<VentilationItemView>(R.id.item2).apply {
            setOnClickListener {
                val currentClickTime = System.currentTimeMillis()
                //两次点击按钮之间的点击间隔不能少于800毫秒
                val isClickable = currentClickTime - lastClickTime > 800 || (this as View) is Checkable
                if (isClickable) {
                    lastClickTime = currentClickTime
                    TipDialog(this@VentilationFragment.requireContext()) {
                        manualMap["XfManuSterTime"] =
                            it.toString()
                        viewModel?.invokeService(
                            identifier = "SetManuParams",
                            args = GsonUtils.toJson(manualMap)
                        )
                            ?.observe(viewLifecycleOwner, Observer {
                                if (it != null) SnackbarExtUtils.showTipView(it)

                            })

                    }.updateText(array[1]).show()
                }
            }
        }
        // Item3's dialog is seeded from array[2], which always holds the auto warm time.
        requireView().findViewById<VentilationItemView>(R.id.item3).apply {
            setOnClickListener {
                val currentClickTime = System.currentTimeMillis()
                //两次点击按钮之间的点击间隔不能少于800毫秒
                val isClickable = currentClickTime - lastClickTime > 800 || (this as View) is Checkable
                if (isClickable) {

                    lastClickTime = currentClickTime
                    TipDialog(this@VentilationFragment.requireContext()) {

                        // The mode is checked when the dialog is confirmed, not when it opens.
                        // Tapping a mode button while the dialog is open changes which map and
                        // service receive the value, and in mode "0" the value is dropped.
                        if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                            autoMap["XfAutoWarmTime"] =
                                it.toString()
                            viewModel?.invokeService(
                                identifier = "SetAutoParams",
                                args = GsonUtils.toJson(autoMap)
                            )
                                ?.observe(viewLifecycleOwner, Observer {
                                    if (it != null) SnackbarExtUtils.showTipView(it)

                                })
                        }
                        if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
                            manualMap["XfManuWarmTime"] =
                                it.toString()
                            viewModel?.invokeService(
                                identifier = "SetManuParams",
                                args = GsonUtils.toJson(manualMap)
                            )
                                ?.observe(viewLifecycleOwner, Observer {
                                    if (it != null) SnackbarExtUtils.showTipView(it)

                                })
                        }

                    }.updateText(array[2]).show()
                }
            }
        }
        // Item4's dialog is seeded from array[3]. After a refresh that holds the auto interval in
        // auto mode and the manual interval otherwise, so the seed matches the map the confirm
        // will write to, as long as the mode is not changed in between.
        requireView().findViewById<VentilationItemView>(R.id.item4).apply {
            setOnClickListener {
                val currentClickTime = System.currentTimeMillis()
                //两次点击按钮之间的点击间隔不能少于800毫秒
                val isClickable = currentClickTime - lastClickTime > 800 || (this as View) is Checkable
                if (isClickable) {

                    lastClickTime = currentClickTime
                    TipDialog(this@VentilationFragment.requireContext()) {

                        // Like item3, the confirm sends only to the parameter set of the mode
                        // selected at confirm time: SetAutoParams with the new
                        // XfAutoAromaInterval, or SetManuParams with the new XfManuAromaInterval.
                        if (requireView().findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
                            autoMap["XfAutoAromaInterval"] =
                                it.toString()
                            viewModel?.invokeService(
                                identifier = "SetAutoParams",
                                args = GsonUtils.toJson(autoMap)
                            )
                                ?.observe(viewLifecycleOwner, Observer {
                                    if (it != null) SnackbarExtUtils.showTipView(it)

                                })
                        }
                        if (requireView().findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
                            manualMap["XfManuAromaInterval"] =
                                it.toString()
                            viewModel?.invokeService(
                                identifier = "SetManuParams",
                                args = GsonUtils.toJson(manualMap)
                            )
                                ?.observe(viewLifecycleOwner, Observer {
                                    if (it != null) SnackbarExtUtils.showTipView(it)

                                })
                        }

                    }.updateText(array[3]).show()
                }
            }
        }
    }

}
