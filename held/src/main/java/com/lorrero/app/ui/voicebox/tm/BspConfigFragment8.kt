package com.lorrero.app.ui.voicebox.tm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.lorrero.app.R

/**
 * Provisioning failed (action_6_8). "Retry" goes back to putting the speaker in network-setting
 * mode (action_8_3, which hands step 3 its "retry" argument); "Exit" closes the set-up.
 */
class BspConfigFragment8 : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bsp_config8, container, false)
        view.findViewById<TextView>(R.id.tv_next).setOnClickListener {
            findNavController().navigate(BspConfigFragment8Directions.action83())
        }
        view.findViewById<TextView>(R.id.tv_exit).setOnClickListener { requireActivity().finish() }
        return view
    }
}
