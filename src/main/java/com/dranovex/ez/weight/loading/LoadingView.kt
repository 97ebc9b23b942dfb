/*
 * A ProgressBar set to indeterminate mode at construction, so it animates without any progress
 * value.
 */
package com.dranovex.ez.weight.loading

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 播放器加载中动画
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }
}
