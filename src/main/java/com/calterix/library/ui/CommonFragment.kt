/*
 * Base fragment that inflates the layout named by layoutId and gives access to view models owned
 * by the host activity.
 */
package com.calterix.library.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.calterix.library.model.viewmodel.CommonModel

/**
 * 公共类fragment
 */
abstract class CommonFragment : Fragment() {


    abstract val layoutId: Int

    /**
     * Passing false keeps the view unattached, because the fragment manager adds it to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(layoutId, container, false)

    /**
     * Scoped to requireActivity(), so every fragment in one activity gets the same instance per
     * class, which the activity also sees.
     */
    fun <T : CommonModel> viewModel(clazz: Class<T>) =
        ViewModelProviders.of(requireActivity()).get(clazz)
}
