/*
 * Shows the signed-in user's "following" feed as a paged, multi-type list and handles the row
 * actions: like, unfollow, block, report, and opening details or profiles. Paging runs through
 * loadHomeFocusData, which shares page_no with the load-more and refresh paths and signals the end
 * of each load by posting LoadMoreEvent values on the shared bus. Bus events from elsewhere start
 * refreshes and load-mores, so the fragment is registered only while its view exists. It also
 * keeps three things that the row actions read: the blocked-user list, the cached set of followed
 * user ids, and the day/night flag.
 */
package cn.cyvoza.stockalert.home

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.MainActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.MultiTypeListFragment
import cn.cyvoza.stockalert.bean.BlackUserInfo
import cn.cyvoza.stockalert.bean.DropDownOption
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.bean.eventbus.NightBean
import cn.cyvoza.stockalert.bean.eventbus.UserCenter
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment
import cn.cyvoza.stockalert.community.fragment.HomePageFragment
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.community.util.CommunityListenerUtil
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.DialogManager
import cn.cyvoza.stockalert.view.LoadingDialog
import cn.cyvoza.stockalert.view.MyRecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider
import com.cyvoza.service.SoguApi

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFocusFragment : MultiTypeListFragment<ItemArticleInfo>() {

    /**
     * Created on the first pulldown click and then reused for every row, so only one drop-down
     * menu is ever shown at a time.
     */
    internal var dropDownWindow: PopupWindow? = null

    /**
     * Re-read on resume, refresh and login change, so own-post checks and request ids follow the
     * current account.
     */
    var userInfo: UserInfo? = null
    /**
     * Page to request next; starts at 1 on a refresh and goes up before each load-more request.
     */
    internal var page_no = 1
    /**
     * Mirrors the server's block list; pullblack reads its size to enforce the 50-user cap.
     */
    var blackidlist = arrayListOf<BlackUserInfo>()

    /**
     * Day/night flag read from XmlDb, defaulting to true; it is passed to the report flow.
     */
    var isDay = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userInfo = Store.getStore().getUserInfo(activity)
        isDay=XmlDb.open(context).get("isDay",true)
        
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered before the view is built so bus events are received while the view exists;
        // onDestroyView unregisters to balance this on every view lifecycle.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Starts the first-page load, the block-list fetch, listener binding and the following-ids
     * fetch in turn; bindListener needs the view that super.initView has already set up.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        loadHomeFocusData(false)
        getBlackInfos()
        bindListener()
        loadFollowingUserIds()
    }


    /**
     * Re-reads the stored flag on a night-mode event instead of trusting the event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nightEvent(nightBean: NightBean) {
        isDay =XmlDb.open(context).get("isDay",true)
    }

    private fun loadFollowingUserIds() {
        val userInfo = Store.getStore().getUserInfo(baseActivity)
        // Falls back to an empty id when no user is stored.
        val toString = if (userInfo?._id != null) userInfo._id else ""
        execute(CommunityApi.getService(context).getFollowingUserIds(toString!!), {
            onNext {
                if (it.isOk) {
                    val focusUserId = it.payload.focusUserId
                    val stringStringHashMap = HashMap<String, String>()
                    // A null or empty result leaves the existing cached following set untouched;
                    // otherwise each id is stored as both key and value, and followUser later
                    // looks ids up by key.
                    if (null != focusUserId && focusUserId.size > 0) {
                        for (i in focusUserId) {
                            stringStringHashMap[i] = i
                        }
                        CommunityCaches.getInstance().saveFollowingUserId(context, stringStringHashMap)
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        })
    }


    /**
     * Replaces blackidlist with the server's list only when the payload status is "200" or "203";
     * any other status keeps the previous list.
     */
    internal fun getBlackInfos() {
        execute(CommunityApi.getService(context).getblackInfo("" + userInfo?._id), {
            onNext {
                if (it.isOk) {
                    if ("200" != it.payload.status) {
                        if ("203" != it.payload.status) {
                            return@onNext
                        }
                    }
                    blackidlist.clear()
                    blackidlist.addAll(it.payload.msg)

                }

            }
            onError { it.printStackTrace() }
        })
    }

    /**
     * Loads one page of the feed, either a refresh (page 1) or the next page, and ends with
     * endLoading for refreshes or a LoadMoreEvent for load-mores.
     */
    internal fun loadHomeFocusData(isLoadMore: Boolean) {

        // When logged out, nothing is requested, but the caller is still released: a load-more
        // posts HOTLOADFINISH and a refresh ends with an empty list.
        if (!Store.getStore().checkLogin(baseActivity)) {
            if (isLoadMore) {
                BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH)
            } else {
                endLoading(false, ArrayList())
            }
            return
        }


        // Page is advanced before the request and rolled back if it fails. For example, with
        // page_no at 3, a load-more asks for page 4; an empty or failed answer sets it back to 3,
        // so the next load-more asks for page 4 again.
        if (isLoadMore) {
            page_no++
        } else {
            page_no = 1
        }
        // A logged-in load hides the login prompt that onResume may have shown.
        view?.findViewById<ConstraintLayout>(R.id.attention_login_view)?.setVisible(false)
        val soguApi = SoguApi.getService(App.getInstance() as Application)
        execute(soguApi.getHomeFocusPost("" + userInfo?._id, page_no), {
            onNext {
                if (it.isOk) {
                    val payload = it.payload
                    if (payload.items != null && payload.items.size > 0) {
                        // Non-empty items hide the empty-state view and are handed to the base
                        // list, appended or replacing depending on isLoadMore.
                        view?.findViewById<LinearLayout>(R.id.attention_view)?.visibility = View.GONE
                        this@HomeFocusFragment.endLoading(isLoadMore, payload.items)
                    } else {
                        // An empty load-more keeps the current rows and shows no empty state; only
                        // an empty refresh clears the list.
                        if (!isLoadMore) {
                            view?.findViewById<LinearLayout>(R.id.attention_view)?.visibility = View.VISIBLE
                            this@HomeFocusFragment.endLoading(false, ArrayList())
                        }
                    }
                    if (isLoadMore) {
                        if (payload == null) {
                            page_no--
                        } else {
                            if (payload.items == null || payload.items.size <= 0) {
                                page_no--
                            }
                        }
                        // The base class's isHasNext decides whether the load-more footer is
                        // reopened or marked as having no more data.
                        if (isHasNext) {
                            BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH)//放开加载更多
                        } else {
                            BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)//放开加载更多
                        }
                    }
                } else {
                    // A response that is not ok is handled like an empty one: a load-more rolls
                    // the page back, and a refresh clears the list and shows the empty state.
                    if (isLoadMore) {
                        page_no--
                        if (isHasNext) {
                            BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH)//放开加载更多
                        } else {
                            BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)//放开加载更多
                        }
                    } else {
                        view?.findViewById<LinearLayout>(R.id.attention_view)?.visibility = View.VISIBLE
                        this@HomeFocusFragment.endLoading(false, ArrayList())
                    }
                }
            }
            onError {
                it.printStackTrace()
                // Errors also go to the shared exceptionHandler when one is set.
                exceptionHandler?.handlerException(it)
                if (!isLoadMore) {
                    view?.findViewById<LinearLayout>(R.id.attention_view)?.visibility = View.VISIBLE
                } else {
                    page_no--
                    if (isHasNext) {
                        BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH)//放开加载更多
                    } else {
                        BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)//放开加载更多
                    }
                }
            }
        })
    }

    /**
     * Skips the request entirely when the base class reports no next page, but still posts the
     * no-data event so the footer stops waiting.
     */
    private fun doFocusLoadMore() {
        if (isHasNext) {
            loadHomeFocusData(true)
        } else {
            BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)
        }
    }

    private fun doFocusRefresh() {
        // Re-reads the stored user first so a refresh after a login change uses the new id.
        userInfo = Store.getStore().getUserInfo(context)
        loadHomeFocusData(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        userInfo = Store.getStore().getUserInfo(context)
        loadHomeFocusData(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyRefresh(refresh: ArticleListRefresh) {
        loadHomeFocusData(false)
    }


    /**
     * Only the two MAINDISCOVER values trigger work. The HOTLOAD values this fragment posts itself
     * fall into the empty branch, so its own posts do not start new loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun focusRefreshEvent(event: LoadMoreEvent) {
        when (event) {
            LoadMoreEvent.MAINDISCOVERREFRESH -> doFocusRefresh()
            LoadMoreEvent.MAINDISCOVERLOADMORE -> doFocusLoadMore()
            else -> {
            }
        }
    }

    /**
     * The no_attention click casts the host activity to MainActivity, and the scroll listener
     * casts the parent fragment to HomeDiscoverFrragment, so both require those exact hosts.
     */
    private fun bindListener() {
        view?.findViewById<TextView>(R.id.tologin)?.setOnClickListener {
            NewLoginActivity.start(activity)
        }

        view?.findViewById<ImageView>(R.id.no_attention)?.setOnClickListener {
            (activity as MainActivity).naviPersonal()
        }

        // Every scroll-state change (idle, dragging or settling) asks the parent to update its
        // rocket button's alpha.
        view?.findViewById<MyRecyclerView>(R.id.recyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (parentFragment as HomeDiscoverFrragment).setRoccketAlphaShow()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        userInfo = Store.getStore().getUserInfo(context)
        // The login prompt is shown on each resume while logged out, and the empty-state view is
        // hidden so the two do not overlap.
        if (!Store.getStore().checkLogin(baseActivity)) {
            view?.findViewById<ConstraintLayout>(R.id.attention_login_view)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.attention_view)?.setVisible(false)
        } else {
            view?.findViewById<ConstraintLayout>(R.id.attention_login_view)?.visibility = View.GONE
        }
    }


    /**
     * Item types 1, 2 and 3 pick the binder, and any other type falls back to the dynamic binder,
     * matching the layout choice in getLayoutRes.
     */
    override fun onBindItemViewHolder(holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
        when (item.itemType) {
            1 -> CommunityListUtil.bindDynamicListItem(context, holder, item, position)
            2 -> CommunityListUtil.bindArticleListItem(context, holder, item, position)
            3 -> CommunityListUtil.bindTransmitItem(context, holder, item, position)
            else -> CommunityListUtil.bindDynamicListItem(context, holder, item, position)
        }

        // tv_author is registered here so author taps reach onItemChildClick.
        holder.addOnClickListener(R.id.tv_author)
        val item = getItem(position)
        // Hides the menu and follow buttons on the current user's own posts so people cannot
        // block, report or unfollow themselves; both branches set visibility because views are
        // reused.
        if (userInfo?._id == item.publishUserId) {
            holder.getView<ImageView>(R.id.pulldown).visibility = View.GONE
            holder.getView<ImageView>(R.id.ivFollowing).visibility = View.GONE
        } else {
            holder.getView<ImageView>(R.id.pulldown).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.ivFollowing).visibility = View.VISIBLE
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_article_focus
    }

    /**
     * Must stay in step with onBindItemViewHolder, since each binder expects the views of its own
     * layout.
     */
    override fun getLayoutRes(itemType: Int): Int {
        return when (itemType) {
            1 -> R.layout.item_community_dynamic
            2 -> R.layout.item_community_article
            3 -> R.layout.item_community_transmit
            else -> {
                R.layout.item_community_dynamic
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        //跳转到动态详情
        val item = getItem(position)
        val intent = Intent(activity, FragmentActivity::class.java)
        intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
        intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", item._id)
        // IS_ARTICLE is true only when writingType is 2.
        intent.putExtra("ArticleDetailFragment.IS_ARTICLE", item.writingType == 2)
        startActivity(intent)
    }

    override fun onItemChildClick(view: View, position: Int) {
        // Ignores clicks whose position is outside the current list.
        if (position < 0 || position >= getItems().size) {
            return
        }
        if (R.id.tvPraiseCount == view.id) {
            CommunityListenerUtil.instance.praise(view, getItem(position), this, exceptionHandler, userInfo)
        }else if(view.id==R.id.ivFollowing){
            // The unfollow confirmation is offered only when is_focus is 2 or 3; other values do
            // nothing.
            if (getItem(position).is_focus == 2 || getItem(position).is_focus == 3) {
                DialogManager.confirmCancelFocus(context, "","确定不再关注此人？",View.OnClickListener {
                    followUser(getItem(position).publishUserId.toString())
                })
            }
        }else if (R.id.pulldown == view.id) {
            if (dropDownWindow == null) {
                dropDownWindow = PopupWindow(context)
                dropDownWindow!!.isFocusable = true
            }
            val dropDownOptions = getDropDownOptions()

            DialogManager.showAsDropDownList(context, view.findViewById(R.id.pulldown) as ImageView, dropDownWindow, dropDownOptions, object : DialogManager.OnDropDownItemClickListener {
                override fun onItemClick(pos: Int, aview: View) {
                    // The action is chosen by title text: the clicked TextView's text if the view
                    // is a TextView, otherwise the option at pos. These literals must therefore
                    // match the titles in getDropDownOptions exactly.
                    var title = dropDownOptions[pos].title
                    if (aview is TextView) {
                        title = aview.text?.toString() ?: ""
                    }
                    when (title) {
                        "取消关注" -> DialogManager.confirmCancelFocus(context, "","确定不再关注此人？",View.OnClickListener {
                            followUser(getItem(position).publishUserId.toString())
                        })
                        "举报" -> CommunityListenerUtil.instance.reportUser(getItem(position), this@HomeFocusFragment, exceptionHandler, isDay, userInfo)
                        "屏蔽动态" -> {
                            if (!Store.getStore().checkLogin(activity)) {
                                NewLoginActivity.start(activity)
                            }else{
                                pullblack(getItem(position).publishUserId!!)
                            }
                        }
                    }
                    // Dismisses the shared popup after any choice, including one that matched none
                    // of the titles.
                    dropDownWindow?.dismiss()
                }
            })
        }else if(R.id.tv_author==view.id){
            //用户头像或者姓名
            val item = getItem(position)
            // Tapping your own name posts a UserCenter event instead of opening a profile page.
            if(userInfo?._id == item.publishUserId){
                BusProvider.getInstance().post(UserCenter())
            }else{
                //跳转用户主页
                val intent = Intent(activity, FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name)
                intent.putExtra("userId", item.publishUserId)
                startActivity(intent)
            }
        }else if(R.id.item_article_linear==view.id){
            //跳转到文章详情
            val item = getItem(position)
            val intent = Intent(activity, FragmentActivity::class.java)
            intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
            intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", item._id)
            intent.putExtra("ArticleDetailFragment.IS_ARTICLE", item.writingType == 2)
            startActivity(intent)
        }
    }

    /**
     * Requires login, then sends the following request. On success, checkId is removed from the
     * cached following set if present, so this path is used for unfollowing. The feed reloads from
     * page 1 whether the request succeeds or fails.
     */
    internal fun followUser(checkId: String) {
        if (!Store.getStore().checkLogin(activity)){
            NewLoginActivity.start(activity)
            return
        }
        LoadingDialog.show(activity, "请稍后...", false)
        execute(CommunityApi.getService(context).following(userInfo?._id ?: "", checkId), {
            onNext {
                if (it.isOk) {
                    val followingUserId = CommunityCaches.getInstance().getFollowingUserId(context)
                    if (followingUserId != null) {
                        if (StringUtils.isNotEmpty(followingUserId[checkId])) {
                            followingUserId.remove(checkId)
                            CommunityCaches.getInstance().saveFollowingUserId(context, followingUserId)
                        }
                    }
                }
                loadHomeFocusData(false)
            }
            onError {
                // The loading dialog is closed both here and in onComplete, so it is closed
                // whichever way the request ends.
                LoadingDialog.dismiss()
                exceptionHandler?.handlerException(it)
                loadHomeFocusData(false)
            }
            onComplete {
                LoadingDialog.dismiss()
            }
        })
    }

    /**
     * Builds a new list on each click. The order is block, unfollow, report, and the pos passed to
     * the drop-down listener indexes into this order.
     */
    private fun getDropDownOptions(): ArrayList<DropDownOption> {
        val options = ArrayList<DropDownOption>()
        var option = DropDownOption()
        option.icon = R.drawable.pbicon
        option.title = "屏蔽动态"
        options.add(option)
        option = DropDownOption()
        option.icon = R.drawable.fcicon
        option.title = "取消关注"
        options.add(option)
        option = DropDownOption()
        option.icon = R.mipmap.community_drop_down_tip_off
        option.title = "举报"
        options.add(option)
        return options
    }

    internal fun pullblack(checkId: String) {
        // When the cached block list holds exactly 50 entries, a limit toast is shown and no
        // request is made.
        if (blackidlist.size == 50) {
            ToastUtil.show("您最多只可屏蔽50人")
            return
        }
        execute(CommunityApi.getService(context).addBlack(userInfo?._id!!, checkId), {
            onNext {
                if (it.isOk) {
                    // Status "200" triggers a refresh of both the block list and the feed so the
                    // blocked user's posts disappear. Any other status shows the server's message
                    // as a toast.
                    if ("200" == it.payload.status) {
                        getBlackInfos()
                        loadHomeFocusData(false)
                        ToastUtil.show("屏蔽成功")
                    }else{
                        Toast.makeText(activity, it.payload.msg, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                }
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
            }
        })
    }

}
