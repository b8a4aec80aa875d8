/*
 * Shows the community feed of posts and status updates as a paged multi-type list, with an
 * optional header holding type tabs and a pinned-article strip. Arguments read in initData choose
 * the server filters and whether the toolbar and header appear; initView then builds the header,
 * shows cached rows and starts the list, pinned-article and block-list requests. Each list request
 * recomputes cacheKey from articleType, isChoice and hasTitle, so a failed or empty first page can
 * fall back to the rows last saved under that same key. EventBus events keep login state, night
 * mode, follow flags and deletions in step with other screens while the fragment is registered
 * between onResume and onDestroy. Follow, block and report actions start from child clicks on a
 * row and patch the loaded rows in place instead of reloading.
 */
package cn.cyvoza.stockalert.community.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.MultiTypeListFragment
import cn.cyvoza.stockalert.bean.ArticleDeleteBean
import cn.cyvoza.stockalert.bean.BlackUserInfo
import cn.cyvoza.stockalert.bean.DropDownOption
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.bean.eventbus.NightBean
import cn.cyvoza.stockalert.bean.eventbus.UserCenter
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.community.util.CommunityListenerUtil
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.DialogManager
import cn.cyvoza.stockalert.view.LoadingDialog
import cn.cyvoza.stockalert.view.Toolbar

import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider
import com.cyvoza.Extras

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

/**
 * 文章列表
 *
 */
class ArticleListFragment : MultiTypeListFragment<ItemArticleInfo>() {


    /**
     * Read from the ARTICLE_TYPE_ID argument; it is sent as the second list filter, forms part of
     * cacheKey, and when it is 1 the header hides the type filter bar.
     */
    private var isChoice = 0
    /**
     * The tabs set this to 0, 2 or 1; it is the first list filter and the first part of cacheKey.
     */
    private var articleType = 0//0 全部 1  动态 2 文章
    /**
     * Defaults to true here, but initData sets it to false whenever arguments exist without a
     * "has_head" entry.
     */
    private var hasHead = true
    /**
     * When true the toolbar is shown, startup cache is skipped, and both cacheKey and the list
     * request end in 2 instead of 1.
     */
    private var hasTitle = false
    private var stockCode = ""
    /**
     * Falls back to the logged-in user's id in initView when the argument is missing or empty.
     */
    private var userId: String? = null
    /**
     * Reset to the current time before each list request and sent with it.
     */
    private var timestemps = System.currentTimeMillis()
    private var toolbar: Toolbar? = null
    private var tvNowType: TextView? = null
    private var tvArticleTab: TextView? = null
    private var tvStatusTab: TextView? = null
    private var bottomLine1: View? = null
    private var bottomLine2: View? = null
    private var bottomLine3: View? = null
    private var topArticleView: LinearLayout? = null
    private var llArticleTypeFilter: LinearLayout? = null
    /**
     * Last row position passed to onItemChildClick.
     */
    private var position: Int = 0
    var topArticles: ArrayList<ItemArticleInfo>? = null
    var userInfo: UserInfo? = null
    /**
     * Created on the first drop-down click and reused for later rows.
     */
    var dropDownWindow: PopupWindow? = null
    /**
     * Rebuilt by each loadData call before the request, so the cache read on failure matches the
     * filters just requested.
     */
    var cacheKey: String = ""
    /**
     * Passed to the report action; kept in step with the "isDay" preference by nightEvent.
     */
    var isDay = true
    /**
     * Arguments are optional; with no bundle every field keeps its declared default, including
     * hasHead staying true.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userInfo = Store.getStore().getUserInfo(activity)
        val bundle = arguments
        if (bundle != null) {
            isChoice = bundle.getInt(ARTICLE_TYPE_ID, 0)
            articleType = bundle.getInt("type", 0)
            hasHead = bundle.getBoolean("has_head", false)
            hasTitle = bundle.getBoolean("has_title", false)
            stockCode = bundle.getString("stockCode") ?: ""
            userId = bundle.getString(USER_ID)

        }
        isDay = XmlDb.open(context).get("isDay", true)
    }


    /**
     * Re-reads the stored "isDay" flag when night mode changes; it only fires while registered on
     * EventBus, which starts in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nightEvent(nightBean: NightBean) {
        isDay = XmlDb.open(context).get("isDay", true)
    }

    override fun getContainerViewId(): Int {
        return super.getContainerViewId()
    }

    /**
     * Order matters: the header must exist before getTopArticle renders into topArticleView, and
     * userId must be set before any request uses it.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        toolbar = mView.findViewById<View>(com.skateboard.zxinglib.R.id.toolbar) as Toolbar
        if (StringUtils.isEmpty(userId)) {
            userId = userInfo?._id
        }
        if (hasTitle) {
            toolbar?.visibility = View.VISIBLE
            toolbar?.initDefaultLeft(activity)
            toolbar?.initTitle(if (articleType == 1) "状态" else "帖子")
        } else {
            toolbar?.visibility = View.GONE

        }
        if (hasHead) {
            addHeader()
        }
        // Only the untitled screen shows cached rows at startup, read from Extras.ARTICLE_CACHE
        // rather than from cacheKey; the network load below then replaces them.
        if (!hasTitle) {//主界面才加载缓存
            var list = CommunityCaches.getInstance().getDynamic(baseActivity, Extras.ARTICLE_CACHE)
            if (list.size > 0) {
                // Passing true here keeps loading more enabled until the server answers.
                articleLoadding(false, list, true)
            }
        }
        loadData(false)
        getTopArticle()
        getBlackList()

    }

    /**
     * The current user's block list from the server; its size is checked before another block is
     * added.
     */
    var blackidlist: ArrayList<BlackUserInfo>? = ArrayList()
    /**
     * Only statuses "200" and "203" replace the list; any other answer or an error leaves the
     * previous contents. With no logged-in user the id is sent as the text "null".
     */
    fun getBlackList() {
        execute(CommunityApi.getService(context)
                .getblackInfo(userInfo?._id + "")) {
            onNext {
                if (it.isOk) {
                    if (it.payload.status == "200" || it.payload.status == "203") {
                        blackidlist?.clear()
                        blackidlist?.addAll(it.payload.msg)
                    }
                }
            }
            onError { it.printStackTrace() }
        }
    }

