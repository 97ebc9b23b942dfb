package com.lorrero.app.ui.voicebox.tm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrero.app.R

/**
 * Last step (action_6_7): the speaker is bound to its room. "Done" closes the set-up.
 */
class BspConfigFragment7 : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bsp_config7, container, false)
        view.findViewById<TextView>(R.id.tv_next).setOnClickListener { requireActivity().finish() }
        return view
    }
}
