/*
 * Shows a six-in-one sensor screen through DevBaseAct's hooks. initView sets the title and toolbar
 * buttons. initViewListener routes taps on the six reading rows (temperature, humidity, PM2.5,
 * CH2O, TVOC, CO2) to onClick, and initData blanks every reading. onSta and getLayoutId only give
 * the base class its status hook and layout.
 */
package com.lorrero.app.ui.room.alarm

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.calterix.base.data.model.home.CommonlyUsedDevice

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct

class SixAndOneActivity : DevBaseAct(), View.OnClickListener {

    companion object {
        val TAG = AlarmActivity::class.java.simpleName
        /**
         * Puts the device under the "keyDevice" extra; the Parcelable cast requires the passed
         * instance to implement Parcelable.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice):Intent {
            val intent = Intent(context,SixAndOneActivity::class.java).putExtra("keyDevice",device as Parcelable)
            return intent
        }
        fun generalIntent(context: Context):Intent {
            val intent = Intent(context,SixAndOneActivity::class.java)
            return intent
        }
    }

    override fun initView() {
        super.initView()

        // Sets the title text, then hides the text button and ivRefresh and shows ivMore.
        tvCenter?.text = "六合一传感器"
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.VISIBLE
        ivRefresh?.visibility = View.GONE

    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<LinearLayoutCompat>(R.id.llTemp).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llHumidity).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llPM25).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llCH2O).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llTVOC).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llCO2).setOnClickListener(this)

    }

    override fun initData() {
        super.initData()
        LogUtils.e("initData==>",device.toString())
        // Clears every level and value text, so each of the ten readings starts blank.
        findViewById<TextView>(R.id.tvTempValue).text = ""
        findViewById<TextView>(R.id.tvHumidity).text = ""
        findViewById<TextView>(R.id.tvPM25Level).text = ""
        findViewById<TextView>(R.id.tvPM25Value).text = ""
        findViewById<TextView>(R.id.tvCH2OLevel).text = ""
        findViewById<TextView>(R.id.tvCH2OValue).text = ""
        findViewById<TextView>(R.id.tvTVOCLevel).text = ""
        findViewById<TextView>(R.id.tvTVOCValue).text = ""
        findViewById<TextView>(R.id.tvCO2Level).text = ""
        findViewById<TextView>(R.id.tvCO2Value).text = ""
    }

    /**
     * Adds nothing to the base handling of the online flag.
     */
    override fun onSta(online: Boolean) {
        super.onSta(online)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_six_and_one
    }


    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.llTemp-> {

            }
            R.id.llHumidity-> {

            }
            R.id.llPM25-> {

            }
            R.id.llCH2O->{


            }
            R.id.llTVOC->{


            }
            R.id.llCO2->{

            }


        }
    }
}
