/*
 * Result screen that shows an optional "content" extra and closes when btn_complete is pressed,
 * ignoring repeated taps within 800 ms.
 */
package com.calterix.library.ui

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.viewmodel.CommonModel

class CompleteActivity : CommonActivity<CommonModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete)
        // When the extra is absent, tv_content keeps its text from the layout.
        intent.getStringExtra("content")?.let {
            findViewById<TextView>(R.id.tv_content).text = it
        }
        findViewById<TextView>(R.id.btn_complete).setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // A tap at 1000 ms followed by one at 1500 ms differs by only 500, so the second is
            // ignored. Checkable views always pass.
            if (currentClickTime - it.lastClickTime > 800 || it is Checkable) {
                it.lastClickTime = currentClickTime
                finish()
            }
        }
    }
}
