/*
 * Binds each winner's row with the nickname and award name as text and the avatar loaded by Glide
 * as a circle. The default star image shows while the avatar loads or when the load fails.
 */
package cn.cyvoza.stockalert.planet.adapter

import android.content.Context

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.AwardBean

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The winners of the last round: avatar, nickname and the award each one won.
 */
class AwardAdapter(private val context: Context?, data: List<AwardBean>?)
    : BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.item_award, data) {

    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        helper.setText(R.id.tv_name, item.nickName)
        helper.setText(R.id.tv_award, item.awardName)
        // Glide.with needs a Context, so with none the row gets only its texts.
        if (context != null) {
            Glide.with(context).load(item.picture).apply(RequestOptions().circleCrop()
                    .placeholder(R.drawable.icon_star_default)
                    .error(R.drawable.icon_star_default)).into(helper.getView(R.id.iv_img))
        }
    }
}
