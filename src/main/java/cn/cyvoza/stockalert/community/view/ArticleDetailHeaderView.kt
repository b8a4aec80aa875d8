/*
 * Inflates header_community_article into itself once; initData then fills the header from one
 * ArticleDetailBean and can be called again, since it clears old reward avatars and picks exactly
 * one of webView and tvContent. Taps on follow, praise and reward go to listeners the host passes
 * through the three setters, while the avatar tap is handled here. initData casts the context to
 * Activity, so the view must be created with an Activity context.
 */
package cn.cyvoza.stockalert.community.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.bean.ArticleDetailBean
import cn.cyvoza.stockalert.bean.eventbus.UserCenter
import cn.cyvoza.stockalert.community.fragment.HomePageFragment
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils

import com.framework.util.BusProvider

/**
 * 文章详情的头部: the author, the title, the article page, the praise count and the rewards.
 */
class ArticleDetailHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                        defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleRes) {

    private var tvArticleTitle: TextView? = null
    private var ivAvatar: ImageView? = null
    private var tvAuthorName: TextView? = null
    private var ivIsMember: ImageView? = null
    private var tvPublishDate: TextView? = null
    private var ivFollowing: ImageView? = null
    private var tvViewerCount: TextView? = null
    private var webView: WebView? = null
    private var tvContent: TextView? = null
    private var tvPraiseCount: TextView? = null
    private var llReward: LinearLayout? = null
    private var tvRewardCount: TextView? = null
    private var llRewardUsers: LinearLayout? = null
    private var tvCommentCount: TextView? = null

    /**
     * Views are looked up once; an id missing from the layout leaves its field null, and the ?.
     * calls below then skip that view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.header_community_article, this)
        tvArticleTitle = findViewById(R.id.tvArticleTitle)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvAuthorName = findViewById(R.id.tvAuthorName)
        ivIsMember = findViewById(R.id.ivIsMember)
        tvPublishDate = findViewById(R.id.tvPublishDate)
        ivFollowing = findViewById(R.id.ivFollowing)
        tvViewerCount = findViewById(R.id.tvViewerCount)
        webView = findViewById(R.id.webView)
        tvContent = findViewById(R.id.tvContent)
        tvPraiseCount = findViewById(R.id.tvPraiseCount)
        llReward = findViewById(R.id.llReward)
        tvRewardCount = findViewById(R.id.tvRewardCount)
        llRewardUsers = findViewById(R.id.llRewardUsers)
        tvCommentCount = findViewById(R.id.tvCommentCount)
    }

    /**
     * The article page is shown from HTML_URL; without one, its text is shown with stock links.
     */
    fun initData(detail: ArticleDetailBean) {
        val mContext = context
        tvArticleTitle?.text = detail.title
        // detail.userInfo is read with no null check, so the bean must carry it.
        ImageUtil.loadCircleImage(mContext, detail.userInfo.avatar, ivAvatar)
        tvAuthorName?.text = detail.userInfo.nickname
        // Only vCheckStatus 1 shows community_tag_member; any other value shows the normal tag.
        ivIsMember?.setImageResource(if (detail.userInfo.vCheckStatus == 1) R.mipmap.community_tag_member else R.mipmap.community_tag_member_normal)
        tvPublishDate?.text = DateUtil.timeAgo(detail.createdAt)

        // The cached map is keyed by user id: a non-empty entry for publishUserId picks
        // community_like, while a null map or empty entry picks community_unlike.
        val userIds = CommunityCaches.getInstance().getFollowingUserId(mContext)
        if (userIds != null && StringUtils.isNotEmpty(userIds[detail.publishUserId])) {
            ivFollowing?.setImageResource(R.mipmap.community_like)
        } else {
            ivFollowing?.setImageResource(R.mipmap.community_unlike)
        }
        val userInfo = Store.getStore().getUserInfo(mContext)
        // With no _id the follow button keeps whatever visibility it had; with one, it hides only
        // when the reader wrote the article.
        if (StringUtils.isNotEmpty(userInfo?._id)) {
            ivFollowing?.visibility = if (detail.publishUserId == userInfo?._id) View.GONE else View.VISIBLE
        }
        // userInfo is captured when initData runs, so this listener sees a later change of user
        // only after initData runs again.
        ivAvatar?.setOnClickListener {
            // Tapping one's own avatar posts UserCenter instead of opening a home page.
            if (userInfo?._id == detail.publishUserId) {
                BusProvider.getInstance().post(UserCenter())
                return@setOnClickListener
            }
            val intent = Intent(context, FragmentActivity::class.java)
            intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name)
            intent.putExtra("userId", detail.publishUserId)
            context.startActivity(intent)
        }

        tvViewerCount?.text = StringUtils.handNumberWithout0(detail.seeNum)
        // Exactly one of webView and tvContent is made visible, so a reused header never shows
        // both.
        if (StringUtils.isNotEmpty(detail.HTML_URL)) {
            webView?.visibility = View.VISIBLE
            tvContent?.visibility = View.GONE
            webView?.loadUrl(detail.HTML_URL)
        } else {
            webView?.visibility = View.GONE
            tvContent?.visibility = View.VISIBLE
            // Without LinkMovementMethod the stock links in tvContent would show but ignore taps.
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
            tvContent?.text = CommunityListUtil.getStockLinkText(context, detail.wordContent, detail.stock)
        }

        tvPraiseCount?.text = StringUtils.handNumberWithout0(detail.praiseNum)
        // The cast throws if the view was built with a non-Activity context such as the
        // application's. is_praised 1 picks community_praised, any other value community_praise.
        ImageUtil.setDrawableLeft(mContext as Activity, tvPraiseCount, if (detail.is_praised == 1) R.mipmap.community_praised else R.mipmap.community_praise)

        // The rewarders' avatars, and how many rewarded.
        tvRewardCount?.text = StringUtils.handNumberWithout0(detail.rewardNum)
        // Clearing first keeps avatars from an earlier initData call from piling up.
        llRewardUsers?.removeAllViews()
        // A null rewardUsers adds nothing and leaves the row empty.
        detail.rewardUsers?.forEach {
            val avatar = ImageView(mContext)
            // Each avatar is a square of the community_reward_avatar dimension in pixels.
            val size = resources.getDimensionPixelSize(R.dimen.community_reward_avatar)
            avatar.layoutParams = LinearLayout.LayoutParams(size, size)
            ImageUtil.loadCircleImage(mContext, it.avatar, avatar)
            llRewardUsers?.addView(avatar)
        }

        // A commentNum of 0 or less shows the label without a count; 12 shows the label with the
        // formatted 12 in brackets.
        tvCommentCount?.text = if (detail.commentNum > 0)
            "全部评论(" + StringUtils.handNumberWithout0(detail.commentNum) + ")"
        else "全部评论"
    }

    /**
     * Each setter replaces any listener set before on its view; the views exist from init, so
     * these work before or after initData.
     */
    fun setOnFollowingListener(listener: View.OnClickListener) {
        ivFollowing?.setOnClickListener(listener)
    }

    /**
     * Only forwards the tap; the host decides what praising does.
     */
    fun setTvPraiseCountOnClickListener(listener: View.OnClickListener) {
        tvPraiseCount?.setOnClickListener(listener)
    }

    /**
     * The whole llReward row takes the tap, not just the count.
     */
    fun setLlRewardOnClickListener(listener: View.OnClickListener) {
        llReward?.setOnClickListener(listener)
    }
}