    /**
     * 添加头部
     */
    private fun addHeader() {
        // Inflated without a parent and then added as the list header.
        val headerView = LayoutInflater.from(context).inflate(R.layout.view_community_article_header, null)

        tvNowType = headerView.findViewById<View>(R.id.tvNowType) as TextView
        tvArticleTab = headerView.findViewById<View>(R.id.tvArticleTab) as TextView
        bottomLine1 = headerView.findViewById<View>(R.id.bottom_line_1) as View
        bottomLine2 = headerView.findViewById<View>(R.id.bottom_line_2) as View
        bottomLine3 = headerView.findViewById<View>(R.id.bottom_line_3) as View
        tvStatusTab = headerView.findViewById<View>(R.id.tvStatusTab) as TextView
        topArticleView = headerView.findViewById<View>(R.id.llTopArticle) as LinearLayout
        llArticleTypeFilter = headerView.findViewById<View>(R.id.llArticleTypeFilter) as LinearLayout
        // All three tabs share one handler, which picks the filter from the tab's displayed text.
        tvNowType?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onTabClick(view)
            }
        })
        tvArticleTab?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onTabClick(view)
            }
        })
        tvStatusTab?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onTabClick(view)
            }
        })
        // Opens the full pinned-article list in FragmentActivity, which receives the fragment
        // class name through an extra.
        topArticleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(getActivity(), FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", TopArticleListFragment::class.java.getName())
                startActivity(intent)
            }
        })
        // addHeader only runs when hasHead is true, so in practice the filter bar is hidden
        // exactly when isChoice is 1.
        if (hasHead && isChoice == 1) {
            llArticleTypeFilter?.visibility = View.GONE
        } else {
            llArticleTypeFilter?.visibility = View.VISIBLE

        }
        addHeaderView(headerView)
    }

    /**
     * Dispatch is by label text; a label that matches none of the three still reloads page 1 with
     * the unchanged articleType. Example: tapping "帖子" on the untitled screen with isChoice 0 sets
     * articleType 2 and reloads under cache key "CACHE201".
     */
    private fun onTabClick(view: View) {
        if (view is TextView) {
            val text = view.text

            if (text == "全部") {
                tvNowType?.let {
                    it.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
                    bottomLine1?.setInVisible(true)
                    bottomLine2?.setInVisible(false)
                    bottomLine3?.setInVisible(false)
                }
                tvArticleTab?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_949494))
                tvStatusTab?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_949494))
                articleType = 0
            } else if (text == "帖子") {
                tvArticleTab?.let {
                    it.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
                    bottomLine1?.setInVisible(false)
                    bottomLine2?.setInVisible(true)
                    bottomLine3?.setInVisible(false)
                }
                tvStatusTab?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_949494))
                tvNowType?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_949494))
                articleType = 2
            } else if (text == "状态") {
                tvStatusTab?.let {
                    it.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
                    bottomLine1?.setInVisible(false)
                    bottomLine2?.setInVisible(false)
                    bottomLine3?.setInVisible(true)
                }
                tvNowType?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_949494))
                tvArticleTab?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_949494))
                articleType = 1

            }
            // Resetting to page 1 before a non-append load makes the new filter replace the list
            // from its first page.
            currentPage = 1
            loadData(false)
        }
    }

    /**
     * The guard is needed because EventBus throws when the same subscriber registers twice;
     * userInfo is re-read so a login made on another screen is used by later requests.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        userInfo = Store.getStore().getUserInfo(context)
    }

    /**
     * Keeps userInfo current when login state changes while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        userInfo = Store.getStore().getUserInfo(context)

    }

    /**
     * Unregisters from both EventBus and BusProvider.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        BusProvider.getInstance().unregister(this)
    }


    /**
     * On page 1 a full reload is cheap; past page 1 the loaded rows are patched instead, so extra
     * pages are kept. Every row by publishUserId gets the new is_focus value, and nothing changes
     * unless both fields are present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyRefresh(refresh: ArticleListRefresh) {
        timestemps = System.currentTimeMillis()
        if (currentPage == 1) {
            loadData(false)
        } else {
            if (refresh.publishUserId != null && refresh.focus != null) {
                if (adapter != null && adapter!!.getData() != null) {
                    for (item in adapter!!.getData()) {
                        if (item.publishUserId == refresh.publishUserId) {
                            item.is_focus = refresh.focus!!
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyDelete(deleteBean: ArticleDeleteBean) {
        // The row removed is the one at deleteBean.position, as reported by the detail screen.
        if (deleteBean.position != -1) {
            // A position of -1 means no row index was reported, so nothing is removed.
            adapter?.remove(deleteBean.position)
        }
    }

    override fun onLoadingMore() {
        loadData(true)
    }

    /**
     * Pull-to-refresh refreshes login info, the cached following ids, the list and the pinned
     * articles together.
     */
    override fun onRefresh() {//刷新数据
        timestemps = System.currentTimeMillis()
        userInfo = Store.getStore().getUserInfo(context)
        loadFollowingUserIds()
        loadData(false)
        getTopArticle()
    }

    /**
     * Example: hasTitle true, articleType 1 and isChoice 0 give the key "CACHE102"; the same
     * filters without a title give "CACHE101".
     */
    private fun loadData(isMore: Boolean) {
        cacheKey = if (hasTitle) {
            "$CACHE${articleType}${isChoice}2"
        } else {
            "$CACHE${articleType}${isChoice}1"
        }
        getNewArticleDatas(isMore)
    }

    /**
     * Requests 15 rows of currentPage and passes them to articleLoadding; a has_next of 1 keeps
     * loading more enabled.
     */
    private fun getNewArticleDatas(isMore: Boolean) {
        timestemps = System.currentTimeMillis()
        execute(CommunityApi.getService(baseActivity).getNewArticleList(articleType, isChoice, timestemps, currentPage, 15, if (hasTitle) 2 else 1, userInfo?._id)) {
            onNext {
                if (it.isOk) {
                    if (it.payload != null) {
                        var items = it.payload.items

                        // Only a first-page load falls back to cache on an empty result; an
                        // appended page passes on what the server sent.
                        if (!isMore && (items == null || items.isEmpty())) {
                            items = CommunityCaches.getInstance().getDynamic(context, cacheKey)

                        }
                        articleLoadding(isMore, items!!, it.payload.has_next == 1)
                        if (!isMore) {
                            // Only a non-empty first page overwrites the cache, so the last good
                            // result survives empty answers.
                            if (items.isNotEmpty()) {
                                CommunityCaches.getInstance().saveDynamic(context, cacheKey, items)
                            }
                        }
                    } else if (!isMore) {
                        // A null payload on page 1 shows cached rows and leaves loading more
                        // enabled.
                        val dynamic = CommunityCaches.getInstance().getDynamic(context, cacheKey)
                        articleLoadding(isMore, dynamic, true)
                    }
                }
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
                // On failure page 1 shows cached rows; an appended page adds nothing but leaves
                // loading more enabled, so paging can be retried.
                val list = if (!isMore) CommunityCaches.getInstance().getDynamic(context, cacheKey) else ArrayList()
                articleLoadding(isMore, list, true)
            }
        }
    }

    /**
     * 加载当前用户关注的用户id并缓存
     */
    private fun loadFollowingUserIds() {
        if (context == null) return
        // An empty id is sent when no user is logged in.
        var s = Store.getStore().getUserInfo(context)?._id ?: ""
        execute(CommunityApi.getService(context).getFollowingUserIds(s)) {
            onNext {
                if (it.isOk) {
                    val focusUserIds = it.payload.focusUserId
                    val map = HashMap<String, String>()
                    if (focusUserIds != null && focusUserIds.size > 0) {
                        for (userId in focusUserIds) {//将关注关系缓存在本地
                            map.put(userId, userId)
                        }
                        CommunityCaches.getInstance().saveFollowingUserId(context, map)
                    }
                }
            }
            onError {

                it.printStackTrace()
            }
        }
    }

    /**
     * 加载置顶文章
     */
    private fun getTopArticle() {
        val ts = System.currentTimeMillis()
        execute(CommunityApi.getService(context).getTopArticle((userInfo?._id ?: "null"), ts, 1, 2)) {
            onNext {
                if (it.isOk) {
                    topArticles = it.payload
                    initTopArticle()
                    CommunityCaches.getInstance().saveTopArticle(context, TOP_ARTICLE, topArticles ?: ArrayList())
                }
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
                topArticles = CommunityCaches.getInstance().getTopArticle(context, TOP_ARTICLE)
                initTopArticle()
            }
        }

    }

    /**
     *
     * 关注或取消关注用户
     */
    fun followUser(publishUserId: String?) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }
        // The loading dialog is dismissed by either onError or onComplete.
        LoadingDialog.show(activity, "请稍后...", false)
        execute(CommunityApi.getService(context).following(userInfo?._id ?: "", publishUserId!!)) {
            onNext {
                if (it.isOk) {
                    var map = CommunityCaches.getInstance().getFollowingUserId(context)

                    // The cached map decides the direction: an id already present with a non-empty
                    // value is removed, otherwise it is added, creating the map if none is cached.
                    if (map != null && StringUtils.isNotEmpty(map[publishUserId])) {
                        map.remove(publishUserId)
                        CommunityCaches.getInstance().saveFollowingUserId(context, map)
                    } else {
                        if (map == null) {
                            map = HashMap()
                        }
                        map[publishUserId] = publishUserId
                        CommunityCaches.getInstance().saveFollowingUserId(context, map)
                    }
                    if (adapter != null && adapter!!.getData() != null) {
                        for (item in adapter!!.getData()) {
                            if (item.publishUserId == publishUserId) {
                                item.is_focus = focus
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
            onError {
                LoadingDialog.dismiss()
                exceptionHandler?.handlerException(it)
            }
            onComplete {
                LoadingDialog.dismiss()
            }
        }
    }

    /**
     * Opens the detail screen; IS_ARTICLE is true only for writingType 2, and the row position
     * travels with it.
     */
    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        val itemInfo = getItem(position)
        val intent = Intent(activity, FragmentActivity::class.java)
        intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.getName())
        intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", itemInfo._id)
        intent.putExtra("ArticleDetailFragment.IS_ARTICLE", itemInfo.writingType == 2)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    /**
     * Out-of-range positions are ignored, so a stale click after the list changed does nothing.
     */
    override fun onItemChildClick(view: View, position: Int) {
        if (position < 0 || position >= getItems().size) return
        this.position = position
        if (R.id.tvPraiseCount == view.id) {
            CommunityListenerUtil.instance.praise(view, getItem(position), this, exceptionHandler, userInfo)
        } else if (R.id.ivFollowing == view.id) {//关注
            // An is_focus of 2 or 3 counts as already followed, so the tap asks for confirmation
            // and then unfollows with focus 1.
            if (getItem(position).is_focus == 2 || getItem(position).is_focus == 3) {//取消关注
                DialogManager.confirmCancelFocus(getContext(), "", "确定不再关注此人？", object : View.OnClickListener {
                    override fun onClick(view: View) {
                        focus = 1
                        followUser(getItem(position).publishUserId)
                    }
                })
            } else {
                // Any other value follows straight away, with focus 2 written to the rows.
                focus = 2
                followUser(getItem(position).publishUserId)
            }
        } else if (R.id.pulldown == view.id) {
            if (dropDownWindow == null) {
                dropDownWindow = PopupWindow(getContext())
                dropDownWindow!!.setFocusable(true)
            }
            // Options are rebuilt for each click because the unfollow entry depends on the row's
            // is_focus.
            val dropDownOptions = getDropDownOptions(getItem(position))
            val popView = view.findViewById<View>(R.id.pulldown) as ImageView
            DialogManager.showAsDropDownList(getContext(), popView, dropDownWindow, dropDownOptions, object : DialogManager.OnDropDownItemClickListener {
                override fun onItemClick(pos: Int, view: View) {
                    // The clicked view's text, when it is a TextView, replaces the option title,
                    // so the branches below match on what the user saw.
                    var title = dropDownOptions.get(pos).title
                    if (view is TextView) {
                        val textView = view
                        val text = textView.text
                        title = if (text != null) text.toString() else ""
                    }
                    if (title != null) {
                        when (title) {
                            "取消关注" -> DialogManager.confirmCancelFocus(getContext(), "", "确定不再关注此人？", object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    focus = 1
                                    followUser(getItem(position).publishUserId)
                                }
                            })
                            "屏蔽动态" -> if (!Store.getStore().checkLogin(activity)) {
                                NewLoginActivity.start(activity)
                                return
                            } else {
                                pullblack(getItem(position).publishUserId)
                            }
                            "举报" -> CommunityListenerUtil.instance.reportUser(getItem(position), this@ArticleListFragment, exceptionHandler, isDay, userInfo)
                        }
                    }
                    dropDownWindow?.dismiss()
                }
            })
        } else if (R.id.tvSummary == view.id) {
            val itemClick = getItem(position)
            val intent = Intent(getActivity(), FragmentActivity::class.java)
            intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.getName())
            intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", itemClick._id)
            intent.putExtra("ArticleDetailFragment.IS_ARTICLE", itemClick.writingType == 2)
            intent.putExtra("position", position)
            startActivity(intent)
        } else if (R.id.llAvatar == view.id) {
            val userInfo = getItem(position)
            if (this.userInfo?._id == userInfo.publishUserId) {
                BusProvider.getInstance().post(UserCenter())
            } else {
                val intent = Intent(activity, FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name)
                intent.putExtra("userId", userInfo.publishUserId)
                startActivity(intent)

            }
        }
    }

    /**
     * 设置置顶文章
     */
    fun initTopArticle() {
        if (topArticles != null) {
            if (topArticles!!.size > 0) {
                if (topArticleView != null) {
                    val topTitleView = LayoutInflater.from(activity).inflate(R.layout.item_article_top_title, null)
                    topArticleView?.removeAllViews()
                    topArticleView?.addView(topTitleView)
                    for (article in topArticles!!) {
                        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_article_top, null)
                        val nickNameView = itemView.findViewById<View>(R.id.tvNickName) as TextView
                        val titleView = itemView.findViewById<View>(R.id.tvTitle) as TextView
                        ImageUtil.loadCircleImage(context, article.userInfo?.avatar, itemView.findViewById<ImageView>(R.id.ivAvatar))
                        val summaryView = itemView.findViewById<View>(R.id.tvSummary) as TextView
                        summaryView.setText((if (StringUtils.isEmpty(article.summary ?: "")) article.wordContent else article.summary ?: "").toString())
                        nickNameView.setText(article.userInfo?.nickname.toString())
                        titleView.setText(article.title)
                        topArticleView?.addView(itemView)
                    }
                    notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Binds by itemType with 1 as the default, matching getLayoutRes, then hides the drop-down and
     * follow buttons on the current user's own rows.
     */
    override fun onBindItemViewHolder(holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
        when (item.itemType) {
            1 -> {
                CommunityListUtil.bindDynamicListItem(context, holder, item, position)
            }
            2 -> {
                CommunityListUtil.bindArticleListItem(context, holder, item, position)
            }
            3 -> {
                CommunityListUtil.bindTransmitItem(context, holder, item, position)
            }
            else -> {
                CommunityListUtil.bindDynamicListItem(context, holder, item, position)
            }
        }
        holder.addOnClickListener(R.id.llAvatar)
        val itemInfo = getItem(position)
        if (userInfo?._id == itemInfo.publishUserId) {
            holder.getView<ImageView>(R.id.pulldown).setVisibility(View.GONE)
            holder.getView<ImageView>(R.id.ivFollowing).setVisibility(View.GONE)
        } else {
            holder.getView<ImageView>(R.id.pulldown).setVisibility(View.VISIBLE)
            holder.getView<ImageView>(R.id.ivFollowing).setVisibility(View.VISIBLE)
        }
    }

    /**
     * The is_focus value followUser writes into rows; set by the click handlers right before each
     * call.
     */
    var focus = 1

    /**
     * Always offers blocking and reporting; unfollowing is added between them only when is_focus
     * is 2 or 3. Example: is_focus 2 yields three options, is_focus 0 yields two.
     */
    private fun getDropDownOptions(item: ItemArticleInfo): ArrayList<DropDownOption> {
        val options = ArrayList<DropDownOption>()

        val pb = DropDownOption()
        pb.icon = R.drawable.pbicon
        pb.title = "屏蔽动态"
        options.add(pb)

        if (item.is_focus == 2 || item.is_focus == 3) {
            val qx = DropDownOption()
            qx.icon = R.drawable.fcicon
            qx.title = "取消关注"
            options.add(qx)
        }
        val jb = DropDownOption()
        jb.icon = R.mipmap.community_drop_down_tip_off
        jb.title = "举报"
        options.add(jb)
        return options
    }

    /**
     * The cap is checked against blackidlist as last fetched. On status "200" the block list is
     * re-fetched and every loaded row by that user is dropped through setNewData; other answers
     * show the server message. A missing login id throws, so callers check login first.
     */
    fun pullblack(cUserId: String?) {
        if (blackidlist!!.size == 50) {
            ToastUtil.show("您最多只可屏蔽50人")
            return
        }

        execute(CommunityApi.getService(context)
                .addBlack(userInfo?._id!!, cUserId!!)) {
            onNext {
                if (it.isOk) {
                    if (it.payload.status == "200") {
                        getBlackList()
                        var list: ArrayList<ItemArticleInfo>? = ArrayList()
                        if (adapter != null && adapter!!.getData() != null) {
                            for (info in adapter!!.getData()!!) {
                                if (info.publishUserId != cUserId) {
                                    list?.add(info)
                                }
                            }
                        }
                        adapter?.setNewData(list)
                        var toast = Toast.makeText(activity, "屏蔽成功", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        var toast = Toast.makeText(activity, it.payload.msg, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else {
                    var toast = Toast.makeText(activity, it.message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
            }
        }
    }


    /**
     * Type 2 maps to the article layout and 3 to the forward layout; every other type uses the
     * dynamic layout.
     */
    override fun getLayoutRes(itemType: Int): Int {
        var layoutId = R.layout.item_community_dynamic
        when (itemType) {
            2 -> {
                layoutId = R.layout.item_community_article
            }
            3 -> {
                layoutId = R.layout.item_community_transmit
            }
        }
        return layoutId
    }

    /**
     * USER_ID and ARTICLE_TYPE_ID are argument keys, CACHE prefixes list cache keys, and
     * TOP_ARTICLE is the pinned-article cache key.
     */
    companion object {
        const val USER_ID = "ArticleListFragment.USER_ID"
        const val ARTICLE_TYPE_ID = "ArticleListFragment.ARTICLE_TYPE_ID"
        const val CACHE = "CACHE"
        const val TOP_ARTICLE = "TOP_ARTICLE"
    }
}
