/*
 * Shows one community post, either an article or a short status, with its detail header and a
 * paged list of comments, and handles the actions a reader can take on it. initView reads the post
 * id and kind from the arguments, builds the matching header, then starts the detail request and
 * the first comment request. Each network call goes through execute with its own subscriber
 * object, and that subscriber receives this fragment. The post detail is kept in dynamicDetail,
 * and sharing, the drop-down menu, following, praising and reporting all read it, so they rely on
 * that field having been set. Most writes that need an account first run a login check, which
 * opens the login screen instead of sending the request.
 */
package cn.cyvoza.stockalert.community.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.BriefListFragment
import cn.cyvoza.stockalert.bean.ArticleDataBean
import cn.cyvoza.stockalert.bean.DropDownOption
import cn.cyvoza.stockalert.bean.DynamicComment
import cn.cyvoza.stockalert.bean.TransferBean
import cn.cyvoza.stockalert.bean.eventbus.UserCenter
import cn.cyvoza.stockalert.community.listener.OnSubmitClickListener
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.community.view.ArticleDetailHeaderView
import cn.cyvoza.stockalert.community.view.StateDetailheaderView
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.ResUtil
import cn.cyvoza.stockalert.util.ShareManage
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.SystemUtil
import cn.cyvoza.stockalert.util.TextUtil
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.EmptyView
import cn.cyvoza.stockalert.view.FlowLayout
import cn.cyvoza.stockalert.view.LoadingDialog
import cn.cyvoza.stockalert.view.Toolbar

import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider
import com.google.android.flexbox.FlexboxLayout
import com.cyvoza.util.ViewUtil

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Extends the base list fragment typed on DynamicComment, so the list rows are comments while the
 * post itself is shown in a header view.
 */
class ArticleDetailFragment : BriefListFragment<DynamicComment>() {
    /**
     * Cached account, refreshed in onResume. When it is null, requests send either the text "null"
     * or an empty string as the user id, depending on the call.
     */
    internal var userInfo: UserInfo? = null
    /**
     * Chooses the header class, whether sharing is offered, the report wording and the type number
     * sent by collection (2 when true, 1 when false).
     */
    internal var isArticle = true
    /**
     * Day or night flag read from the XmlDb key isDay, defaulting to true; it selects the text
     * colour of the report options.
     */
    var isDay = true
    internal var alllist = ArrayList<DynamicComment>()
    /**
     * Taken from the "position" argument, and -1 when that argument is absent.
     */
    internal var position = -1;
    var data = ArrayList<DynamicComment>();
    override fun getContainerViewId(): Int =
            R.layout.fragment_article_detail

    override fun getItemLayoutRes(): Int =
            R.layout.item_article_comment

