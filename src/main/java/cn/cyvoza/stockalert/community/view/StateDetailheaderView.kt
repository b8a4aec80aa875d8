/*
 * Header for a post or article detail screen. init inflates the layout and looks up the child
 * views once. initData then fills the author, date, counters, content and comment count. Depending
 * on writingType, it shows either the reposted original (type 3) or the post's own images. The
 * host wires follow and praise clicks through the two setters. Avatar and repost clicks open
 * FragmentActivity hosting HomePageFragment or ArticleDetailFragment. Follow state comes from
 * CommunityCaches and the current user from Store.
 */
package cn.cyvoza.stockalert.community.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.bean.ArticleDetailBean
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment
import cn.cyvoza.stockalert.community.fragment.HomePageFragment
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils

import com.cyvoza.util.Store

/**
 * 动态、文章详情的头部
 * **/
class StateDetailheaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                         defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleRes) {

    /**
     * These stay null if the inflated layout lacks the matching id, which is why every use goes
     * through ?.
     */
    private var ivAvatar: ImageView? = null
    private var tvAuthorName: TextView? = null
    private var ivIsMember: ImageView? = null
    private var ivStatus: ImageView? = null
    private var tvPublishDate: TextView? = null
    private var ivFollowing: ImageView? = null
    private var tvViewerCount: TextView? = null
    private var tvPraiseCount: TextView? = null
    private var flImages: com.google.android.flexbox.FlexboxLayout? = null
    private var ivPicture: ImageView? = null
    private var tvContent: TextView? = null
    private var tvCommentCount:TextView? = null
    private var llTransfer: LinearLayout? = null
    private var ivTransmitPicture: ImageView? = null
    private var tvTransmitAuthorName: TextView? = null
    private var tvArticleTitle: TextView? = null


    /**
     * The layout is inflated with this view as root, so its children attach here. That inflate
     * must run before any findViewById below.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.header_community_state, this)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvAuthorName = findViewById(R.id.tvAuthorName)
        ivIsMember = findViewById(R.id.ivIsMember)
        ivStatus = findViewById(R.id.ivStatus)
        tvPublishDate = findViewById(R.id.tvPublishDate)
        ivFollowing = findViewById(R.id.ivFollowing)
        tvViewerCount = findViewById(R.id.tvViewerCount)
        tvPraiseCount = findViewById(R.id.tvPraiseCount)
        flImages = findViewById(R.id.flImages)
        ivPicture = findViewById(R.id.ivPicture)
        tvContent = findViewById(R.id.tvContent)
        tvCommentCount = findViewById(R.id.tvCommentCount)
        llTransfer = findViewById(R.id.llTransfer)
        ivTransmitPicture = findViewById(R.id.ivTransmitPicture)
        tvTransmitAuthorName = findViewById(R.id.tvTransmitAuthorName)
        tvArticleTitle = findViewById(R.id.tvArticleTitle)

    }

    /**
     * initCommonData always runs first. Then writingType 3 takes the repost path and every other
     * value takes the picture path, so the two paths never both run.
     */
    fun initData(dynamicDetail: ArticleDetailBean){

        initCommonData(dynamicDetail)
        if (dynamicDetail.writingType == 3) {
            initTransmitData(dynamicDetail)
        } else {
            initStatePicture(dynamicDetail)
        }

    }

    private fun initCommonData(dynamicDetail: ArticleDetailBean){
        val mContext = context

        ImageUtil.loadCircleImage(mContext, dynamicDetail.userInfo?.avatar, ivAvatar)
        tvAuthorName?.setText(dynamicDetail.userInfo?.nickname)
        ivIsMember?.setImageResource(if (dynamicDetail.userInfo?.vCheckStatus == 1) R.mipmap.community_tag_member else R.mipmap.community_tag_member_normal)
        // writingType 2 shows the article tag. Any other value, including 3, shows the dynamic
        // tag.
        if (dynamicDetail.writingType == 2){
            ivStatus?.setImageResource(R.mipmap.community_tag_article)
        }else{
            ivStatus?.setImageResource(R.mipmap.community_tag_dynamic)
        }

        // A null createdAt is passed as "", so timeAgo leaves the date blank.
        tvPublishDate?.setText(DateUtil.timeAgo(dynamicDetail.createdAt ?: ""))

        // The publisher counts as followed only if the cached map holds a non-empty entry for
        // their id. A null map shows the unfollowed icon.
        val userIds = CommunityCaches.getInstance().getFollowingUserId(mContext)
        if (userIds != null && StringUtils.isNotEmpty(userIds[dynamicDetail.publishUserId.toString()])) {
            ivFollowing?.setImageResource(R.mipmap.community_like)
        } else {
            ivFollowing?.setImageResource(R.mipmap.community_unlike)
        }
        val userInfo = Store.store.getUserInfo(mContext)
        // Hides the follow button on the user's own post. With no stored user id, the layout's
        // default visibility is kept.
        if (StringUtils.isNotEmpty(userInfo._id)) {
            ivFollowing?.visibility = if (dynamicDetail.publishUserId == userInfo._id)
                View.GONE
            else
                View.VISIBLE
        }

        ivAvatar?.setOnClickListener {
            val intent = Intent(context, FragmentActivity::class.java)
            intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name)
            intent.putExtra("userId", dynamicDetail.publishUserId)
            context.startActivity(intent)
        }


