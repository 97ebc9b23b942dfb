/*
 * A Glide target for plain Bitmaps: it shows the optional loading view when a request starts, and
 * hides it when a result arrives, tagging it true on success and false on failure.
 */
package com.dranovex.ez.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class EzTarget(private val imageView: ImageView, private val loading: View?) :
    ImageViewTarget<Bitmap>(imageView) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        showResult(false)
    }

    override fun onStart() {
        super.onStart()
        loading?.visibility = View.VISIBLE
    }

    private fun showResult(status: Boolean) {
        loading?.let {
            it.tag = status
            it.visibility = View.GONE
        }
    }

    override fun setResource(resource: Bitmap?) {
        // Glide passes null when starting or clearing a load; that blanks the image and leaves the
        // loading view untouched.
        if (resource != null) showResult(true)
        imageView.setImageBitmap(resource)
    }
}
