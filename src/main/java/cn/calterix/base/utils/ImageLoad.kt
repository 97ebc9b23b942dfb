/*
 * Loads a URL into an ImageView through Glide and GlideRoundTransform, which always center-crops;
 * a null URL becomes an empty string, and a solid color shows while loading.
 */
package cn.calterix.base.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadUrl2(url: String?,radius:Int=0) {
    val options = RequestOptions()
        .fitCenter()
        .transform(GlideRoundTransform(radius))
    Glide.with(this).load(url ?: "").placeholder(ColorDrawable(Color.parseColor("#E4E6EA"))).apply(
        options
    ).into(this)
}