        tvViewerCount?.setText(StringUtils.handNumberWithout0(dynamicDetail.seeNum))
        tvPraiseCount?.setText(StringUtils.handNumberWithout0(dynamicDetail.praiseNum))

        // This cast requires the view's context to be an Activity. Any other context throws
        // ClassCastException here.
        ImageUtil.setDrawableLeft(mContext as Activity, tvPraiseCount, if (dynamicDetail.is_praised == 1) R.mipmap.community_praised else R.mipmap.community_praise)

        tvContent?.setClickable(true)
        // LinkMovementMethod is needed for the stock link spans from getStockLinkText to react to
        // taps.
        tvContent?.setMovementMethod(LinkMovementMethod.getInstance())
        tvContent?.setText(CommunityListUtil.getStockLinkText(context, dynamicDetail.wordContent.toString(), dynamicDetail.stock))
        tvContent?.visibility = if (StringUtils.isEmpty(dynamicDetail.wordContent)) View.GONE else View.VISIBLE
        // Example: commentNum 0 shows "全部评论". A positive count appends the formatted number in
        // parentheses.
        if (dynamicDetail.commentNum > 0) {
            tvCommentCount?.setText("全部评论(" + StringUtils.handNumberWithout0(dynamicDetail.commentNum) + ")")
        } else {
            tvCommentCount?.setText("全部评论")

        }
    }

    private fun initTransmitData(dynamicDetail: ArticleDetailBean){
        // With no original, the repost card keeps its layout visibility. With one, the picture
        // loads only for a non-empty url, and the name shown is this post's author prefixed with
        // @.
        val transferData = dynamicDetail.originWriting
        if (transferData != null){
            if (StringUtils.isNotEmpty(transferData.pictureUrl)){
                ImageUtil.loadCommunityImage(context,transferData.pictureUrl,ivTransmitPicture)
            }
            tvTransmitAuthorName?.setText("@" + dynamicDetail.userInfo?.nickname)
            tvArticleTitle?.setText(transferData.title)
            llTransfer?.visibility = View.VISIBLE
        }

        // Tapping the card opens the original in ArticleDetailFragment with IS_ARTICLE set to
        // true.
        llTransfer?.setOnClickListener {
            val intent = Intent(context, FragmentActivity::class.java)
            intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
            intent.putExtra("ArticleDetailFragment.IS_ARTICLE", true)
            intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", transferData?._id)
            context.startActivity(intent)
        }
        // A repost shows only the original's card, so the post's own image areas are hidden.
        ivPicture?.visibility = View.GONE
        flImages?.visibility = View.GONE
    }

    /**
     * The picture count picks the branch. Exactly 4 builds a grid plus two empty placeholders. Any
     * other count except 1, including an empty list, builds a plain grid. Exactly 1 uses
     * ivPicture. A null list hides the grid.
     */
    private fun initStatePicture(dynamicDetail: ArticleDetailBean){
        if (dynamicDetail.picContent != null && dynamicDetail.picContent!!.size == 4) {
            flImages?.visibility = View.VISIBLE
            // Clearing earlier children keeps repeated initData calls from stacking images.
            flImages?.removeAllViews()
            ImageUtil.multiImageView(context,flImages,dynamicDetail.picContent!!,object : ImageUtil.MultiImageOnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    CommunityListUtil.viewImages(context,dynamicDetail.picContent,position)
                }

            })
            ImageUtil.addEmptyImage(context,flImages,2)
        } else if (dynamicDetail.picContent != null && dynamicDetail.picContent!!.size != 1) {
            flImages?.visibility = View.VISIBLE
            flImages?.removeAllViews()
            ImageUtil.multiImageView(context,flImages,dynamicDetail.picContent!!,object : ImageUtil.MultiImageOnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    CommunityListUtil.viewImages(context,dynamicDetail.picContent!!,position)
                }

            })

        } else if (dynamicDetail.picContent != null && dynamicDetail.picContent!!.size > 0) {
            // The single-image case shows both flImages and ivPicture, and tapping opens the
            // viewer at index 0.
            flImages?.visibility = View.VISIBLE
            ivPicture?.visibility = View.VISIBLE
            ImageUtil.loadRealImage(context, dynamicDetail.picContent?.get(0), ivPicture)

            ivPicture?.setOnClickListener {
                CommunityListUtil.viewImages(context,dynamicDetail.picContent!!,0)
            }

        } else {
            // ivPicture is left at its layout visibility here.
            flImages?.visibility = View.GONE
        }
    }

    /**
     * The view only sets the follow icon. The follow action itself comes from the host through
     * this listener.
     */
    fun setOnFollowingListener(listener: View.OnClickListener){
        ivFollowing?.setOnClickListener(listener)
    }

    /**
     * The praise icon is set in initCommonData. The host handles the tap through this listener.
     */
    fun setTvPraiseCountOnClickListener(listener: View.OnClickListener){
        tvPraiseCount?.setOnClickListener(listener)
    }


}
