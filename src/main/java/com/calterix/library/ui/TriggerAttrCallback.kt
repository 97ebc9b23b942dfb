/*
 * Handles the attribute data loaded for a scene trigger. It finds the device attribute whose key
 * matches the rule's stored key and opens a picker for it. Attributes with a non-empty spec list
 * get an enum sheet routed to TriggerWheelSelected. Numeric attributes with dataSpecs get a
 * compare dialog routed to TriggerLevelSelected. The rule and chosen attribute are passed on as
 * shared Ref holders.
 */
package com.calterix.library.ui

import com.calterix.library.etx.getToDelay
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.ui.dialog.BottomSheetDialogs
import kotlin.jvm.internal.Ref

internal class TriggerAttrCallback(
    private val sceneRule: Ref.ObjectRef<SceneRuleEntity>,
    private val activity: SenceDetailActivity,
    private val item: ItemData
) : (DeviceInfoAttr?) -> Unit {

    override fun invoke(res: DeviceInfoAttr?) {
        // A null result opens no dialog and leaves the rule unchanged.
        if (res != null) {
            val retAttr = Ref.ObjectRef<DeviceAttr?>()
            val productName = res.productName

            // There is no break, so if several attributes share the key the last one wins; with no
            // match retAttr stays null and neither dialog opens.
            res.deviceAttrList?.forEach {
                // 如果属性和某个属性相同则选中
                if (it.key == sceneRule.element.deviceAttrKey) {
                    retAttr.element = it
                }
            }

            val desList = retAttr.element?.dataSpecsList
            if (desList != null && desList.size > 0) {
                // The initial selection is the attribute's current value passed through
                // getToDelay, then toInt.
                BottomSheetDialogs.deviceAttrEnum(
                    activity,
                    retAttr.element!!.name,
                    desList,
                    getToDelay(retAttr.element?.value).toInt()
                ) { key, value ->
                    TriggerWheelSelected(
                        sceneRule,
                        Ref.ObjectRef<String?>().apply { element = productName },
                        retAttr,
                        item,
                        activity
                    ).invoke(key, value)
                }
            }
            // This check is independent of the enum branch, so a numeric attribute that also has a
            // spec list opens both dialogs.
            if (retAttr.element?.type == "double" || retAttr.element?.type == "int" || retAttr.element?.type == "float") {
                val dataSpecs = retAttr.element?.dataSpecs
                if (dataSpecs != null) {
                    BottomSheetDialogs.compareDialog(
                        activity,
                        dataSpecs,
                        retAttr.element?.name ?: "",
                        retAttr.element?.type
                            ?: "int",
                        TriggerLevelSelected(
                            sceneRule,
                            item,
                            retAttr,
                            activity
                        )
                    )
                }
            }
        }
    }
}
