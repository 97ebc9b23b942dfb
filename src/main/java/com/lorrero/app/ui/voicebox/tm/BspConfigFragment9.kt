package com.lorrero.app.ui.voicebox.tm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrero.app.R

/**
 * Shown when the home list answers 047660101 (action_1_9): the speaker can't be set up from this
 * account. "OK" closes the set-up.
 */
class BspConfigFragment9 : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bsp_config9, container, false)
        view.findViewById<TextView>(R.id.tv_next).setOnClickListener { requireActivity().finish() }
        return view
    }
}
