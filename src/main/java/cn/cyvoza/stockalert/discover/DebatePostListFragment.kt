/*
 * Shows a paged list of debate posts from the community service and opens the author's home page
 * or the post detail when an item is tapped. initData creates the adapter and reads the signed-in
 * user, and initView relies on that: if the adapter is still null, the list gets no adapter and no
 * click listeners. initView then loads page 1. EventBus events trigger a refresh or the next page.
 * getDebatePostList shares currentPage, isHasNext and timestemps with those handlers, and after
 * each request it reports the outcome on BusProvider as HOTLOADFINISH or HOTLOADNODATAFINISH.
 */
package cn.cyvoza.stockalert.discover

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.bean.eventbus.UserCenter
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment
import cn.cyvoza.stockalert.community.fragment.HomePageFragment
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseFragment
import com.framework.util.BusProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DebatePostListFragment : BaseFragment() {
    private var debatePostAdapter: DebatePostListAdapter? = null
    private var userInfo: UserInfo? = null
    /**
     * Sent with every request. Only notifyRefresh changes it, so a HOTREFRESH or a load-more keeps
     * the same value.
     */
    private var timestemps = System.currentTimeMillis()
    var isDay: Boolean = true
    /**
     * Pages start at 1. getDebatePostList resets or increments this before each request and steps
     * it back after a load-more that comes back empty or fails.
     */
    var currentPage = 1
    /**
     * Stays true until a page comes back empty. It decides whether HOTLOADMORE makes a request and
     * which finish event is posted.
     */
    private var isHasNext = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        debatePostAdapter = DebatePostListAdapter()
        userInfo = Store.getStore().getUserInfo(activity)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Reads this.view rather than the view parameter, so the !! throws if the fragment's view
        // has not been created yet.
        val recyclerView = this.view!!.findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = debatePostAdapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        debatePostAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                if (i < 0 && i >= debatePostAdapter?.data?.size!!) {
                    return
                }
                //文章详情item点击监听
                when (view.id){
                    R.id.llAvatar -> {
                        val itemArticleInfo = debatePostAdapter?.getItem(i)

                        // If the tapped post's publisher matches the signed-in user's _id, a
                        // UserCenter event is posted instead of opening a home page. Both ids
                        // being null also counts as a match.
                        if (userInfo?._id == itemArticleInfo?.publishUserId) {
                            BusProvider.getInstance().post(UserCenter())
                        } else {
                            //跳转到个人主页
                            val intent = Intent(activity, FragmentActivity::class.java)
                            // The host activity receives HomePageFragment's class name and the
                            // publisher's id as the userId extra.
                            intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name)
                            intent.putExtra("userId", itemArticleInfo?.publishUserId)
                            startActivity(intent)
                        }
                    }
                    // A tap on the comment area opens the same article detail as a tap on the
                    // whole item.
                    R.id.llHomeCommentItem -> {
                        val itemArticleInfo = debatePostAdapter?.getItem(i)
                        val intent = Intent(activity, FragmentActivity::class.java)
                        intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
                        intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", itemArticleInfo?._id)
                        intent.putExtra("ArticleDetailFragment.IS_ARTICLE", true)
                        startActivity(intent)
                    }
                }
            }
        })

        debatePostAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val itemArticleInfo = debatePostAdapter?.getItem(position)
                val intent = Intent(activity, FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
                intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", itemArticleInfo?._id)
                intent.putExtra("ArticleDetailFragment.IS_ARTICLE", true)
                startActivity(intent)
            }
        }

        getDebatePostList(false)
    }

    override fun getContainerViewId(): Int {
        return R.layout.debate_post_list_fragment
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws when a subscriber registers twice, and onResume can run many times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Re-read on every resume, so the avatar check uses the current login.
        userInfo = Store.getStore().getUserInfo(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        BusProvider.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyRefresh(refresh: ArticleListRefresh) {
        // The query timestamp becomes the current time plus 2000 ms, and the list then reloads
        // from page 1 with it.
        timestemps = System.currentTimeMillis() + 2000
        getDebatePostList(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadMoreEvent) {
        // With no further pages, HOTLOADMORE posts HOTLOADNODATAFINISH straight away without a
        // request.
        when(event){
            LoadMoreEvent.HOTLOADMORE -> {
                if (isHasNext){
                    getDebatePostList(true)
                } else {
                    BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)
                }
            }
            LoadMoreEvent.HOTREFRESH -> getDebatePostList(false)
            else -> {}
        }
    }

    /**
     * Example: with currentPage at 3, a load-more requests page 4 with 20 items. If that page is
     * empty, currentPage drops back to 3 and isHasNext becomes false.
     */
    private fun getDebatePostList(isLoadMore: Boolean) {
        if (isLoadMore) {
            currentPage++
        } else {
            currentPage = 1
        }
        execute(CommunityApi.getService(context).getDebatePostList(timestemps, currentPage, 20)) {
            onNext { data ->
                val articleInfoList = data.payload
                // A null payload and an empty payload both count as end of data. On a refresh this
                // leaves the old items on screen.
                if (articleInfoList != null && !articleInfoList.isEmpty()) {
                    if (isLoadMore){
                        debatePostAdapter?.data?.addAll(articleInfoList)
                        debatePostAdapter?.notifyDataSetChanged()
                    } else {
                        // A refresh replaces the whole list, while a load-more appends to it.
                        debatePostAdapter?.data?.clear()
                        debatePostAdapter?.data?.addAll(articleInfoList)
                        debatePostAdapter?.notifyDataSetChanged()
                    }
                    isHasNext = true
                } else { //无新数据
                    // The currentPage > 1 guard stops the page number from falling below 1.
                    if (isLoadMore && currentPage > 1){
                        currentPage--
                    }

                    isHasNext = false
                }

                if (isHasNext){
                    BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH)
                } else {
                    BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)
                }
            }

            onError { e ->
                e.printStackTrace()

                // On failure the page is rolled back, but isHasNext is left as it was, so the
                // finish event reflects the state before this request.
                if (isLoadMore && currentPage > 1){
                    currentPage--
                }

                if (isHasNext){
                    BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH)
                } else {
                    BusProvider.getInstance().post(LoadMoreEvent.HOTLOADNODATAFINISH)
                }
            }
        }
    }

    inner class DebatePostListAdapter : BaseQuickAdapter<ItemArticleInfo, BaseViewHolder>(R.layout.item_debate_post_layout) {

        /**
         * Registers child clicks on the two view ids that the child-click listener in initView
         * handles.
         */
        override fun convert(helper: BaseViewHolder, item: ItemArticleInfo) {
            CommunityListUtil.bindDebatePostListItem(context, helper, item)
            helper.addOnClickListener(R.id.llAvatar)
            helper.addOnClickListener(R.id.llHomeCommentItem)
        }
    }
}
