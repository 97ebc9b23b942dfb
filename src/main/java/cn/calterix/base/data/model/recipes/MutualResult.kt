/*
 * Parcelable result holding three lists: mutual restraint groups, recommendations and unmutual
 * restraint entries.
 */
package cn.calterix.base.data.model.recipes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MutualResult(
    val mutualRestraintList: List<MutualRestraint>,
    val recommend: List<Recommend>,
    val unMutualRestraintList: List<UnMutualRestraint>): Parcelable
