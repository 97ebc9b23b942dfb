package com.lorrero.app.ui.cook.fg

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.HealthModel
import cn.calterix.base.data.model.Recommend
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.dp
import cn.calterix.base.widget.TipView
import com.lorrero.app.R
import com.lorrero.app.ui.widget.NutritionChartView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet

class ResultFragment : Fragment() {
    var viewModel: HealthModel? = null
    var level = listOf("低", "偏低", "中等", "偏高", "高")

    companion object {
        fun newInstance() = ResultFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_result, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before onRefresh can do anything, since onRefresh does nothing while
        // viewModel is null.
        viewModel = Vm(HealthModel::class.java)

        // Two spans with horizontal orientation lay the recommendations out in two rows that
        // scroll sideways.
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv_recommend).adapter = recommendAdpater
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).addItemDecoration(object : RecyclerView.ItemDecoration() {})

        requireView().findViewById<RadarChart>(R.id.chart).description.isEnabled = false
        requireView().findViewById<RadarChart>(R.id.chart).legend.isEnabled = false

        requireView().findViewById<RadarChart>(R.id.chart).webLineWidth = 2f
        requireView().findViewById<RadarChart>(R.id.chart).webColor = Color.LTGRAY
        requireView().findViewById<RadarChart>(R.id.chart).webLineWidthInner = 2f
        requireView().findViewById<RadarChart>(R.id.chart).webColorInner = Color.parseColor("#C0C0C0")
        requireView().findViewById<RadarChart>(R.id.chart).webAlpha = 100
        // Plays once per view creation. Later refreshes replace the data without replaying the
        // animation.
        requireView().findViewById<RadarChart>(R.id.chart).animateXY(1400, 1400, Easing.EaseInOutQuad)
        var xAxis = requireView().findViewById<RadarChart>(R.id.chart).xAxis
        xAxis.textSize = 14f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.textColor = Color.parseColor("#C0C0C0")
        xAxis.valueFormatter = object : ValueFormatter() {}
        var yAxis = requireView().findViewById<RadarChart>(R.id.chart).yAxis
        // The label count sets how many inner rings the web draws. The labels themselves are
        // hidden, and the fixed 0..100 range keeps the radar from rescaling to each result.
        yAxis.setLabelCount(5, false)
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = 100f
        yAxis.setDrawLabels(false)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.font_reverse))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setProgressBackgroundColorSchemeResource(R.color.font_main)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the assessment reloads each time the fragment returns to the
        // foreground. viewModel is already set by then, because onViewCreated comes before
        // onResume.
        onRefresh()
    }

    fun onRefresh() {
        // The result is delivered through viewLifecycleOwner, so it is tied to the view's
        // lifecycle, not the fragment's.
        viewModel?.getUserAssessInfo(viewLifecycleOwner) {
            // The inner `it` shadows the callback parameter. Nothing in this block runs when the
            // result is null.
            it?.let { it ->
                requireView().findViewById<NutritionChartView>(R.id.nutritionChartView).bindData(
                    listOf(
                        NutritionChartView.IngredientData(
                            "碳水化合物",
                            it.component.carbohydrate.div(100f),
                            Color.parseColor("#ACADFC")
                        ),
                        NutritionChartView.IngredientData(
                            "蛋白质",
                            it.component.protein.div(100f),
                            Color.parseColor("#FBCDA1")
                        ),
                        NutritionChartView.IngredientData(
                            "脂肪",
                            it.component.fat.div(100f),
                            Color.parseColor("#F59493")
                        )
                    )
                )
                // The order of this list fixes which radar spoke each score takes. Changing the
                // order moves the scores to different spokes.
                var list = listOf<Int>(it.score.weightStatus, it.score.basalMetabolism, it.score.lifeStyle, it.score.caloricIntake, it.score.dietNutrition)
                setData(list)
                requireView().findViewById<TextView>(R.id.tv_total).setText("${it.score.score}分")
                requireView().findViewById<TextView>(R.id.tv_num4).setText(it.evaluate)
                // An empty icon URL falls back to the bundled default avatar. Both paths are
                // cropped to a circle.
                if (it.icon.isEmpty()) {
                    Glide.with(requireView().findViewById<AppCompatImageView>(R.id.user_icon)).asBitmap().load(R.drawable.icon_default_avatar).circleCrop()
                        .into(requireView().findViewById<AppCompatImageView>(R.id.user_icon))
                } else {
                    Glide.with(requireView().findViewById<AppCompatImageView>(R.id.user_icon)).asBitmap().load(it.icon).circleCrop()
                        .into(requireView().findViewById<AppCompatImageView>(R.id.user_icon))
                }
                requireView().findViewById<TextView>(R.id.user_name).setText(it.userName)
                requireView().findViewById<TipView>(R.id.tip_weight).apply {
                    max = 250
                    min = 20
                    // Here `it` is the formatter's argument, the value being shown, not the
                    // assessment result. For example, 65 is shown as "65kg".
                    valueFormat = { "$it" + "kg" }
                    progress(it.weight)
                }
                requireView().findViewById<TipView>(R.id.tip_bmi).apply {
                    max = 8
                    // The formatter's own argument is ignored with `_`, so `it` here is still the
                    // assessment result.
                    valueFormat = { _ -> it.component.bmi.toString() }
                    // The BMI bands are ≤18, (18,24], (24,28] and >28. On a max of 8 they take the
                    // odd steps 1, 3, 5 and 7, which centres each marker in a band of width two.
                    // The text shows the raw BMI, not the step.
                    if (it.component.bmi <= 18) {
                        progress(1)
                    } else if (it.component.bmi > 18 && it.component.bmi <= 24) {
                        progress(3)
                    } else if (it.component.bmi > 24 && it.component.bmi <= 28) {
                        progress(5)
                    } else {
                        progress(7)
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_bmr_value).setText("${it.component.bmr}千卡")
                // The labels are joined with "、" inside parentheses, so ["a", "b"] gives "(a、b)".
                // When the list is null or empty, tv_recommend keeps its previous text.
                if ((it.labelName?.size ?: 0) > 0) {
                    var value = StringBuilder().apply {
                        append("(")
                        it.labelName?.forEachIndexed { index, any ->
                            append(any)
                            if (index < it.labelName!!.size - 1) {
                                append("、")
                            }
                        }
                        append(")")
                    }
                    requireView().findViewById<TextView>(R.id.tv_recommend).setText(value.toString())
                }
                recommendAdpater.setList(it.recommend)

                // Risk levels 1..5 are shown on a 10-step bar and labelled from `level`
                requireView().findViewById<TipView>(R.id.tip_risk1).apply {
                    max = 10
                    isLevel = true
                    progressId = R.drawable.progress_yellow
                    tipId = R.drawable.ic_tip_yellow
                    val fatLevel = it.riskAssessment?.fatLevel
                    // A null level is labelled as level 1 ("低"). A level of 0, or one above 5,
                    // gets an empty label from getOrElse, while the bar still shows progress 1.
                    valueFormat = { _ ->
                        level.getOrElse((fatLevel ?: 1) - 1) { "" }
                    }
                    // Levels 1..5 map to odd steps 1, 3, 5, 7, 9, so each marker sits in the
                    // middle of its two-step band. For example, fatLevel 4 gives progress 7 and
                    // the label "偏高". Null or any other value falls back to progress 1.
                    progress(when (fatLevel) {
                        2 -> 3
                        3 -> 5
                        4 -> 7
                        5 -> 9
                        else -> 1
                    })
                }
                requireView().findViewById<TipView>(R.id.tip_risk2).apply {
                    max = 10
                    isLevel = true
                    progressId = R.drawable.progress_yellow
                    tipId = R.drawable.ic_tip_yellow
                    val threeHighLevel = it.riskAssessment?.threeHighLevel
                    valueFormat = { _ ->
                        level.getOrElse((threeHighLevel ?: 1) - 1) { "" }
                    }
                    progress(when (threeHighLevel) {
                        2 -> 3
                        3 -> 5
                        4 -> 7
                        5 -> 9
                        else -> 1
                    })
                }
                requireView().findViewById<TipView>(R.id.tip_risk3).apply {
                    max = 10
                    isLevel = true
                    progressId = R.drawable.progress_yellow
                    tipId = R.drawable.ic_tip_yellow
                    val intestinalFloraDisorder = it.riskAssessment?.intestinalFloraDisorder
                    valueFormat = { _ ->
                        level.getOrElse((intestinalFloraDisorder ?: 1) - 1) { "" }
                    }
                    progress(when (intestinalFloraDisorder) {
                        2 -> 3
                        3 -> 5
                        4 -> 7
                        5 -> 9
                        else -> 1
                    })
                }
                requireView().findViewById<TipView>(R.id.tip_risk4).apply {
                    max = 10
                    isLevel = true
                    progressId = R.drawable.progress_yellow
                    tipId = R.drawable.ic_tip_yellow
                    val decreasedImmunity = it.riskAssessment?.decreasedImmunity
                    valueFormat = { _ ->
                        level.getOrElse((decreasedImmunity ?: 1) - 1) { "" }
                    }
                    progress(when (decreasedImmunity) {
                        2 -> 3
                        3 -> 5
                        4 -> 7
                        5 -> 9
                        else -> 1
                    })
                }

                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }
        }
    }

    private fun setData(list: List<Int>) {
        val entries: ArrayList<RadarEntry> = ArrayList()
        for (liste in list) {
            entries.add(RadarEntry(liste.toFloat()))
        }
        val radarDataSet = RadarDataSet(entries, "")
        radarDataSet.color = Color.parseColor("#6D94FD")
        radarDataSet.fillColor = Color.parseColor("#806D94FD")
        radarDataSet.setDrawFilled(true)
        radarDataSet.lineWidth = 2f
        radarDataSet.isDrawHighlightCircleEnabled = false
        radarDataSet.setDrawHighlightIndicators(false)
        val sets: ArrayList<IRadarDataSet> = ArrayList()
        sets.add(radarDataSet)
        val data = RadarData(sets)
        data.setValueTextSize(8f)
        data.setValueTextColor(Color.WHITE)
        data.setDrawValues(false)

        requireView().findViewById<RadarChart>(R.id.chart).data = data
        requireView().findViewById<RadarChart>(R.id.chart).invalidate()
    }

    /**
     * Lazy, so one adapter instance lasts for the fragment's lifetime, and each refresh replaces
     * its list through setList.
     */
    val recommendAdpater: RecommendAdater by lazy { RecommendAdater() }

    inner class RecommendAdater : BaseQuickAdapter<Recommend, BaseViewHolder>(R.layout.item_recommend) {
        override fun convert(holder: BaseViewHolder, item: Recommend) {
            var aiv_img = holder.getView<AppCompatImageView>(R.id.aiv_img)
            // The corner radius is 10 converted by dp before being passed to Glide.
            Glide.with(aiv_img).asBitmap().load(item.img).transform(RoundedCorners(10.dp)).into(aiv_img)
            holder.getView<TextView>(com.calterix.library.R.id.tv_name).setText(item.name)
        }
    }
}
