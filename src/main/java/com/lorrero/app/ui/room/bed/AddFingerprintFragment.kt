/*
 * Drives a three-step fingerprint enrollment screen and then lets the user name the new
 * fingerprint. The fragment asks VirtualDeviceViewModel to start enrollment and keeps the returned
 * Fingerprint in a field. It then switches layouts as device push events arrive on actionData: a
 * success event updates the labels, and a failure event shows step three. Clicking the add frame
 * moves to step two, where the entered nickname is sent with the stored fingerprint id. Every step
 * method rewrites the visibility of the same step containers, status text and background image, so
 * the last one called sets the screen.
 */
package com.lorrero.app.ui.room.bed

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.emojiFilter
import cn.calterix.base.utils.getInputFilterSpace
import com.lorrero.app.R

class AddFingerprintFragment : Fragment() {


    /**
     * Set in onCreateView. Every later use goes through ?., so if it is null then no request is
     * made and no event is observed.
     */
    var virtualModel: VirtualDeviceViewModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        virtualModel = Vm(VirtualDeviceViewModel::class.java)
        return inflater.inflate(R.layout.fragment_add_fingerprint, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only whether this argument is non-empty matters: it decides at the end of this method
        // whether enrollment starts immediately.
        val event = arguments?.getString("event")
        // Limits the nickname to 6 characters, together with getInputFilterSpace() and
        // emojiFilter. Android runs each filter on every edit.
        requireView().findViewById<EditText>(R.id.et_fingerprint).filters = arrayOf(
            InputFilter.LengthFilter(6), getInputFilterSpace(),
            emojiFilter
        )

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Called before any listener is attached, so the screen starts on the step-one layout.
        stepOne()
        var fl__add_fingerprin = requireView().findViewById<FrameLayout>(R.id.fl_add_fingerprin)
        fl__add_fingerprin.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Example: the first click at t=1000 stores 1000. A click at 1500 gives 500, which is
            // not above 800, so it is ignored. A click at 1900 gives 900, which is accepted.
            if (currentTimeMillis - fl__add_fingerprin.lastClickTime > 800L || fl__add_fingerprin is Checkable) {
                fl__add_fingerprin.lastClickTime = currentTimeMillis
                stepTwo()
            }
        }

