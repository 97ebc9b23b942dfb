/*
 * Shows a list of window statuses and sends open, stop and close commands for each row. The view
 * model is taken from the activity, so other fragments of that activity share the same instance.
 * When its action stream emits "windowList", the adapter's list is replaced. Each row's three
 * buttons call invokeService with action codes 1, 2 and 0, and any non-null reply message is shown
 * in a snackbar. viewModel is lateinit and set only in onViewCreated, so invokeService must not
 * run before the view exists.
 */
package com.lorrero.app.ui.room.ventilation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.WindowStatus
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WindowFragment : Fragment() {

    lateinit var viewModel: VentilationModel

    val windowAdapter: WindowAdapter by lazy {
        WindowAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_window, null)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list must have a layout manager before it shows anything, so one is set here
        // together with the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = windowAdapter
        }

        // requireActivity() scopes the model to the host activity rather than this fragment, so
        // its state outlives the fragment's view.
        viewModel =
            ViewModelProviders.of(requireActivity()).get(VentilationModel::class.java) ?: return

        // Binding the observer to viewLifecycleOwner detaches it when the view is destroyed, so a
        // recreated view registers only one observer.
        viewModel.actionData.observe(viewLifecycleOwner, object : Observer<Action> {
            override fun onChanged(action: Action) {
                // Actions with any other name are ignored here.
                if (action.action == "windowList") {
                    windowAdapter.setList(action.data as List<WindowStatus>)
                }
            }
        })
    }


    /**
     * The command is sent as a JSON object built from exec, for example exec 2 gives {"action":2}.
     * The call's result may be null, and then nothing is observed. Each call adds a new observer
     * bound to the view's lifecycle.
     */
    fun invokeService(exec: Int, identifier: String) {

        viewModel.invokeService(identifier = identifier, args = "{\"action\":$exec}")
            ?.observe(viewLifecycleOwner, { msg ->
                if (msg != null) {
                    SnackbarExtUtils.showTipView(msg)
                }
            })
    }

    /**
     * It is an inner class so its click handlers can reach the fragment's invokeService.
     */
    inner class WindowAdapter : BaseQuickAdapter<WindowStatus, BaseViewHolder>(R.layout.item_window_new) {

        override fun convert(holder: BaseViewHolder, item: WindowStatus) {
            val t: TextView = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
            t.text = item.name

            // clicks within 800 ms of the previous one are ignored
            holder.getView<TextView>(R.id.tvOpen).apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val now = System.currentTimeMillis()
                        // Example: if the last accepted click was at 10,000 ms, a click at 10,500
                        // ms is dropped (500 is not over 800) and one at 10,900 ms is sent. The
                        // timestamp is kept per view, so each button is throttled on its own. A
                        // view that implements Checkable skips the interval check.
                        if (now - this@apply.lastClickTime > 800 || this@apply is Checkable) {
                            this@apply.lastClickTime = now
                            // Code 1 is sent for the open button.
                            invokeService(1, item.identifier)
                        }
                    }
                })
            }

            holder.getView<TextView>(R.id.tvStop).apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val now = System.currentTimeMillis()
                        if (now - this@apply.lastClickTime > 800 || this@apply is Checkable) {
                            this@apply.lastClickTime = now
                            // Code 2 is sent for the stop button.
                            invokeService(2, item.identifier)
                        }
                    }
                })
            }

            holder.getView<TextView>(R.id.tvClose).apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val now = System.currentTimeMillis()
                        if (now - this@apply.lastClickTime > 800 || this@apply is Checkable) {
                            this@apply.lastClickTime = now
                            // Code 0 is sent for the close button.
                            invokeService(0, item.identifier)
                        }
                    }
                })
            }
        }
    }
}
