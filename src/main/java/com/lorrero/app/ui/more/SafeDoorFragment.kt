/*
 * Shows one switch row per door event and keeps the switches in step with saved server settings.
 * When the model's actionData emits a "data" action carrying a DeviceDetailBean, the fragment
 * fetches that device's event settings and checks each matching row. Toggling a row sends the new
 * Y/N flag for that event. Tapping the top layout opens ContactActivity for the current device.
 */
package com.lorrero.app.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.door.ContactActivity
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView

class SafeDoorFragment : Fragment() {

    /**
     * Null until onCreateView runs, and every use goes through a safe call.
     */
    var moreModel: MoreModel? = null

    /**
     * Ordered pairs of event identifier and title. The identifier is both the row tag matched
     * against server rows and the value sent when toggling. A row's position here is the index
     * that eventSwitch receives.
     */
    var events = arrayOf(
        "lowBatteryAlarm" to "低电量告警",
        "isSmoking" to "烟感告警",
        "doorUnlockedAlarm" to "关门告警",
        "tamperAlarm" to "撬锁告警",
        "remoteUnlockReq" to "远程开锁通知",
        "loiterdetection" to "人员驻留通知",
        "doorBell" to "门铃通知"
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        moreModel = Vm(MoreModel::class.java)
        return inflater.inflate(R.layout.fragment_safe_door, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = ArrayList<Item>()
        // isLine is false only for index 6, the last of the seven pairs. A click passes the row
        // index with its switch's current checked state.
        events.forEachIndexed { index, pair ->
            list.add(Item(pair.first,
                title = pair.second,
                isSwitch = true,
                isBotton = true,
                isLine = index != 6,
                onClick = { _, itemView ->
                    eventSwitch(index, itemView.itemSwitch.isChecked)
                }
            ))
        }

        val itemListView = view.findViewById<ItemListView>(R.id.itemListView)

        itemListView.addItemList(list)

        moreModel?.run {
            // Only "data" actions whose payload is a DeviceDetailBean start a load of saved switch
            // states for that bean's homeId and id.
            actionData.observe(viewLifecycleOwner) { action ->
                if (action.action == "data") {
                    if (action.data is DeviceDetailBean) {
                        action.data.run {
                            eventIdentifiers(homeId, id).observe(viewLifecycleOwner) {
                                it ?: return@observe
                                // Each returned row is matched to a switch by its eventIdentifier
                                // tag. Unknown identifiers are skipped, and only the flag "Y"
                                // turns a switch on.
                                it.data.rows.forEach { eventSwitch ->
                                    val item = itemListView.findByTag(eventSwitch.eventIdentifier)
                                    item ?: return@forEach
                                    item.switchCompat = eventSwitch.flag == "Y"
                                }
                                // The list is redrawn once, after all rows have been updated.
                                itemListView.notifyDataSetChanged()
                            }
                        }

                    }
                }
            }
        }

        view.findViewById<ConstraintLayout>(R.id.cl_top).run {
            // Ignore repeated clicks within 800 ms
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    lauchActivity()
                }
            }
        }
    }

    /**
     * Sends "Y" or "N" for events[index]. With no model or no device nothing is sent, and a
     * non-null reply's message is shown as a snackbar tip.
     */
    fun eventSwitch(index: Int, isCheck: Boolean) {
        moreModel?.run {
            device?.run {
                eventSwitch(
                    homeId.orEmpty(),
                    id.orEmpty(),
                    events[index].first,
                    events[index].second,
                    if (isCheck) "Y" else "N"
                ).observe(viewLifecycleOwner) {
                    it ?: return@observe
                    SnackbarExtUtils.showTipView(it.msg)
                }
            }
        }
    }

    /**
     * Passes the current device's homeId and id as extras, using empty strings when the device is
     * missing. Nothing starts if the model is null.
     */
    fun lauchActivity() {
        moreModel?.let {
            requireActivity().startActivity(
                Intent(requireActivity(), ContactActivity::class.java).also { intent ->
                    intent.putExtra("homeId", it.device?.homeId ?: "")
                    intent.putExtra("deviceId", it.device?.id ?: "")
                }
            )
        }

    }


}
