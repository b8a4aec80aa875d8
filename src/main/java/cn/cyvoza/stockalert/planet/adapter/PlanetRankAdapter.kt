/*
 * Binds one row per ranking entry and numbers each row from its position, so position 0 shows 1
 * and data must already be in rank order. rankType starts as RANK_FC and picks which figure every
 * row shows.
 */
package cn.cyvoza.stockalert.planet.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KzStarRankInfo
import cn.cyvoza.stockalert.planet.PlanetRankFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The planet ranking: place, avatar, nickname and the value ranked on, xl or fc as rankType says.
 */
class PlanetRankAdapter(private val context: Context?, private val data: List<KzStarRankInfo>)
    : RecyclerView.Adapter<PlanetRankAdapter.ViewHolder>() {

    private var rankType = PlanetRankFragment.RANK_FC

    /**
     * Only rows bound afterwards use the new type; rows already on screen change only once the
     * caller notifies the adapter.
     */
    fun setRankType(rankType: String) {
        this.rankType = rankType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_planet_rank, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvRank.text = (position + 1).toString()
        holder.tvName.text = item.nickName
        // Any value other than RANK_XL, RANK_FC included, shows fc.
        holder.tvValue.text = (if (rankType == PlanetRankFragment.RANK_XL) item.xl else item.fc).toString()
        // Without a Context no avatar is loaded; with one, the cropped image falls back to the
        // default star while loading or on error.
        if (context != null) {
            Glide.with(context).load(item.picture).apply(RequestOptions().circleCrop()
                    .placeholder(R.drawable.icon_star_default)
                    .error(R.drawable.icon_star_default)).into(holder.ivImg)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Looks up the four views once per created holder, so binding does not search the layout
     * again; each cast throws if the layout lacks that id.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvRank = view.findViewById<View>(R.id.tv_rank) as TextView
        val ivImg = view.findViewById<View>(R.id.iv_img) as ImageView
        val tvName = view.findViewById<View>(R.id.tv_name) as TextView
        val tvValue = view.findViewById<View>(R.id.tv_value) as TextView
    }
}
