/*
 * Parcelable recommended item with an id, image URL and name, plus a mutable selection flag.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * isSelected is ignored by equals, and unparcelled instances start unselected.
 */
@Parcelize
data class Recommend(
    val id: String,
    val imageUrl: String,
    val name: String
): Parcelable{

    //当前的菜谱是否选中 默认false
     var isSelected: Boolean = false
}
