package com.lorrero.app.ui.voicebox.tm

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.R
import com.lorrero.ui.State
import com.lorrero.ui.background
import com.lorrero.ui.selector
import com.lorrero.ui.shape

class BspConfigFragment3 : Fragment() {
    /**
     * Null or empty means the normal first pass; any other value sends back navigation to step 1
     * instead of the previous screen.
     */
    val retry: String? by lazy {
        arguments?.getString("retry")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the callback is dropped when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Same branching as the toolbar click, so both back paths behave alike.
                    if (retry.isNullOrEmpty()) {
                        findNavController().navigateUp()
                    } else {
                        findNavController().navigate(R.id.action_3_1)
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bsp_config3, container, false)

        val tvComplete = view.findViewById<TextView>(R.id.tvComplete)

        val tvStep3 = view.findViewById<TextView>(R.id.tvStep3)

        val span = buildSpannedString {
            color(Color.BLACK) { append("长按设备顶部静音键3秒，直到出现语音提示：") }
            color(0xFF1A68D8.toInt()) {
                append("\"进入配网状态，请使用示例APP给我配网，预计需要1到3分钟\"")
            }
            color(Color.BLACK) { append("，开启设备配网模式。") }
        }

        tvStep3.text = span

        val tvNext = view.findViewById<TextView>(R.id.tvNext)

        tvNext.background {
            selector {
                // The selector matches the first state that fits, so the disabled entry must stay
                // before the default one.
                addState(State.ENABLED.not()) {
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
        tvComplete.setOnClickListener {
            tvComplete.isSelected = !tvComplete.isSelected
            // The next button is enabled only while the confirmation is selected.
            tvNext.isEnabled = tvComplete.isSelected
        }

        tvNext.setOnClickListener {
            if (tvComplete.isSelected) {
                findNavController().navigate(R.id.action_3_4)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<View>(com.dranovex.ez.R.id.toolbar)
        toolbar.setOnClickListener {
            val curClickTime = System.currentTimeMillis()
            //防止过快点击 0.8s
            if (curClickTime - toolbar.lastClickTime <= 800 && toolbar !is Checkable) {
                return@setOnClickListener
            }
            toolbar.lastClickTime = curClickTime
            // Throws if this view is not a Toolbar.
            toolbar as Toolbar

            if (retry.isNullOrEmpty()) {
                findNavController().navigateUp()
            } else {
                findNavController().navigate(R.id.action_3_1)
            }
        }
    }
}
