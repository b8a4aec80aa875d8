package cn.cyvoza.stockalert.planet.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.AwardBean

/**
 * The awarded users scrolling on the star planet, one line each. The rows repeat without end,
 * so the list can keep scrolling one row further every few seconds.
 */
class AwardAdapter2(private val context: Context?, private val data: List<AwardBean>?)
    : RecyclerView.Adapter<AwardAdapter2.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_award_scroll, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data!![position % data.size]
        holder.tvName.text = item.nickName
        holder.tvAward.text = item.awardName
    }

    override fun getItemCount(): Int = if (data == null || data.isEmpty()) 0 else Int.MAX_VALUE

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<View>(R.id.tv_name) as TextView
        val tvAward = view.findViewById<View>(R.id.tv_award) as TextView
    }
}
