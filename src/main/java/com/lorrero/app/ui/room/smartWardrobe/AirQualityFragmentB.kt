/*
 * Shows one pager page of air readings, filling three text views with TVOC and CH2O in ug/m3 and
 * CO2 in ppm from pageData. The caller sets pageData before the view exists, and onViewCreated
 * then binds it once.
 */
package com.lorrero.app.ui.room.smartWardrobe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrero.app.R

class AirQualityFragmentB : Fragment() {
    var pageData: AirQualityDataB? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.page_wardrobe_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }


    /**
     * Does nothing while pageData is null, and view!! requires that the fragment's view has been
     * created.
     */
    fun bindData() {
        pageData?.let {
            view!!.findViewById<TextView>(R.id.tvTVOC).text = "${it.YgEnvTVOC}ug/m3"
            view!!.findViewById<TextView>(R.id.tvJiaQuan).text = "${it.YgEnvCH2O}ug/m3"
            view!!.findViewById<TextView>(R.id.tvCO2).text = "${it.YgEnvCO2}ppm"
        }
    }

}
