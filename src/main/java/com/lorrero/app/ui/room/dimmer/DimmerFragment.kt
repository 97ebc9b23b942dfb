/*
 * Shows and controls one dimmer light loop from a switch attribute and a brightness attribute,
 * showing on/off text and an image, and hosting an option list adapter that reports toggles,
 * finished brightness drags and nickname edits back here. Each user action goes through
 * DimmerFragmentViewMode as an observed LiveData that drives the loading indicator and an error
 * tip. Property changes arriving in onPropertiesChanged update the two shared attribute objects in
 * place and refresh the list, so the adapter and this fragment read the same values.
 */
package com.lorrero.app.ui.room.dimmer

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.BoxProperties
import cn.calterix.base.data.model.room.DataSpecs
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.SoftKeyboardStateHelper
import com.lorrero.app.R

private const val ARG_KEY_POSITION = "position"

private const val ARG_KEY_BRIGHTNESS = "Brightness"

private const val ARG_KEY_LightSwitch = "LightSwitch"

/**
 * STATE_CLOSE is matched against the switch value for the display, while the _VALUE pair is what
 * the brightness value is set to; both closed forms are "0".
 */
const val STATE_CLOSE = "0"

const val STATE_OPEN = "1"

const val STATE_CLOSE_VALUE = "0"

const val STATE_OPEN_VALUE = "100"

