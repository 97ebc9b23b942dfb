/*
 * Shows a two-column grid of fifteen device readings, each tile an icon, a bold value with its
 * unit, and a caption below. Readings live in hashMap, keyed by property name. They are seeded
 * from the KeyPair list in the launching intent and overwritten by property lists that arrive
 * through WebSocketManager. After each message the whole tile list is rebuilt with createList and
 * handed to BoxAdapter, which binds one card per item. The message listener is added in onCreate
 * and removed in onDestroy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lorrero.app.ui.room

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.BoxItem
import cn.calterix.base.data.model.KeyPair
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.getDp
import cn.calterix.base.push.websocket.WebSocketManager

import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.math.BigDecimal

class BoxActivity: BasicActivity<DeviceModel>() {


    /**
     * Created on first use in onCreate; the same instance is refilled by every websocket update.
     */
    val boxAdapter by lazy {
        BoxAdapter()
    }

    /**
     * Current display string per property key. It is written from the intent extra and from each
     * onLevel message, and read only by createList, where a missing key shows as "--".
     */
    val hashMap: HashMap<String, String> = HashMap()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_box)
        // If the extra is absent, every tile starts at its placeholder; if a key repeats, the last
        // value in the list wins.
        intent.getParcelableArrayListExtra<KeyPair>("tempList")?.forEach {
            hashMap[it.key] = it.value
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // Positions 0 and 1 form the first row and get 16dp above; later rows get 12dp above. Even
        // positions are the left column (16dp outside, 6dp inside) and odd positions the right
        // column (6dp inside, 16dp outside). Both outer margins are 16dp and the gap between
        // columns is 12dp. Example: position 3 gets top 12, left 6, right 16.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                if (itemPosition>1){
                    outRect.top = getDp(12)
                }else{
                    outRect.top = getDp(16)
                }


                if (itemPosition % 2 == 0) {
                    outRect.left = getDp(16)
                    outRect.right = getDp(6)
                } else {
                    outRect.left = getDp(6)
                    outRect.right = getDp(16)
                }
            }
        })
        recyclerView.adapter = boxAdapter
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Fills the grid from the intent values before any websocket message arrives.
        boxAdapter.data = createList()


        // onMessage is a property initialised when the activity is constructed, so it already
        // exists here even though it is declared below.
        WebSocketManager.get().addOnMessageChangedListener(onMessage)

    }

    val onMessage = object :WebSocketManager.OnMessageChangedListener{
        override fun onLevel(text: String) {
            super.onLevel(text)

            // Any exception ends the block before the refresh, such as malformed JSON, a missing
            // propertiesList or a non-object entry. Entries copied before the failure stay in
            // hashMap.
            runCatching {
                JSONObject(text).optJSONArray("propertiesList").run {
                    for (index in 0 until length()) {
                        val optJSONObject = optJSONObject(index)
                        val key = optJSONObject.optString("key")
                        // convertValue is shown exactly as received: "52.3" with unit "V" renders
                        // as 52.3V.
                        val value = optJSONObject.optString("convertValue")
                        hashMap[key] = value
                    }
                }
                // Main.immediate runs the refresh at once when already on the main thread, and
                // lifecycleScope drops it once the activity is destroyed.
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    boxAdapter.data = createList()
                    boxAdapter.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Builds the tiles in a fixed order that sets their grid places, ids 0 to 14 read row by row
     * from the top left. Each value is the raw map string, or "--" when the key is missing.
     */
    fun createList(): MutableList<BoxItem> {

        val BatteryPercent = hashMap["BatteryPercent"]?:"--"
        val InverterOutputPower = hashMap["InverterOutputPower"]?:"--"
        val BatteryVoltage = hashMap["BatteryVoltage"]?:"--"
        // PV input is the only summed value. PV1 and PV2 are added as BigDecimal, and a missing or
        // non-numeric side counts as zero, so this tile never shows "--". For example, "1.25" plus
        // "0.5" gives "1.75", and two missing sides give "0". toPlainString keeps the sum out of
        // exponent notation.
        val PVInputPower = ((hashMap["PV2InputPower"]?.toBigDecimalOrNull()?:BigDecimal.ZERO)+(hashMap["PV1InputPower"]?.toBigDecimalOrNull()?:BigDecimal.ZERO)).toPlainString()
        val BatteryChargeCurrent = hashMap["BatteryChargeCurrent"]?:"--"
        val BatteryDischargeCurrent = hashMap["BatteryDischargeCurrent"]?:"--"
        val GeneratedEnergyTotal = hashMap["GeneratedEnergyTotal"]?:"--"
        val GeneratedEnergyDay = hashMap["GeneratedEnergyDay"]?:"--"
        val GeneratedEnergyMonth = hashMap["GeneratedEnergyMonth"]?:"--"
        val GeneratedEnergyYear = hashMap["GeneratedEnergyYear"]?:"--"
        val OutputLoadPercent = hashMap["OutputLoadPercent"]?:"--"
        val InverterHeatSinkTemp = hashMap["InverterHeatSinkTemp"]?:"--"
        val InverterApparentPower = hashMap["InverterApparentPower"]?:"--"
        val InverterOutputFreq = hashMap["InverterOutputFreq"]?:"--"
        val InverterOutputVoltage = hashMap["InverterOutputVoltage"]?:"--"


        val ary = mutableListOf<BoxItem>()
        ary.add(
            BoxItem(
                0,
                "BatteryPercent",
                R.drawable.icon_box4,
                BatteryPercent,
                "%",
                "电量"
            )
        )
        ary.add(
            BoxItem(
                1,
                "InverterOutputPower",
                R.drawable.icon_box5,
                InverterOutputPower,
                "KW",
                "输出功率"
            )
        )
        ary.add(
            BoxItem(
                2,
                "BatteryVoltage",
                R.drawable.icon_box6,
                BatteryVoltage,
                "V",
                "电压"
            )
        )
        ary.add(
            BoxItem(
                3,
                "PVInputPower",
                R.drawable.icon_box7,
                PVInputPower,
                "KW",
                "发电功率"
            )
        )
        ary.add(
            BoxItem(
                4,
                "BatteryChargeCurrent",
                R.drawable.icon_box8,
                BatteryChargeCurrent,
                "A",
                "充电电流"
            )
        )
        ary.add(
            BoxItem(
                5,
                "BatteryDischargeCurrent",
                R.drawable.icon_box9,
                BatteryDischargeCurrent,
                "A",
                "放电电流"
            )
        )
        ary.add(
            BoxItem(
                6,
                "GeneratedEnergyTotal",
                R.drawable.icon_box10,
                GeneratedEnergyTotal,
                "KWh",
                "总发电量"
            )
        )
        ary.add(
            BoxItem(
                7,
                "GeneratedEnergyDay",
                R.drawable.icon_box19,
                GeneratedEnergyDay,
                "KWh",
                "当日发电量"
            )
        )
        ary.add(
            BoxItem(
                8,
                "GeneratedEnergyMonth",
                R.drawable.icon_box11,
                GeneratedEnergyMonth,
                "KWh",
                "月发电量"
            )
        )
        ary.add(
            BoxItem(
                9,
                "GeneratedEnergyYear",
                R.drawable.icon_box12,
                GeneratedEnergyYear,
                "KWh",
                "年发电量"
            )
        )
        ary.add(
            BoxItem(
                10,
                "OutputLoadPercent",
                R.drawable.icon_box13,
                OutputLoadPercent,
                "%",
                "输出负载比"
            )
        )
        ary.add(
            BoxItem(
                11,
                "InverterHeatSinkTemp",
                R.drawable.icon_box14,
                InverterHeatSinkTemp,
                "℃",
                "逆变器散热温度"
            )
        )
        ary.add(
            BoxItem(
                12,
                "InverterApparentPower",
                R.drawable.icon_box15,
                InverterApparentPower,
                "W",
                "逆变器视在功率"
            )
        )
        ary.add(
            BoxItem(
                13,
                "InverterOutputFreq",
                R.drawable.icon_box16,
                InverterOutputFreq,
                "Hz",
                "逆变器输出频率"
            )
        )
        ary.add(
            BoxItem(
                14,
                "InverterOutputVoltage",
                R.drawable.icon_box17,
                InverterOutputVoltage,
                "V",
                "逆变器输出电压"
            )
        )
        return ary

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same object added in onCreate, so the manager no longer calls onLevel on
        // this destroyed activity.
        WebSocketManager.get().removeOnMessageChangedListener(onMessage)
    }

    /**
     * Binds each BoxItem to an icon and one TextView holding two styled lines.
     */
    inner class BoxAdapter : BaseQuickAdapter<BoxItem, BaseViewHolder>(R.layout.item_energy_box_info) {
        override fun convert(holder: BaseViewHolder, item: BoxItem) {
            holder.getView<ImageView>(com.calterix.library.R.id.iv_icon).setImageResource(item.icon)
            val tvText = holder.getView<TextView>(com.dranovex.ez.R.id.tv_text)
            val ssb = SpannableStringBuilder()
            // start, end and start2 are all 0 because nothing has been appended yet. The colour,
            // bold and 16dp size spans therefore cover exactly the value plus its unit: for "85"
            // and "%" they span 0 to 3.
            var start = ssb.length
            // 值字体大小
            val span = AbsoluteSizeSpan(16, true)
            val end = ssb.length
            val span4 = StyleSpan(Typeface.BOLD)
            val start2 = ssb.length
            var span2 = ForegroundColorSpan(Color.BLACK)
            ssb.append(item.value)
            ssb.append(item.unit)
            ssb.setSpan(span2, start2, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span4, end, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The caption gets its own 12dp size and colour from the newline onward. Because the
            // earlier spans end-exclusive, the appended caption is not pulled into the bold 16dp
            // styling.
            val span3 = AbsoluteSizeSpan(12, true)

            start = ssb.length
            span2 = ForegroundColorSpan(-1946157056)

            ssb.append("\n${item.bottom}")

            ssb.setSpan(span2, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span3, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // SpannedString takes an immutable snapshot of the builder for the TextView.
            tvText.text = SpannedString(ssb)
        }

    }
}
