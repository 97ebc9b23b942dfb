/*
 * Shows a wardrobe's air quality grade, temperature, humidity and PM2.5 from an AirQualityDataA.
 * onViewCreated calls bindData once the view exists. bindData can be called again after pageData
 * changes to refresh the text.
 */
package com.lorrero.app.ui.room.smartWardrobe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.lorrero.app.R

class AirQualityFragmentA : Fragment() {

    var pageData: AirQualityDataA? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.page_wardrobe_1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }

    /**
     * Uses requireView, so it throws if called before the view is created or after it is
     * destroyed. A null pageData leaves the views unchanged.
     */
    fun bindData(){
        pageData?.let {
            val tvAirQuality: TextView = requireView().findViewById(R.id.tvAirQuality)
            // Maps the grade code: "0" shows 优, "2" shows 差, and anything else, including the "--"
            // default, shows 良.
            tvAirQuality.text = when (it.YgAirQuality) {
                "0" -> "优"
                "2" -> "差"
                else -> "良"
            }
            requireView().findViewById<TextView>(R.id.tvTemp).text = "${it.YgEnvTemp}℃"
            requireView().findViewById<TextView>(R.id.tvShiDu).text = "${it.YgEnvHum}%"
            requireView().findViewById<TextView>(R.id.tvP25).text = "${it.YgEnvPM25}ug/m3"
        }
    }

}