    /**
     * Argument keys that the caller must put in the fragment's Bundle.
     */
    companion object {
        const val DYNAMIC_ID = "ArticleDetailFragment.DYNAMIC_ID"
        const val IS_ARTICLE = "ArticleDetailFragment.IS_ARTICLE"
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Turns off the base list's refresh flag; comments are then fetched only by the first
        // loadComments(false) and by onLoadingMore.
        enableRefresh = false
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Without a network the host activity is asked to finish, but the rest of this method
        // still runs in this call.
        if (!SystemUtil.isNetWorkConnected(context)) {
            activity?.finish()
        }
        exceptionHandler = ExceptionHandler(context)
        userInfo = Store.getStore().getUserInfo(context)
        // The arguments are read before addHeader and loadDetail because both of those depend on
        // isArticle and dynamicId.
        arguments?.let {
            dynamicId = it.getString(DYNAMIC_ID)
            isArticle = it.getBoolean(IS_ARTICLE, true)
            position = it.getInt("position", -1);
        }
        // The toolbar is looked up again for each call; its right-side click is wired in
        // initListener.
        this.view!!.findViewById<Toolbar>(R.id.toolbar)?.initTitle("");
        this.view!!.findViewById<Toolbar>(R.id.toolbar)?.initDefaultLeft(context);
        this.view!!.findViewById<Toolbar>(R.id.toolbar)?.initRightImage(R.mipmap.community_more);
        isDay = XmlDb.open(context).get("isDay", true);
        initListener()
        addHeader()
        loadDetail()
        loadComments(false);
        // The empty view is set after the first requests start, and its height is then changed to
        // wrap its content.
        setEmptyView(EmptyView(context!!))
        adapter?.emptyView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    override fun onResume() {
        super.onResume()
        // Re-reading the user lets a login or logout made in another screen change the id sent by
        // later requests.
        userInfo = Store.getStore().getUserInfo(context)
    }

    override fun onLoadingMore() {
        // Passes true so that LoadCommentsSubscriber can tell a later page from the first one.
        loadComments(true)
    }

    /**
     * Post detail read by share, the menu, follow, praise and report. This class never assigns it,
     * so those methods see null until it is set from outside, for example by a subscriber that
     * holds this fragment.
     */
    internal var dynamicDetail: ArticleDataBean? = null
    /**
     * Post id from the DYNAMIC_ID argument; most requests send an empty string in its place when
     * it is null.
     */
    private var dynamicId: String? = null

    private fun initListener() {
        view!!.findViewById<Toolbar>(R.id.toolbar)?.initRightClickListener(ArticleDetailDropDownListener(this))
        // The footer bar opens a top-level comment input, which is why both arguments are null.
        view!!.findViewById<LinearLayout>(R.id.llFooter)?.setOnClickListener { showCommentDialog(null, null) }
    }

    /**
     * Builds one of two header classes, and only the article header gets a reward click. In both
     * headers the praise click checks login before praise runs.
     */
    private fun addHeader() {
        if (isArticle) {
            headerView = ArticleDetailHeaderView(context!!)
            headerView?.apply {
                setOnFollowingListener(HeaderFollowClickListener(this@ArticleDetailFragment))
                setTvPraiseCountOnClickListener(View.OnClickListener {
                    if (!Store.getStore().checkLogin(activity)) {
                        NewLoginActivity.start(activity)
                        return@OnClickListener
                    }

                    praise(it);
                })
                setLlRewardOnClickListener(HeaderRewardClickListener(this@ArticleDetailFragment))
            }

            addHeaderView(headerView!!)
        } else {
            stateHeaderView = StateDetailheaderView(context);
            stateHeaderView?.setOnFollowingListener(HeaderFollowTapListener(this))
            stateHeaderView?.setTvPraiseCountOnClickListener(View.OnClickListener {
                if (!Store.getStore().checkLogin(activity)) {
                    NewLoginActivity.start(activity)
                    return@OnClickListener
                }

                praise(it);
            })
            addHeaderView(stateHeaderView!!);
        }
    }

    fun share() {
        // The share link is the mobile host plus share_url, with infoId added using & when the
        // link already has a query and ? otherwise. For share_url "/a?x=1" and id 42, the link
        // ends in "/a?x=1&infoId=42". A null share_url is inserted as the text null.
        var url = "${Consts.getMh5Host()}${dynamicDetail?.item?.share_url}";
        if (StringUtils.isNotEmpty(url) && url.contains("?")) {
            url += "&infoId=$dynamicId";
        } else {
            url += "?infoId=$dynamicId";
        }
        // An icon is copied from assets, and its path on external storage is passed as the share
        // image. The post's first picture, if there is one, goes into the TransferBean instead.
        ImageUtil.copyAssets("icon_community_zhangba.png", context)
        val pictureUrl = Environment.getExternalStorageDirectory().toString() + "/icon_community_zhangba.png";

        var data = TransferBean();
        data._id = dynamicId;
        data.authorId = dynamicDetail?.item?.publishUserId;
        data.author = dynamicDetail?.item?.userInfo?.nickname;
        data.title = dynamicDetail?.item?.title;
        dynamicDetail?.item?.picContent?.let {
            if (it.size > 0) {
                data.pictureUrl = it[0];
            }
        };
        ShareManage(this.context, data, "社区").showShareDialog(dynamicDetail?.item?.title,
                dynamicDetail?.item?.wordContent, url, pictureUrl);
    }

    /**
     * Builds the menu items in a fixed order: share for articles only, then a collect or uncollect
     * toggle chosen by is_collect == 1, then delete when the publisher id equals the current user
     * id and report otherwise. An article therefore gets three items and a status gets two. If
     * both ids are null they compare equal, and delete is chosen.
     */
    fun getDropDownOptions(): ArrayList<DropDownOption> {
        val options = ArrayList<DropDownOption>();
        if (isArticle) {
            val shareOption = DropDownOption();
            shareOption.icon = R.mipmap.community_drop_down_share;
            shareOption.title = "分享";
            options.add(shareOption);
        }

        val collectionOption = DropDownOption();
        if (dynamicDetail?.item?.is_collect == 1) {
            collectionOption.icon = R.mipmap.community_drop_down_collection;
            collectionOption.title = "取消";
        } else {
            collectionOption.icon = R.mipmap.community_drop_down_un_collection;
            collectionOption.title = "收藏";
        }
        options.add(collectionOption);

        val deleteOption = DropDownOption();
        val publishUserId = dynamicDetail?.item?.publishUserId;
        if (publishUserId == userInfo?._id) {
            deleteOption.icon = R.mipmap.community_drop_down_delete;
            deleteOption.title = "删除";
            options.add(deleteOption);
        } else {
            deleteOption.icon = R.mipmap.community_drop_down_tip_off;
            deleteOption.title = "举报";
            options.add(deleteOption);
        }
        return options;
    }

    /**
     * Only onDestroyView touches this reference in this class, by clearing it.
     */
    var rewardDialog: Dialog? = null;

    /**
     * Requires login, then posts a JSON body with the user id, post id and amount. Android's
     * JSONObject.put removes the key when the value is null, so a missing user id leaves userId
     * out of the body.
     */
    fun reward(rewardFc: String) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }
        val obj = JSONObject();
        try {
            obj.put("userId", userInfo?._id);
            obj.put("_id", dynamicId)
            obj.put("fcNum", rewardFc);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        LoadingDialog.show(activity);
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        execute(CommunityApi.getService(context).reward(body), null, this, RewardSubscriber(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (rewardDialog != null) {
            rewardDialog = null
        }
    }

    fun loadUserInfo() {
        // Fetches the account through a separate API service, using the two-argument form of
        // execute.
        execute(SoguApi.getApiService().userInfo(), LoadUserInfoSubscriber(this))
    }

    var headerView: ArticleDetailHeaderView? = null
    var stateHeaderView: StateDetailheaderView? = null

    /**
     * Closes any open loading dialog before requesting; a missing user is sent as the literal text
     * "null".
     */
    fun loadDetail() {
        LoadingDialog.dismiss();
        execute(CommunityApi.getService(context).getArticleDetail2(dynamicId
                ?: "", userInfo?._id ?: "null"), null, this, LoadDetailSubscriber(this))
    }

    /**
     * Requests the page given by the base class's currentPage and getPageSize; the third query
     * value is always an empty string.
     */
    fun loadComments(isMore: Boolean) {
        LoadingDialog.dismiss();
        execute(CommunityApi.getService(context).getComments(dynamicId
                ?: "", userInfo?._id ?: "null", "", currentPage, getPageSize()), null, this, LoadCommentsSubscriber(this, isMore))
    }

    /**
     * Top-level comments get commentType 1. When parentId is non-empty, the body also carries
     * parentId, parentUserId and firstComId, with commentType 2. The login check here repeats the
     * one in the dialog callback.
     */
    private fun putComment(content: String?, parentId: String?, commentId: String?, replyUserId: String?) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }

        val obj = JSONObject();
        try {
            obj.put("userId", userInfo?._id);
            obj.put("writingId", dynamicId);
            obj.put("commentContent", content);
            if (StringUtils.isNotEmpty(parentId)) {
                obj.put("parentId", parentId);
                obj.put("parentUserId", replyUserId);
                obj.put("firstComId", commentId);
                obj.put("commentType", 2);
            } else {
                obj.put("commentType", 1);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LoadingDialog.show(activity);
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        execute(CommunityApi.getService(context).putComment(body), null, this, PutCommentSubscriber(this))
    }

    /**
     * Sends the current user id and the publisher id; the view and focus value go only to
     * FollowUserSubscriber.
     */
    fun followUser(view: View?, focus: Int) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }

        LoadingDialog.show(activity)
        execute(CommunityApi.getService(context).following(userInfo?._id
                ?: "null", dynamicDetail?.item?.publishUserId
                ?: "null"), null, this, FollowUserSubscriber(this, view, focus))
    }

