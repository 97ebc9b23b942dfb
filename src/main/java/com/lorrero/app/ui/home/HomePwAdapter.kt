/*
 * Fills each list row's text view with the Family name.
 */
package com.lorrero.app.ui.home

import android.content.Context
import cn.calterix.base.data.model.Family
import com.lorrero.app.ui.home.stuff.adapter.BasePwAdapter

class HomePwAdapter(c: Context) : BasePwAdapter<Family>(c) {

  override fun onDataBind(vh: Vh, itemData: Family) {
    vh.tv.text = itemData.name
  }
}