        var fl__cancel = requireView().findViewById<TextView>(R.id.tvCancel)
        fl__cancel.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - fl__cancel.lastClickTime > 800L || fl__cancel is Checkable) {
                fl__cancel.lastClickTime = currentTimeMillis
                // Uses the same action id that AddFingerprintFragmentDirections.addToFingerprint()
                // wraps.
                findNavController().navigate(R.id.add_to_fingerprint)
            }
        }

        var addFingerprint__confirm = requireView().findViewById<TextView>(R.id.tvConfirm)
        addFingerprint__confirm.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - addFingerprint__confirm.lastClickTime > 800L || addFingerprint__confirm is Checkable) {
                addFingerprint__confirm.lastClickTime = currentTimeMillis
                // Resets the UI before requesting a new enrollment, so the retry starts from the
                // in-progress state.
                stepOne()
                addFingerprint()
            }
        }

        var fingerPrint__confirm = requireView().findViewById<TextView>(R.id.confirm)
        fingerPrint__confirm.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - fingerPrint__confirm.lastClickTime > 800L || fingerPrint__confirm is Checkable) {
                fingerPrint__confirm.lastClickTime = currentTimeMillis
                val nickName = requireView().findViewById<EditText>(R.id.et_fingerprint)
                    .text.toString()
                    .trim()
                // The text is trimmed first, so input made only of spaces also counts as empty and
                // no rename request is sent.
                if (nickName.isEmpty()) {
                    SnackbarExtUtils.showTipView("请输入指纹备注名")
                    return@setOnClickListener
                }
                // Holds the result of the last addFingerprint() call. While it is null, pressing
                // confirm does nothing.
                fingerprint?.let {
                    virtualModel?.apply {
                        editNameFingerprint(
                            it.id,
                            nickName
                        )?.observe(
                            viewLifecycleOwner,
                            Observer {
                                // Navigates up on any emission, whatever value it carries.
                                findNavController().navigateUp()
                            }
                        )
                    }
                }
            }

        }



        virtualModel?.actionData?.observe(viewLifecycleOwner, Observer {
            // Only actions named "event" are handled. The cast to IotPushEvent throws
            // ClassCastException if such an action carries other data.
            if (it.action == "event") {
                val event = it.data as IotPushEvent
                when (event.identifier) {
                    "FpInputSuccess" -> {
                        requireView().findViewById<TextView>(R.id.tv_status).text = "指纹录入成功"
                        requireView().findViewById<FrameLayout>(R.id.fl_add_fingerprin).isClickable =
                            true
                        val fl_add_textView = requireView().findViewById<TextView>(R.id.tv_lock)
                        fl_add_textView.text = "  指纹录入完成"
                        val fingerCompletionFlag = fl_add_textView.resources.getDrawable(
                            R.drawable.icon_add_complete
                        )
                        fl_add_textView.setCompoundDrawablesWithIntrinsicBounds(
                            fingerCompletionFlag,
                            null,
                            null,
                            null
                        )
                        // 0xFF1A68D8 is too large for Int, so it is a Long literal. toInt() keeps
                        // the low 32 bits, giving the opaque ARGB color as a negative Int.
                        fl_add_textView.setTextColor(0xFF1A68D8.toInt())
                    }


                    "FpInputFail" -> {
                        // LiveData also delivers while the fragment is only STARTED. A failure
                        // arriving then is dropped, not shown.
                        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                            stepThree()
                            return@Observer
                        }
                    }
                }
            }
        })

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Starts enrollment without a user action when the caller passed a non-empty event
        // argument.
        if (!TextUtils.isEmpty(event))
            addFingerprint()
    }

    /**
     * Shows the in-progress state: only step one visible, status hidden and cleared, fingerprint
     * icon with in-progress text, and the add frame not clickable. The background image is preset
     * but hidden.
     */
    fun stepOne() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_step1).visible
        requireView().findViewById<ConstraintLayout>(R.id.cl_step2).gone
        requireView().findViewById<ConstraintLayout>(R.id.cl_step3).gone
        requireView().findViewById<TextView>(R.id.tv_status).gone
        requireView().findViewById<TextView>(R.id.tv_status).text = ""
        val add_fingerprint = requireView().findViewById<TextView>(R.id.tv_lock)
        // Set the left drawable
        add_fingerprint.setCompoundDrawablesWithIntrinsicBounds(
            add_fingerprint.resources.getDrawable(R.drawable.icon_fingerprint), null, null, null
        )
        add_fingerprint.text = "  指纹录入中..."
        requireView().findViewById<FrameLayout>(R.id.fl_add_fingerprin).isClickable = false
        requireView().findViewById<ImageView>(R.id.iv_bg).gone
        requireView().findViewById<ImageView>(R.id.iv_bg)
            .setImageResource(R.drawable.icon_fingerprint_whrite)


    }

    /**
     * Leaves the status text untouched, so it shows whatever the success event last wrote.
     */
    fun stepTwo() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_step1).gone
        requireView().findViewById<ConstraintLayout>(R.id.cl_step2).visible
        requireView().findViewById<ConstraintLayout>(R.id.cl_step3).gone
        requireView().findViewById<ImageView>(R.id.iv_bg).visible
        requireView().findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.icon_success)
        requireView().findViewById<TextView>(R.id.tv_status).visible
    }

    /**
     * Shows the failure layout with its status text and failure image.
     */
    fun stepThree() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_step1).gone
        requireView().findViewById<ConstraintLayout>(R.id.cl_step2).gone
        requireView().findViewById<ConstraintLayout>(R.id.cl_step3).visible
        requireView().findViewById<TextView>(R.id.tv_status).visible
        requireView().findViewById<TextView>(R.id.tv_status).text = "指纹录入失败"
        requireView().findViewById<ImageView>(R.id.iv_bg).visible
        requireView().findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.ic_failed)
    }

    /**
     * Each call observes a new LiveData from the view model. On every non-null result it stores
     * the fingerprint, resets to step one and, when no fingerprint came back, shows the returned
     * message.
     */
    fun addFingerprint() {
        virtualModel?.apply {
            addFingerprint()?.observe(
                viewLifecycleOwner,
                Observer {
                    it?.let {
                        fingerprint = it.data
                        stepOne()
                        if (it.data == null) {
                            SnackbarExtUtils.showTipView(it.msg)
                        }
                    }

                }
            )
        }
    }

    /**
     * Read by the confirm handler for the rename request, and replaced on each addFingerprint()
     * result.
     */
    var fingerprint: Fingerprint? = null


}
