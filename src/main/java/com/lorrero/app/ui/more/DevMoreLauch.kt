package com.lorrero.app.ui.more

import android.content.Context
import android.content.Intent
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.ui.room.tree.LightModeBean

/**
 * Builds the intents that start DevMoreActivity and holds the extra keys that the activity reads
 * back for its fragment slots. lauch leaves the footer empty by default, so no footer is shown.
 * lauchLight also passes a light mode list and defaults the footer to LightFooterFragment.
 */
object DevMoreLauch {

    const val FG_HEADER = "header_fragment"
    const val FG_BODY = "body_fragment"
    const val FG_FOOTER = "footer_fragment"
    const val FG_FOOTER_LIGHTMODE = "lightModeList"

    /**
     * header and body may be passed as null or empty; the activity then falls back to
     * HeaderFragment and BodyFragment.
     */
    fun lauch(
        context: Context,
        device: CommonlyUsedDevice,
        header:String? = HeaderFragment::class.java.name,
        body:String? = BodyFragment::class.java.name,
        footer:String = ""){
        context.startActivity(
            Intent(context,DevMoreActivity::class.java)
                .putExtra("keyDevice",device)
                .putExtra(FG_HEADER,header)
                .putExtra(FG_BODY,body)
                .putExtra(FG_FOOTER,footer)
        )
    }

    fun lauchLight(
        context: Context,
        device: CommonlyUsedDevice,
        lightModeList : ArrayList<LightModeBean>,
        header:String = HeaderFragment::class.java.name,
        body:String = BodyFragment::class.java.name,
        footer:String = LightFooterFragment::class.java.name){
        context.startActivity(
            Intent(context,DevMoreActivity::class.java)
                .putExtra("keyDevice",device)
                .putExtra(FG_FOOTER_LIGHTMODE,lightModeList)
                .putExtra(FG_HEADER,header)
                .putExtra(FG_BODY,body)
                .putExtra(FG_FOOTER,footer)
        )
    }
}
