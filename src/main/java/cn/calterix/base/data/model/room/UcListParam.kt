/*
 * Wraps a list of UcParam entries; as a plain class, instances compare by identity.
 */
package cn.calterix.base.data.model.room

class UcListParam(
    val urgentContactsVoList: List<UcParam>
)
