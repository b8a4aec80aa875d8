/*
 * Serves as the base quote page, whose subclasses put their own child fragments into the
 * containers of fragment_stock_quotation_hs. onAttach reads the position and five-line flag from
 * the arguments and takes the code and name from the hosting StockActivity. onViewCreated then
 * shows the guess container only for codes StockUtil.isStock accepts, and after layout it records
 * the chart container height in the shared h2. onConfigurationChanged hides the second and guess
 * containers in landscape and restores them in portrait. Subclasses must call super.onViewCreated
 * before filling the containers.
 */
package cn.cyvoza.stockalert.stock_detail.quote

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.StockUtil

// 行情页基类，子类向各区域添加各自的子 Fragment
open class StockQuotationFragment : Fragment() {

    // 是否显示五档
    protected var isShowFiveLine: Boolean = true

    /**
     * Passed by subclasses to ChartFragmentN.getInstance; defaults to 0 when absent.
     */
    protected var position: Int = 0

    protected var stockCode: String? = null
    protected var stockName: String? = null

    companion object {
        /**
         * h2 is held in the companion, so all instances share one value; it is 0 until the first
         * layout pass, and the last measurement wins.
         */
        var h2 = 0
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        arguments?.let {
            isShowFiveLine = it.getBoolean("isShowFiveLine", true)
            position = it.getInt("position", 0)

        }

        // The cast throws ClassCastException unless the host is a StockActivity; the code and name
        // are read once, at attach time.
        stockCode = (activity as StockActivity).obj
        stockName = (activity as StockActivity).name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stock_quotation_hs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (StockUtil.isStock(stockCode)) {
            view.findViewById<FrameLayout>(R.id.layout_fragment_guess)?.visibility = View.VISIBLE
        } else {
            view.findViewById<FrameLayout>(R.id.layout_fragment_guess)?.visibility = View.GONE
        }

        // 记录图表区域布局完成后的高度
        view.findViewById<FrameLayout>(R.id.layout_fragment_1)?.post {
            // post defers the read until after layout, when the height is measured; a missing
            // container leaves h2 at 0.
            h2 = this@StockQuotationFragment.view!!.findViewById<FrameLayout>(R.id.layout_fragment_1)?.height ?: 0
        }

    }

    /**
     * These accessors may only be called while the view exists, since view!! throws otherwise.
     */
    fun getMLayout_fragment_1() = view!!.findViewById<FrameLayout>(R.id.layout_fragment_1)

    fun getMLayout_fragment_guess() = view!!.findViewById<FrameLayout>(R.id.layout_fragment_guess)

    /**
     * Runs when the activity handles a configuration change without being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait applies the same isStock rule as onViewCreated to the guess container.
            view!!.findViewById<FrameLayout>(R.id.layout_fragment_2)?.visibility = View.VISIBLE

            if (StockUtil.isStock(stockCode)) {
                view!!.findViewById<FrameLayout>(R.id.layout_fragment_guess)?.visibility = View.VISIBLE
            }else {
                view!!.findViewById<FrameLayout>(R.id.layout_fragment_guess)?.visibility = View.GONE
            }
        } else {
            view!!.findViewById<FrameLayout>(R.id.layout_fragment_2)?.visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.layout_fragment_guess)?.visibility = View.GONE
        }

    }

}
