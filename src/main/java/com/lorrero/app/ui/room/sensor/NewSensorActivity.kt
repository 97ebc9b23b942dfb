/*
 * Shows a room air sensor's readings. onViewCreated sets up the layout with placeholder values and
 * wires each tile to open SensorTableActivity for one attribute, and onDeviceAttr fills in
 * readings as attribute maps arrive. Each batch is merged into mHashMap, and every known reading
 * is redrawn from the merged map. PM25, CH2O, TVOC and CO2 are each graded into one slot of
 * levels. levelStatus then derives an overall status from all four slots, and a bus fault flag
 * shows or hides the fault dialog.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.textString
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.app.ui.widget.defBackground
import java.util.Calendar

class NewSensorActivity : DeviceActivity<DeviceModel>() {

    /**
     * Text colors chosen by grade: level 0 uses index 0, level 1 uses index 1, and every higher
     * level uses index 2.
     */
    val colors: Array<Int> = arrayOf(-16339369, -15046440, -769984)
    /**
     * One grade per pollutant, in the order PM25, CH2O, TVOC, CO2. Every slot starts at 2, so the
     * overall status shows the index-2 state until readings grade each slot lower.
     */
    val levels: Array<Int> = arrayOf(2, 2, 2, 2)
    /**
     * Indexed by the TVOC and CO2 grades (0 to 2) and by levelStatus for the overall status.
     */
    val levelChars1: Array<String> = arrayOf("", "", "")
    /**
     * Indexed by the PM25 grade (0 to 5) and the CH2O grade (0 to 4).
     */
    val levelChars2: Array<String> = arrayOf("", "", "", "", "", "")
    /**
     * Accumulates every attribute received so far. Later batches overwrite the same keys and no
     * key is ever removed, so each update redraws from the merged state.
     */
    val mHashMap: HashMap<String, String> = HashMap()

    override fun layoutId(): Int {
        return R.layout.activity_hui_feng;
    }

    override fun offlineId(): Int {
        return R.drawable.img_sensor_new;
    }

    override fun onViewCreated() {
        super.onViewCreated();
        // The dialog's action opens the general fault screen for this device's id. It is stored in
        // the inherited faultDialog2 so onDeviceAttr can show or dismiss it.
        val faultDialog2 = FaultDialog2(this) {
            FaultGeneralActivity.startById(this@NewSensorActivity, device?.id.toString())
        };
        faultDialog2.attachFaultTipView(findViewById<ConstraintLayout>(R.id.content_root));
        this.faultDialog2 = faultDialog2;
        findViewById<ConstraintLayout>(R.id.cl_status).gone;
        findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(R.drawable.img_sensor_new);
        val view = findViewById<ConstraintLayout>(R.id.itembutton2);
        view.defBackground();
        val view2 = findViewById<ConstraintLayout>(R.id.itembutton3);
        view2.defBackground();
        val view3 = findViewById<ConstraintLayout>(R.id.itembutton4);
        view3.defBackground();
        val view4 = findViewById<ConstraintLayout>(R.id.itembutton5);
        view4.defBackground();
        // Placeholders stay until the first Temperature and Humidity values arrive.
        findViewById<TextView>(R.id.tv_cont1).text = textString("--", "℃");
        findViewById<TextView>(R.id.tv_cont3).text = textString("--", "%");
        findViewById<TextView>(R.id.tv_cont2).text = "温度";
        findViewById<TextView>(R.id.tv_cont4).text = "湿度";
        // One drawable with fixed 7x11 dp bounds is shared by all six texts, because
        // setCompoundDrawables draws only with explicit bounds.
        val drawable = resources.getDrawable(R.drawable.ic_arrow_right_gray, theme);
        drawable.setBounds(0, 0, 7.dp, 11.dp);
        findViewById<TextView>(R.id.tv_cont2).setCompoundDrawables(null, null, drawable, null);
        findViewById<TextView>(R.id.tv_cont2).compoundDrawablePadding = 4.dp;
        findViewById<TextView>(R.id.tv_cont4).setCompoundDrawables(null, null, drawable, null);
        findViewById<TextView>(R.id.tv_cont4).compoundDrawablePadding = 4.dp;
        findViewById<TextView>(R.id.tv_right2).setCompoundDrawables(null, null, drawable, null);
        findViewById<TextView>(R.id.tv_right2).compoundDrawablePadding = 16.dp;
        findViewById<TextView>(R.id.tv_right3).setCompoundDrawables(null, null, drawable, null);
        findViewById<TextView>(R.id.tv_right3).compoundDrawablePadding = 16.dp;
        findViewById<TextView>(R.id.tv_right4).setCompoundDrawables(null, null, drawable, null);
        findViewById<TextView>(R.id.tv_right4).compoundDrawablePadding = 16.dp;
        findViewById<TextView>(R.id.tv_right5).setCompoundDrawables(null, null, drawable, null);
        findViewById<TextView>(R.id.tv_right5).compoundDrawablePadding = 16.dp;
        // Each tile passes a display title, the attribute identifier used for the query and the
        // unit. Temperature and humidity open from both their value text and their label text.
        singleClick(findViewById<ConstraintLayout>(R.id.itembutton2)) { startSensorTableActivity("PM2.5", "PM25", "μg/m³") };
        singleClick(findViewById<ConstraintLayout>(R.id.itembutton3)) { startSensorTableActivity("甲醛", "CH2O", "μg/m³") };
        singleClick(findViewById<ConstraintLayout>(R.id.itembutton4)) { startSensorTableActivity("TVOC", "TVOC", "μg/m³") };
        singleClick(findViewById<ConstraintLayout>(R.id.itembutton5)) { startSensorTableActivity("CO₂", "CO2", "ppm") };
        singleClick(findViewById<TextView>(R.id.tv_cont1)) { startSensorTableActivity("温度", "Temperature", "℃") };
        singleClick(findViewById<TextView>(R.id.tv_cont2)) { startSensorTableActivity("温度", "Temperature", "℃") };
        singleClick(findViewById<TextView>(R.id.tv_cont3)) { startSensorTableActivity("湿度", "Humidity", "%") };
        singleClick(findViewById<TextView>(R.id.tv_cont4)) { startSensorTableActivity("湿度", "Humidity", "%") };
    }

    // Ignores clicks that follow the previous one on the same view within [time] ms
    private fun singleClick(view: View, time: Long = 800L, action: () -> Unit) {
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis();
            // Checkable views pass on every click. With the default 800 ms, a second click 500 ms
            // after the first is dropped, and lastClickTime keeps the first click's time.
            if (currentTimeMillis - view.lastClickTime > time || view is Checkable) {
                view.lastClickTime = currentTimeMillis;
                action();
            }
        };
    }

    /**
     * Device fields are read at click time, so if device is null those three extras are null.
     */
    fun startSensorTableActivity(title: String = "", identifier: String, unit: String) {
        val intent = Intent(this, SensorTableActivity::class.java)
        intent.putExtra("title", title);
        intent.putExtra("productKey", device?.productKey);
        intent.putExtra("deviceName", device?.deviceName);
        intent.putExtra("productName", device?.productName);
        intent.putExtra("identifier", identifier);
        intent.putExtra("unit", unit);
        startActivity(intent);
    }

    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap);
        // Merging before reading means a batch carrying only Humidity still redraws PM25 and the
        // others from earlier values.
        this.mHashMap.putAll(hashMap);
        this.mHashMap["Temperature"]?.also {
            findViewById<TextView>(R.id.tv_cont1).text = textString(it, "℃");
        };
        this.mHashMap["Humidity"]?.also {
            findViewById<TextView>(R.id.tv_cont3).text = textString(it, "%");
        };
        this.mHashMap["PM25"]?.also {
            findViewById<TextView>(R.id.tv_right2).text = textString(it, " μg/m³");
            // The value is parsed as a float and banded. For example, 80 is above 75 and at most
            // 115, so it is level 2, drawn with colors[2] and levelChars2[2]. Anything above 250
            // lands in level 5.
            val parseFloat: Float = java.lang.Float.parseFloat(it);
            if (parseFloat >= 0.0f && parseFloat <= 35.0f) {
                this.levels[0] = 0;
            } else if (parseFloat > 35.0f && parseFloat <= 75.0f) {
                this.levels[0] = 1;
            } else if (parseFloat > 75.0f && parseFloat <= 115.0f) {
                this.levels[0] = 2;
            } else if (parseFloat > 115.0f && parseFloat <= 150.0f) {
                this.levels[0] = 3;
            } else if (parseFloat > 150.0f && parseFloat <= 250.0f) {
                this.levels[0] = 4;
            } else {
                this.levels[0] = 5;
            }
            // Colour rule shared by all four readings: grade 0 uses colors[0], grade 1 uses
            // colors[1], and any higher grade uses colors[2].
            findViewById<TextView>(R.id.tv_middle2).setTextColor(if (this.levels[0] != 0) if (this.levels[0] != 1) this.colors[2] else this.colors[1] else this.colors[0]);
            findViewById<TextView>(R.id.tv_middle2).text = this.levelChars2[this.levels[0]];
        };
        this.mHashMap["CH2O"]?.also {
            findViewById<TextView>(R.id.tv_right3).text = textString(it, " μg/m³");
            val float = java.lang.Float.parseFloat(it);
            if (float >= 0.0f && float <= 60.0f) {
                this.levels[1] = 0;
            } else if (float > 60.0f && float <= 100.0f) {
                this.levels[1] = 1;
            } else if (float > 100.0f && float <= 200.0f) {
                this.levels[1] = 2;
            } else {
                // 250 falls in (200, 400] and becomes level 3. Anything above 400 becomes level 4.
                this.levels[1] = if (float > 200.0f && float <= 400.0f) 3 else 4;
            }
            findViewById<TextView>(R.id.tv_middle3).setTextColor(if (this.levels[1] != 0) if (this.levels[1] != 1) this.colors[2] else this.colors[1] else this.colors[0]);
            findViewById<TextView>(R.id.tv_middle3).text = this.levelChars2[this.levels[1]];
        };
        this.mHashMap["TVOC"]?.also {
            findViewById<TextView>(R.id.tv_right4).text = textString(it, " μg/m³");
            val float = java.lang.Float.parseFloat(it);
            // Only three bands here, so the grade stays within levelChars1. For example, 450 is
            // level 1.
            if (float <= 300.0f) {
                this.levels[2] = 0;
            } else if (float > 300.0f && float <= 600.0f) {
                this.levels[2] = 1;
            } else {
                this.levels[2] = 2;
            }
            findViewById<TextView>(R.id.tv_middle4).setTextColor(if (this.levels[2] != 0) if (this.levels[2] != 1) this.colors[2] else this.colors[1] else this.colors[0]);
            findViewById<TextView>(R.id.tv_middle4).text = this.levelChars1[this.levels[2]];
        };
        this.mHashMap["CO2"]?.also {
            findViewById<TextView>(R.id.tv_right5).text = textString(it, " ppm");
            val float = java.lang.Float.parseFloat(it);
            // For example, 1500 ppm is above 600 and at most 2000, so it is level 1.
            if (float <= 600.0f) {
                this.levels[3] = 0;
            } else if (float > 600.0f && float <= 2000.0f) {
                this.levels[3] = 1;
            } else {
                this.levels[3] = 2;
            }
            findViewById<TextView>(R.id.tv_middle5).setTextColor(if (this.levels[3] != 0) if (this.levels[3] != 1) this.colors[2] else this.colors[1] else this.colors[0]);
            findViewById<TextView>(R.id.tv_middle5).text = this.levelChars1[this.levels[3]];
        };
        // Runs after this batch has updated every slot it touches. Slots for readings not yet
        // received keep their initial 2.
        levelStatus();
        this.mHashMap["BusAddrLossFaultSta"]?.also {
            // The dialog is shown only for the exact value "1" while online. Any other value, or
            // being offline, dismisses it, and a missing key leaves it as it is.
            if (it == "1" && isOnline) {
                faultDialog2?.show(device?.id ?: "");
            } else {
                faultDialog2?.dismiss();
            }
        };
        Calendar.getInstance().get(4);
    }

    fun levelStatus() {
        // Any slot at level 2 or above forces the index-2 status. Otherwise a 1 beats 0. For
        // example, [0,1,0,0] gives levelChars1[1] with colors[1], and [3,0,0,0] gives index 2.
        if (!this.levels.contains(2) && !this.levels.contains(3) && !this.levels.contains(4) && !this.levels.contains(5)) {
            if (this.levels.contains(1)) {
                findViewById<TextView>(R.id.tv_status).text = this.levelChars1[1];
                findViewById<TextView>(R.id.tv_status).setTextColor(this.colors[1]);
            } else if (this.levels.contains(0)) {
                findViewById<TextView>(R.id.tv_status).text = this.levelChars1[0];
                findViewById<TextView>(R.id.tv_status).setTextColor(this.colors[0]);
            }
        } else {
            findViewById<TextView>(R.id.tv_status).text = this.levelChars1[2];
            findViewById<TextView>(R.id.tv_status).setTextColor(this.colors[2]);
        }
    }
}
