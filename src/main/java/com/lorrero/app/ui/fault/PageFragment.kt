/*
 * Shows the details of one fault. newInstance stores a FaultData in the arguments under "fault",
 * and onViewCreated reads it back to fill in the code, name, causes and customer solution steps.
 * When there are solution steps, the text ends in a phone span whose callback opens the dialer
 * through callPhoneUI.
 */
package com.lorrero.app.ui.fault

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.calterix.base.ext.toList

import com.lorrero.app.R

import org.json.JSONArray

class PageFragment : Fragment() {
    /**
     * 显示联系电话
     */
    val telSpan: Spannable = TelClickSpan.telSpan("400-000-0000") {
        callPhoneUI("400-000-0000")
    }

    /**
     * 调起拨打电话的界面
     */
    fun callPhoneUI(phoneNum:String){
        //调起拨打电话界面
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNum}")).run {
            startActivity(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null root, the layout parameters on the XML root are ignored.
        return inflater.inflate(R.layout.fragment_page, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = arguments?.getParcelable<FaultData>("fault")
        val tvTitle1 = view.findViewById<TextView>(R.id.tv_title1)
        val tvTitle2 = view.findViewById<TextView>(R.id.tv_title2)
        val tvTitle4 = view.findViewById<TextView>(R.id.tv_title4)

        val tvContent3 = view.findViewById<TextView>(R.id.tv_content3)
        data?.let {
            tvTitle1.text = "故障代码：${it.code}"
            tvTitle2.text = it.name

            // reason must be JSON array text, or the JSONArray constructor throws. Each cause gets
            // a trailing newline, so ["a","b"] shows "a\nb\n", and an empty array shows the
            // unknown-cause text.
            val reasons = JSONArray(it.reason).toList()
            if (reasons.size > 0) {
                val stringBuilder = StringBuilder()
                reasons.forEachIndexed { index, s ->
                    stringBuilder.append(s)
                    stringBuilder.append("\n")
                }
                tvTitle4.text =  stringBuilder.toString()
            } else {
                tvTitle4.text =  "未知原因"
            }

            val list = JSONArray(it.customerSolution).toList()
            if (list.size > 0) {
                val stringBuilder = StringBuilder()
                // Newlines go only between steps, so ["a","b"] gives "a\nb". An empty array leaves
                // tvContent3 unchanged.
                list.forEachIndexed { index, s ->
                    stringBuilder.append(s)
                    if (index != list.size -1) {
                        stringBuilder.append("\n")
                    }
                }

                tvContent3.run {
                    // Lets clickable spans in the appended text receive taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = ""
                    // This branch is taken whenever the text mentions after-sales. If the number
                    // appears, the text before it is kept and the span takes the number's place,
                    // with anything after the number left out. Otherwise, as in the else branch, a
                    // call-now prompt and the span follow the full text.
                    if (stringBuilder.contains("联系售后")  || stringBuilder.contains("售后")) {
                        val index = stringBuilder.indexOf("400-000-0000")
                        if (index > -1) {
                            append(stringBuilder.substring(0, index))
                            append(telSpan)
                        } else {
                            append(stringBuilder.toString() + " 立即拨打电话：")
                            append(telSpan)
                        }
                    } else {
                        append(stringBuilder.toString() + " 立即拨打电话：")
                        append(telSpan)
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(faultData: FaultData) = PageFragment().apply {
            arguments = Bundle().apply {
                putParcelable("fault", faultData)
            }
        }
    }
}