class DimmerFragment : BaseFg(), DeviceMonitor.PropertiesMonitor, DimmerOptionAdapter.OnRangeSeekBarChange, DimmerOptionAdapter.OnAttrNickNameChanged, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Created in initData for each new view, because requireView() throws until the view exists and
     * the helper must follow the current layout.
     */
    private lateinit var softKeyboardStateHelper: SoftKeyboardStateHelper
    companion object {
        /**
         * Carries the loop position and both attributes in the arguments; initData unwraps both
         * parcelables with !!, so a fragment built without them fails when its view is set up.
         */
        fun create(
            position: Int,
            brightness: DeviceAttrBeanItem,
            lightSwitch: DeviceAttrBeanItem
        ) =
            DimmerFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_KEY_POSITION, position)
                    putParcelable(ARG_KEY_BRIGHTNESS, brightness)
                    putParcelable(ARG_KEY_LightSwitch, lightSwitch)
                }
            }
    }


    /**
     * Created together with the fragment object, so its requests live as long as this instance.
     */
    private val viewModel: DimmerFragmentViewMode = DimmerFragmentViewMode()
    private var position = 0
    /**
     * Spec entry whose value matched the switch value when the view was set up; null if none
     * matched.
     */
    private var dataSpecs: DataSpecs? = null
    @Volatile
    private lateinit var brightness: DeviceAttrBeanItem
    @Volatile
    private lateinit var lightSwitch: DeviceAttrBeanItem


    /**
     * Set only when the box-properties request succeeds; stays null while loading or after an
     * error.
     */
    private var boxProperties: BoxProperties? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_dimmer
    }

    override fun initData() {
        super.initData()
        // If arguments are missing nothing is assigned, and the first read of brightness or
        // lightSwitch then throws because both are lateinit.
        arguments?.let {
            position = it.getInt(ARG_KEY_POSITION)
            brightness = it.getParcelable<DeviceAttrBeanItem>(ARG_KEY_BRIGHTNESS)!!
            lightSwitch = it.getParcelable<DeviceAttrBeanItem>(ARG_KEY_LightSwitch)!!
        }
        loadAttrDesc()
        softKeyboardStateHelper = SoftKeyboardStateHelper(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
        softKeyboardStateHelper.addSoftKeyboardStateListener(this)
        dataSpecs = getDeviceStatusName()?.also {
            bindStateInfo(it.name, it.value)
        }
        // The adapter receives the same attribute objects that the change handlers mutate, so
        // notifyDataSetChanged there is enough to show new values; the trailing lambda is the
        // toggle action.
        val adapter = DimmerOptionAdapter(
            this,
            position,
            brightness,
            lightSwitch
        ) {
           switchState()
        }
        adapter.onRangeSeekBarChange = this
        adapter.onAttrNickNameChanged = this
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    override fun onDestroyView() {
        super.onDestroyView()
        softKeyboardStateHelper.removeSoftKeyboardStateListener(this)
    }
    /**
     * Only value decides the display: "0" shows the closed text and turned-off image, while any
     * other value, such as "1" or a brightness of "45", shows the open text and warm image.
     */
    private fun bindStateInfo(name: String, value: String) {

        when (value) {
            STATE_CLOSE -> {
                requireView().findViewById<TextView>(R.id.tvState).setText(R.string.close)
                requireView().findViewById<ImageView>(R.id.ivState)
                    .setImageResource(R.drawable.devicepage_pic_light_turnoff)
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvState).setText(R.string.open)
                requireView().findViewById<ImageView>(R.id.ivState)
                    .setImageResource(R.drawable.devicepage_pic_light_turnon_warm)

            }
        }

    }

    /**
     * Linear search for the first spec whose value equals the switch's current value, so a value
     * of "1" picks the spec listed for "1"; returns null if the list is empty or nothing matches,
     * and then no state is bound at setup.
     */
    private fun getDeviceStatusName(): DataSpecs? {
        for (dataSpecs in lightSwitch.dataSpecsList) {
            dataSpecs.run {
                if (value == lightSwitch.deviceAttrValue){
                    return dataSpecs
                }
            }
        }
        return null
    }

    private fun loadAttrDesc() {
        // Observed with the fragment as lifecycle owner; only success stores a result, and an
        // error shows a tip.
        viewModel.getBoxProperties(lightSwitch).observe(this) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    boxProperties = resource.data
                }
                Status.LOADING -> {

                }
                Status.ERROR -> SnackbarExtUtils.showTipView(R.string.command_operation_failed)
                else -> {}
            }
        }
    }

    /**
     * The view model picks on or off from the switch's current value. LOADING shows the loading
     * indicator, and both SUCCESS and ERROR dismiss it, with a tip on error. The shown state
     * changes only when a property change arrives.
     */
    private fun switchState() {
        viewModel.switchState(lightSwitch, position)
            .observe(
                this
            ) { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(R.string.command_operation_failed)
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    else -> {}
                }

            }
    }



    //监听
    override fun onPropertiesChanged(changedProperties: DeviceChangeProperties) {
        // Routes by attribute key, and a change whose key matches neither attribute is ignored. If
        // both keys were equal, only the brightness branch would run.
        when (changedProperties.deviceAttrKey) {
            brightness.deviceAttrKey -> handlerBrightnessChange(changedProperties)

            lightSwitch.deviceAttrKey -> handlerLightSwitchChange(changedProperties)

        }
    }

    private fun handlerLightSwitchChange(changedProperties: DeviceChangeProperties) {
        // Stops early, before any attribute is touched, when tvState is not found.
        requireView().findViewById<TextView>(R.id.tvState) ?: return
        lightSwitch.deviceAttrValue = changedProperties.deviceAttrValue
        // Keeps brightness in step with the switch: a switch value of "1" sets brightness to "100"
        // and "0" sets it to "0", and any value other than "0" counts as on.
        brightness.deviceAttrValue = if (changedProperties.deviceAttrValue != STATE_CLOSE_VALUE) STATE_OPEN_VALUE else STATE_CLOSE_VALUE
        bindStateInfo(changedProperties.deviceAttrName, changedProperties.deviceAttrValue)
        ((requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter) as DimmerOptionAdapter).notifyDataSetChanged()
    }

    private fun handlerBrightnessChange(changedProperties: DeviceChangeProperties) {
        requireView().findViewById<TextView>(R.id.tvState) ?: return
        brightness.deviceAttrValue = changedProperties.deviceAttrValue
        // The new brightness value also drives the state label, so a brightness of "0" shows
        // closed and anything else shows open.
        bindStateInfo(changedProperties.deviceAttrName, changedProperties.deviceAttrValue)
        ((requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter) as DimmerOptionAdapter).notifyDataSetChanged()
    }

    /**
     * Called by the adapter once a drag ends. roundToInt is sent unchanged for this fragment's
     * loop position, and the parameters are the adapter's items, which shadow the fields of the
     * same names.
     */
    override fun onBrightnessChangeFinish(
        roundToInt: Int,
        lightSwitch: DeviceAttrBeanItem,
        brightness: DeviceAttrBeanItem
    ) {
        viewModel.changeBrightness(roundToInt, brightness, lightSwitch, position)
            .observe(this
            ) { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView(R.string.command_operation_failed)
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    else -> {}
                }
            }
    }

    /**
     * Forwards keyboard visibility to the adapter; the cast assumes the list still holds the
     * adapter set in initData.
     */
    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        ((requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter) as DimmerOptionAdapter).onSoftKeyboardOpened()
    }

    override fun onSoftKeyboardClosed() {
        ((requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter) as DimmerOptionAdapter).onSoftKeyboardClosed()
    }

    /**
     * Renames the local switch item first, then notifies the host only when it is a
     * MultiChannelDimmerActivity; other hosts get no notice.
     */
    override fun onAttrNickNameChanged(nickName: String) {
        val activity = requireActivity()
        lightSwitch.deviceAttrName = nickName
        if (activity is MultiChannelDimmerActivity) activity.notifyLightSwitchName(nickName, position)
    }
}
