/*
 * Subclass of EzPlayerViewEx whose only change is inflating R.layout.ez_player_view_hor into
 * itself; both constructors pass straight to the parent.
 */
package com.dranovex.ez.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.dranovex.ez.R

class EzPlayerViewHor:EzPlayerViewEx {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs)
    override fun inflateLayout(context: Context){
        LayoutInflater.from(context).inflate(R.layout.ez_player_view_hor,this)
    }
}