    /**
     * Both the praise on a comment row and the praise on a reply in initReplies go through here;
     * the caller supplies the comment and the view to update.
     */
    fun putCommentPraise(commentId: String, userId: String, reply: DynamicComment, view: View) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }

        LoadingDialog.show(activity);
        execute(CommunityApi.getService(context).putCommentPraise(commentId, userId), null, this, PutCommentPraiseSubscriber(this, view, reply));
    }

    /**
     * The flag sent is is_praised % 2 + 1, so 0 or 2 gives 1 and 1 gives 2. Because of the !!,
     * this needs dynamicDetail to be loaded and is_praised to be set.
     */
    private fun praise(view: View) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }

        LoadingDialog.show(activity)
        execute(CommunityApi.getService(context).praiseOrCancel(dynamicId
                ?: "", dynamicDetail?.item?.is_praised!! % 2 + 1, userInfo?._id ?: "null"), null, this, PraiseSubscriber(this, view))
    }

    /**
     * This call has no login check and no loading dialog. The type is 2 for articles and 1 for
     * statuses, and status goes both to the request and to CollectionSubscriber.
     */
    fun collection(status: Int) {
        execute(CommunityApi.getService(context).collection(userInfo?._id
                ?: "", dynamicId ?: "", if (isArticle) 2 else 1, status), null, this, CollectionSubscriber(this, status));
    }

    fun getTipOffContent() {
        // Fetches the list of report reasons; tipOff takes such a list as its argument.
        execute(CommunityApi.getService(context).getTipContent(), null, this, TipOffContentSubscriber(this));
    }

    /**
     * Holds the reason chosen in the report dialog. It is reset to empty each time the dialog
     * opens and must be non-empty before sending.
     */
    private var selectedTipOff: String? = "";

    fun tipOff(options: ArrayList<String>) {
        selectedTipOff = "";
        val view = LayoutInflater.from(context).inflate(R.layout.community_tip_off, null);
        val tvAuthor = view.findViewById<TextView>(R.id.tvAuthor);
        val ivClosed = view.findViewById<ImageView>(R.id.ivClosed);
        val ivPicture = view.findViewById<ImageView>(R.id.ivPicture);
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle);
        val tvContent = view.findViewById<TextView>(R.id.tvContent);
        val llContent = view.findViewById<LinearLayout>(R.id.llContent);
        flOptionTips = view.findViewById<FlexboxLayout>(R.id.flOptionTips);
        val btnTipOff = view.findViewById<Button>(R.id.btnTipOff);

        val msg = if (isArticle) "举报@${dynamicDetail?.item?.userInfo?.nickname}的帖子" else "举报@${dynamicDetail?.item?.userInfo?.nickname}的状态"
        val highLightColor = context!!.resources!!.getColor(R.color.colorPrimaryRed)
        tvAuthor.text = TextUtil.matcherSearchTitle(highLightColor, msg, "@${dynamicDetail?.item?.userInfo?.nickname}");

        tvTitle.text = dynamicDetail?.item?.title;
        tvContent.text = dynamicDetail?.item?.wordContent;
        // Resolves to the first picture, to an empty string when the list is empty, or to null
        // when picContent is null.
        val tipOffImage = dynamicDetail?.item?.picContent?.let {
            if (it.size > 0) {
                it[0];
            }
            else
                ""
        }
        if (isArticle && StringUtils.isNotEmpty(tipOffImage)) {
            ivPicture.visibility = View.VISIBLE;
            ImageUtil.loadCommunityImage(context, tipOffImage, ivPicture)
        } else {
            ivPicture.visibility = View.GONE;
        }

        // Articles show the title and two lines of text. A status hides the title and shows three
        // lines; when it has no text but has a picture, the text block is hidden and the picture
        // is shown in its place.
        if (isArticle) {
            tvTitle.visibility = View.VISIBLE;
            tvContent.maxLines = 2;
        } else {
            tvTitle.visibility = View.GONE;
            tvContent.maxLines = 3;
            val wordContent = dynamicDetail?.item?.wordContent;
            if (StringUtils.isNotEmpty(wordContent)) {
                llContent.visibility = View.VISIBLE;
            } else if (StringUtils.isNotEmpty(tipOffImage)) {
                llContent.visibility = View.GONE;
                ivPicture.visibility = View.VISIBLE;
                ImageUtil.loadCommunityImage(context, tipOffImage, ivPicture)
            }
        }

        // Clearing first stops options from an earlier opening from building up.
        flOptionTips?.removeAllViews()
        for (index in options.indices) {
            val option = TextView(context);
            option.text = options[index]
            option.setTextSize(16F)
            option.maxLines = 1;
            option.ellipsize = TextUtils.TruncateAt.END;
            option.gravity = Gravity.CENTER;
            if (isDay) {
                option.setTextColor(resources.getColor(R.color._a2a2a2));
            } else {
                option.setTextColor(resources.getColor(R.color.white_));
            }

            option.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.bg_gray_stroke))
            option.setPadding(ViewUtil.dpToPx(context, 5), ViewUtil.dpToPx(context, 3), ViewUtil.dpToPx(context, 5), ViewUtil.dpToPx(context, 3))
            val layoutParams = FlowLayout.LayoutParams(ViewUtil.dpToPx(context, 80), LinearLayout.LayoutParams.WRAP_CONTENT)
            // Options are 80dp wide and placed as three columns by index % 3: the first column
            // gets only a right margin, the third only a left margin, and the middle both. For
            // example, index 4 gives 1, so it gets 10dp on both sides.
            when (index % 3) {
                0 -> layoutParams.setMargins(0, ViewUtil.dpToPx(context, 5), ViewUtil.dpToPx(context, 10), 0)
                2 -> layoutParams.setMargins(ViewUtil.dpToPx(context, 10), ViewUtil.dpToPx(context, 5), 0, 0)
                else -> layoutParams.setMargins(ViewUtil.dpToPx(context, 10), ViewUtil.dpToPx(context, 5), ViewUtil.dpToPx(context, 10), 0)
            }
            option.layoutParams = layoutParams;

            flOptionTips?.addView(option);

            // Only one option can be chosen: every option returns to the gray style, then the
            // tapped one turns red and its text is stored.
            option.setOnClickListener {
                resetTipOffOption();
                option.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.bg_red_stroke))
                option.setTextColor(ResUtil.getColor(R.color._f45d51));
                selectedTipOff = options[index];
            }
        }

        // A new Dialog is created on each call and kept in tipDialog, so the close button and code
        // outside this method can reach it.
        tipDialog = Dialog(context!!);
        ivClosed.setOnClickListener {
            tipDialog?.dismiss();
        }
        // Sending is refused with a toast until an option has been picked.
        btnTipOff.setOnClickListener {
            if (StringUtils.isEmpty(selectedTipOff)) {
                ToastUtil.show("请选择举报内容");
            } else {
                sendTipOff(btnTipOff);
            }
        }

        // The content is 300dp wide and fills the dialog's height.
        val layoutParams = LinearLayout.LayoutParams(ViewUtil.dpToPx(context, 300), LinearLayout.LayoutParams.MATCH_PARENT);

        tipDialog?.setContentView(view, layoutParams);
        tipDialog?.show();
    }

    internal var tipDialog: Dialog? = null;

    /**
     * Restores each child of the options layout to the gray background and the day or night text
     * colour. With no children, the range 0..-1 is empty and nothing happens.
     */
    private fun resetTipOffOption() {
        flOptionTips?.let {
            for (i in 0..(it.childCount - 1)) {
                it.getChildAt(i)?.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.bg_gray_stroke));
                if (it.getChildAt(i) is TextView) {
                    if (isDay) {
                        (it.getChildAt(i) as TextView).setTextColor(ResUtil.getColor(R.color._a2a2a2));
                    } else {
                        (it.getChildAt(i) as TextView).setTextColor(ResUtil.getColor(R.color.white_));
                    }
                }
            }
        }
    }

    private fun sendTipOff(btnTipOff: Button) {
        // Sends the reporter, publisher, post id and chosen reason; the button is passed to
        // SendTipOffSubscriber.
        execute(CommunityApi.getService(context).tipOff(userInfo?._id ?: "", dynamicDetail?.item?.publishUserId
                ?: "", dynamicId ?: "", selectedTipOff ?: ""), null, this, SendTipOffSubscriber(this, btnTipOff));
    }

    private var flOptionTips: FlexboxLayout? = null;


    /**
     * 删除动态
     */
    fun deleteDynamic() {
        // The request is sent only when both the post id and the user are known; otherwise the
        // call does nothing.
        if (dynamicId != null && userInfo != null) {
            execute(CommunityApi.getService(context).deleteDynamic(dynamicId
                    ?: "", userInfo?._id ?: "null"), null, this, DeleteDynamicSubscriber(this));
        }
    }

    var dropDownWindow: PopupWindow? = null;

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // Passes the tapped comment as both item and reply, which selects the reply-to-comment
        // branch in showCommentDialog.
        showCommentDialog(getItem(position), getItem(position))
    }

    /**
     * Handles the two child ids registered in onBindItemViewHolder. Tapping the current user's own
     * avatar posts a UserCenter event on the bus; any other avatar opens FragmentActivity hosting
     * HomePageFragment for that user id.
     */
    override fun onItemChildClick(view: View, position: Int) {
        super.onItemChildClick(view, position)
        if (R.id.tvPraiseCount == view.id) {
            val commentId = getItem(position).commentId ?: ""
            val userId = userInfo?._id ?: ""
            putCommentPraise(commentId, userId, getItem(position), view)
        } else if (view.id == R.id.ivAvatar) {
            val item = getItem(position);
            if (userInfo?._id == item.userId) {
                BusProvider.getInstance().post(UserCenter());
            } else {
                var intent = Intent(activity, FragmentActivity::class.java);
                intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name);
                intent.putExtra("userId", item.userId);
                startActivity(intent);
            }
        }
    }


    /**
     * Opens the input bar under the footer, where item and reply decide what kind of comment is
     * written. The local list is changed before putComment sends the text, so the new comment
     * appears at once; empty text only shows a toast and changes nothing.
     */
    fun showCommentDialog(item: DynamicComment?, reply: DynamicComment?) {
        CommunityListUtil.showInputView(context, view!!.findViewById<LinearLayout>(R.id.llFooter)!!, item, reply, object : OnSubmitClickListener {
            override fun onClick(text: String, commentId: String, pCommentId: String?, commentUserId: String) {
                if (!Store.getStore().checkLogin(activity)) {
                    NewLoginActivity.start(activity)
                    return
                }

                if (StringUtils.isEmpty(text)) {
                    ToastUtil.show("评论内容不能为空")
                    return
                }

                // 顶级评论
                if (item == null && reply == null) {
                    // Builds a placeholder comment from the current user with zero praises and
                    // replies, puts it ahead of the loaded items and hands the new list to
                    // endLoading.
                    val topComment = DynamicComment();
                    topComment.commentContent = text;
                    topComment.praiseComNum = "0";
                    topComment.userId = userInfo?._id;
                    topComment.nickName = userInfo?.nickName;
                    topComment.profileImg = userInfo?.picture;
                    val now = System.currentTimeMillis()
                    topComment.createdAt = DateUtil.date2Str(now);
                    topComment.replyNum = 0;
                    val temp = ArrayList<DynamicComment>();
                    temp.add(topComment);
                    temp.addAll(getItems())
                    endLoading(true, false, temp);
                } else if (item != null && item == reply) {
                    // Replying to a comment: the item is found by indexOf, and the text is
                    // appended to its replyComment list. When that list is null, add does nothing
                    // and null is written back.
                    val indexOf = getItems().indexOf(item);
                    val replies = item.replyComment;
                    val replyComment = DynamicComment();
                    replyComment.commentContent = text;
                    replyComment.nickName = userInfo?.nickName;
                    replyComment.profileImg = userInfo?.picture;
                    replyComment.praiseComNum = "0";
                    replies?.add(replyComment);
                    getItem(indexOf).replyComment = replies;
                    adapter?.notifyDataSetChanged();
                } else {
                    // Replying to a reply row built by initReplies: item is the parent comment, so
                    // the text is appended to that comment's list in the same way as above.
                    val indexOf = getItems().indexOf(item);
                    val replies = item?.replyComment;
                    val replyComment = DynamicComment();
                    replyComment.commentContent = text;
                    replyComment.nickName = userInfo?.nickName;
                    replyComment.profileImg = userInfo?.picture;
                    replyComment.praiseComNum = "0";
                    replies?.add(replyComment);
                    getItem(indexOf).replyComment = replies;
                    adapter?.notifyDataSetChanged();
                }
                // The parent id sent is pCommentId when the input view supplies one, and commentId
                // otherwise.
                putComment(text, pCommentId ?: commentId, commentId, commentUserId)
            }
        })
    }

    /**
     * Binds one comment row. The member badge flag is true only when vStatus is 1, and the reply
     * block flag only when replyComment has entries. The two ids passed to addOnClickListener are
     * the ones that onItemChildClick checks.
     */
    override fun onBindItemViewHolder(holder: BaseViewHolder, item: DynamicComment, position: Int) {
        ImageUtil.loadCircleImage(context, item.profileImg, holder.getView(R.id.ivAvatar));
        holder.setText(R.id.tvAuthorName, item?.nickName);
        holder.setGone(R.id.ivIsMember, item?.vStatus != null && item.vStatus == 1);
        holder.setText(R.id.tvPraiseCount, item?.praiseComNum.toString());
        holder.setText(R.id.tvCommentCount, item?.replyNum.toString());
        holder.setText(R.id.tvPublishDate, DateUtil.timeAgo(item?.createdAt ?: ""));
        holder.setText(R.id.tvCommentContent, item?.commentContent);
        holder.setGone(R.id.llReply, item?.replyComment != null && item.replyComment!!.size > 0);
        holder.addOnClickListener(R.id.tvPraiseCount)
        holder.addOnClickListener(R.id.ivAvatar)
        initReplies(item?.replyComment, holder.getView(R.id.llReply), item, holder);
    }

    /**
     * Rebuilds the reply rows inside the comment's container, at most three of them. With null or
     * empty data it returns without clearing, and relies on the caller's setGone for llReply to
     * hide the container.
     */
    private fun initReplies(data: ArrayList<DynamicComment>?, viewGroup: LinearLayout, item: DynamicComment, holder: BaseViewHolder) {
        if (data == null || data.size < 1)
            return;
        viewGroup.removeAllViews();
        // For example, five replies give a size of 3, so rows 0 to 2 are built and row 2 gets the
        // more link.
        val size = if (data.size > 3) 3 else data.size
        for (index in 0..(size - 1)) {
            val reply = data[index];
            val replyView = LayoutInflater.from(context).inflate(R.layout.item_community_reply, null);
            val ivAvatar = replyView.findViewById<ImageView>(R.id.ivAvatar);
            val tvReplyName = replyView.findViewById<TextView>(R.id.tvReplyName);
            val tvReplyTo = replyView.findViewById<TextView>(R.id.tvReplyTo);
            val ivIsMember = replyView.findViewById<ImageView>(R.id.ivIsMember);
            ivIsMember.visibility = if (reply.vStatus != null && reply.vStatus == 1) View.VISIBLE else View.GONE;
            val tvPraiseReplyCount = replyView.findViewById<TextView>(R.id.tvPraiseReplyCount);
            val tvReplyDate = replyView.findViewById<TextView>(R.id.tvReplyDate);
            val tvReplyContent = replyView.findViewById<TextView>(R.id.tvReplyContent);
            ImageUtil.loadCircleImage(context, reply.profileImg, ivAvatar)
            tvReplyName.text = reply.nickName;
            tvPraiseReplyCount.text = reply.praiseComNum.toString();
            tvReplyDate.text = DateUtil.timeAgo(reply.createdAt ?: "");
            tvReplyContent.text = reply.commentContent;
            if (TextUtils.isEmpty(reply.parentUserName)) {
                tvReplyTo.visibility = View.GONE;
            } else {
                tvReplyTo.visibility = View.VISIBLE;
                tvReplyTo.text = "回复@${reply.parentUserName}";
            }

            var tvViewerMore = replyView.findViewById<TextView>(R.id.tvViewerMore);
            if (index == 2 && data.size > 3) {// 回复超过三条时显示查看更多
                tvViewerMore.visibility = View.VISIBLE;
                // RepliesClickListener receives the full reply list, the parent comment and the
                // container.
                tvViewerMore.setOnClickListener(RepliesClickListener(this, replyView, data, item, viewGroup))
            } else {
                tvViewerMore.visibility = View.GONE;
            }

            // Tapping a reply opens the input with the parent comment and that reply, which is the
            // third branch in showCommentDialog.
            replyView.setOnClickListener {
                showCommentDialog(item, reply)
            }
            tvPraiseReplyCount.setOnClickListener {
                // Praise on a reply uses the reply's own comment id and its own count view.
                putCommentPraise(reply.commentId
                        ?: "", userInfo?._id ?: "", reply, replyView.findViewById<View>(R.id.tvPraiseReplyCount));
            }
            viewGroup.addView(replyView);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only calls the base implementation.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
