/*
 * Shows a channel-distribution donut chart and a six-row legend for the code held in obj. obj
 * comes from the arguments set by newInstance, or is replaced later through update. Once the view
 * is created, the chart and legend rows are bound and the chart is styled, then doRequest fetches
 * the distribution from SoguApi. A successful response is turned by getPieData into slices and, as
 * a side effect, into filled legend rows. The chart and cols must therefore be bound before any
 * response arrives.
 */
package com.cyvoza.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.cyvoza.stockalert.R

import com.github.mikephil.chart.animation.Easing
import com.github.mikephil.chart.charts.PieChart
import com.github.mikephil.chart.data.LineData
import com.github.mikephil.chart.data.PieData
import com.github.mikephil.chart.data.PieDataSet
import com.github.mikephil.chart.data.PieEntry
import com.cyvoza.bean.Distribution
import com.cyvoza.bean.DistributionPayload
import com.cyvoza.service.SoguApi
import com.cyvoza.util.ViewUtil

import skin.support.content.res.SkinCompatResources

class ChartDistributionFragment : AbsFragment() {
    private val containerViewId = R.layout.sogu_fragment_chart_distribution
    var obj: String? = null

    override fun getContainerViewId(): Int = containerViewId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            obj = arguments?.getString("obj")
        }
    }

    companion object {
        val TAG = ChartDistributionFragment::class.java.simpleName

        /**
         * Also stores a "name" argument; onCreate reads only "obj".
         */
        fun newInstance(name: String, obj: String): ChartDistributionFragment {
            val fragment = ChartDistributionFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("obj", obj)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(obj: String): ChartDistributionFragment {
            val fragment = ChartDistributionFragment()
            val bundle = Bundle()
            bundle.putString("obj", obj)
            fragment.arguments = bundle
            return fragment
        }
    }

    var pieChart: PieChart? = null

    val cols: Array<View?> = arrayOfNulls(6)
    internal fun doRequest() {
        // Skipped when obj is null or empty, so no request is made until a code is supplied.
        if (!TextUtils.isEmpty(obj))
            execute(SoguApi.getService(getApplication()).distribution(obj!!)) {
                onNext {
                    // Responses that fail isOk are dropped without touching the chart or the rows.
                    if (it.isOk()) {
                        val pieData = it.getPieData()
                        // invalidate is needed so the chart redraws with the new data.
                        pieChart?.setData(pieData)
                        pieChart?.invalidate() // refresh
                    }
                }
                onError {
                    it.printStackTrace()
                }
            }
    }

    /**
     * objName is not used; only the code changes before a fresh request is made.
     */
    fun update(objName: String, obj: String) {
        this.obj = obj
        doRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pieChart = view.findViewById<View>(R.id.chart) as PieChart
        cols[0] = view.findViewById(R.id.col1)
        cols[1] = view.findViewById(R.id.col2)
        cols[2] = view.findViewById(R.id.col3)
        cols[3] = view.findViewById(R.id.col4)
        cols[4] = view.findViewById(R.id.col5)
        cols[5] = view.findViewById(R.id.col6)
        view.findViewById<TextView>(R.id.tv_effect_title).setOnClickListener {
            val title = getString(R.string.dg_title_effect_dist)
            val content = getString(R.string.dg_content_effect_dist)
            // The tag "effectHelp" identifies the help dialog in the child fragment manager.
            HelpDialog.newInstance(title, content).show(childFragmentManager, "effectHelp");
        }

        initChart()
        doRequest()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    private fun generateCenterSpannableText(): SpannableString {
        // The first four characters form the heading and the rest, from the line break on, form
        // the smaller unit line. For example, with a length of 8, the spans cover 0–4 at 15 dp in
        // text_2 and 4–8 at 13 dp in text_3.
        val s = SpannableString("渠道来源\n(%)")
        s.setSpan(AbsoluteSizeSpan(ViewUtil.dpToPx(activity, 15)), 0, 4, 0)
        s.setSpan(ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.text_2)), 0, 4, 0)
        s.setSpan(AbsoluteSizeSpan(ViewUtil.dpToPx(activity, 13)), 4, s.length, 0)
        s.setSpan(ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.text_3)), 4, s.length, 0)
        return s
    }

    private fun initChart() {
        val metrics = activity?.resources?.displayMetrics
        Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")
        pieChart?.getDescription()?.setEnabled(false)
        pieChart?.setNoDataText("")
        pieChart?.setTransparentCircleRadius((metrics!!.widthPixels / 8).toFloat())
        pieChart?.setCenterText(generateCenterSpannableText())  //居中的文案
        pieChart?.setDrawHoleEnabled(true)//是否显示圆盘中心孔
        pieChart?.setHoleColor(SkinCompatResources.getInstance().getColor(R.color.b_white))  //中心孔的颜色
        // 半径百分比
        pieChart?.setHoleRadius(58f)
        // 设置圆环文字
        pieChart?.setDrawCenterText(true)
        pieChart?.setTransparentCircleRadius(61f) // 设置半透明圆圈的半径
        pieChart?.setDrawEntryLabels(false)//是否绘制标签

        pieChart?.setRotationEnabled(true)
        // Slices are sized as shares of the sum of their values.
        pieChart?.setUsePercentValues(true)
        pieChart?.setTouchEnabled(true)
        pieChart?.setDragDecelerationFrictionCoef(0.95f)

        // Animates the slices in over 1000 ms along the Y axis.
        pieChart?.animateY(1000, Easing.EaseInOutQuad)
        pieChart?.setRotationAngle(0f)
        pieChart?.getLegend()?.setEnabled(false)//隐藏比例尺
    }

    fun Distribution.getPieData(): PieData {
        val payload = this.payload
        val xVals = ArrayList<String>()
        val chartData = LineData()
        val yVals = ArrayList<PieEntry>()
        val count = ArrayList<Int>()
        // 饼状图每一块代表一个element，每一块的大小和element的value成正比，yVals.add代表一个element
        var total = 0
        val colors = activity?.resources?.getIntArray(R.array.color_pie)
        // Payload index i becomes the slice index and is also stored as the entry's data. The
        // total is summed first because the legend percentages need the complete sum.
        payload?.forEachIndexed { i, ent ->
            xVals.add(ent.name)
            total += ent.count
            yVals.add(PieEntry(ent.count.toFloat(), i))
        }

        payload?.forEachIndexed { i, ent ->
            cols[i]!!.setCol(ent, colors!![i], total)
        }

        val dataSet = PieDataSet(yVals, "")
        dataSet.setValueTextColor(Color.WHITE)
        dataSet.valueTextSize = 12f
        // Slices take these colours in order.
        dataSet.colors = colors!!.toList()
        dataSet.selectionShift = 5f//饼状突出显示的距离
        dataSet.setDrawValues(false)//是否显示数字
        return PieData(dataSet)
    }

    private fun View.setCol(data: DistributionPayload, color: Int, total: Int) {
        val bg = this.findViewById<View>(skin.support.R.id.icon)
        val tvUser = this.findViewById<TextView>(R.id.label)
        val tvAmount = this.findViewById<TextView>(R.id.percent)
        val tvpercent = this.findViewById<TextView>(R.id.count)
        bg.setBackgroundColor(color)
        tvpercent.text = data.count.toString()
        // The payload name "贴吧" is shown as "股吧"; all other names are shown as received.
        if (data.name == "贴吧") {
            tvUser.text = "股吧"
        } else
            tvUser.text = data.name;
        // The share is computed in float, for example a count of 30 out of a total of 120 gives
        // "25.00%".
        val percent: String = String.format("%.2f%%", data.count * 100f / total)

        tvAmount.text = percent

    }
}
