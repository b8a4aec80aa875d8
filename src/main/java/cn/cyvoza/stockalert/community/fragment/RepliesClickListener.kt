/*
 * Expands a comment's reply list on click. It hides the more-replies label and inflates one reply
 * row for each entry of data from index 3 onward into viewGroup. Each row is bound to an avatar,
 * name, member badge, praise count, relative time, content and an optional reply target. Clicking
 * a row opens the fragment's comment dialog for the parent comment and that reply, and tapping its
 * praise count sends a praise request through the fragment.
 */
package cn.cyvoza.stockalert.community.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.DynamicComment
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.util.ImageUtil

internal class RepliesClickListener(private val fragment: ArticleDetailFragment, val rootView: View, val data: ArrayList<DynamicComment>, val item: DynamicComment, val viewGroup: LinearLayout) :
        View.OnClickListener {
    override fun onClick(v: View?) {

        rootView.findViewById<TextView>(R.id.tvViewerMore).visibility = View.GONE
        // the first three replies are already shown, add the rest
        for (i in 3..(data.size - 1)) {
            val itemReply = data[i]
            // Because the row is inflated without a parent, its layout root's params are not
            // applied, and addView later gives it viewGroup's default params.
            val inflate = LayoutInflater.from(fragment.context).inflate(R.layout.item_community_reply, null)
            val ivProfileImageReply = inflate.findViewById<ImageView>(R.id.ivProfileImageReply)
            val tvReplyName = inflate.findViewById<TextView>(R.id.tvReplyName)
            val ivIsMember = inflate.findViewById<ImageView>(R.id.ivIsMember)
            ivIsMember.visibility = if (itemReply.vStatus == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            val tvPraiseReplyCount = inflate.findViewById<TextView>(R.id.tvPraiseReplyCount)
            val tvReplyDate = inflate.findViewById<TextView>(R.id.tvReplyDate)
            val tvReplyContent = inflate.findViewById<TextView>(R.id.tvReplyContent)
            val tvReplyToContent = inflate.findViewById<TextView>(R.id.tvReplyTo)
            ImageUtil.loadCircleImage(fragment.context, itemReply.profileImg, ivProfileImageReply)
            tvReplyName.text = itemReply.nickName

            tvPraiseReplyCount.text = itemReply.praiseComNum.toString() + ""
            tvReplyDate.text = DateUtil.timeAgo(itemReply.createdAt ?: "")
            tvReplyContent.text = itemReply.commentContent
            // The reply-to line is shown only when the reply names a parent user.
            if (TextUtils.isEmpty(itemReply.parentUserName)) {
                tvReplyToContent.visibility = View.GONE
            } else {
                tvReplyToContent.visibility = View.VISIBLE
                tvReplyToContent.text = "回复@" + itemReply.parentUserName
            }
            inflate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.showCommentDialog(item, itemReply)
                }
            })
            inflate.findViewById<TextView>(R.id.tvPraiseReplyCount).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    // Missing comment or user ids are sent as empty strings, and the praise count
                    // view is passed along with the reply itself.
                    val commentId = itemReply.commentId ?: ""
                    val userId = fragment.userInfo?._id ?: ""

                    val responseBody = inflate.findViewById<View>(R.id.tvPraiseReplyCount)
                    fragment.putCommentPraise(commentId, userId, itemReply, responseBody)
                }

            })
            viewGroup.addView(inflate)

        }
    }
}
