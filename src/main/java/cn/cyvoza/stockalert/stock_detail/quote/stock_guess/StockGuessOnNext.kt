/*
 * On an ok prediction response, shows the user's chosen direction in the fragment's view. It
 * darkens the matching arrow, resets the other one and sets the result text. It then refreshes the
 * percentages from the payload when one is present. A payload that is not ok leaves the view
 * unchanged.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.widget.ImageView
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.UserPredictData
import com.cyvoza.bean.Payload

internal class StockGuessOnNext(val subscriber: StockGuessSubscriber) : Function1<Payload<UserPredictData>, Unit> {
    override fun invoke(it: Payload<UserPredictData>) {
        if (it.isOk()) {
            with(subscriber.fragment){
                // Only direction 1 counts as up. Any other value, for example 0 or -1, takes the
                // down branch.
                if (subscriber.direction == 1) {
                    view!!.findViewById<ImageView>(R.id.iv_up).setImageResource(R.drawable.ic_up_dark)
                    view!!.findViewById<ImageView>(R.id.iv_down).setImageResource(R.drawable.ic_down_normal)
                    view!!.findViewById<TextView>(R.id.tv_myguess_result).text = "我预测上涨"
                } else {
                    view!!.findViewById<ImageView>(R.id.iv_up).setImageResource(R.drawable.ic_up_normal)
                    view!!.findViewById<ImageView>(R.id.iv_down).setImageResource(R.drawable.ic_down_dark)
                    view!!.findViewById<TextView>(R.id.tv_myguess_result).text = "我预测下跌"
                }
                //更新百分比
                it.payload?.let { result-> setGuessPercent(result)}
            }
        }
    }
}
