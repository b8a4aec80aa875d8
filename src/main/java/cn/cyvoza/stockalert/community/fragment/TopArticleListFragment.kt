/*
 * Shows a paged list of pinned articles and opens the one the user taps. Loading comes from three
 * places: the first load in initView, pull-to-refresh and load-more. All three go through
 * getTopArticle, which calls CommunityApi and passes the result to endLoading in the base list
 * fragment. Tapping a row opens ArticleDetailFragment inside FragmentActivity. Each row shows the
 * author, a relative publish time, the title and an abstract.
 */
package cn.cyvoza.stockalert.community.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.BriefListFragment
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.Toolbar

import com.chad.library.adapter.base.BaseViewHolder

class TopArticleListFragment : BriefListFragment<ItemArticleInfo>() {

    private var toolbar: Toolbar? = null
    private var userInfo: UserInfo? = null

    override fun getContainerViewId(): Int {
        return R.layout.fragment_simple_list
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_top_article
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The toolbar is looked up in mView, which the base class holds, using an id from the
        // zxinglib R class rather than from the app's own R.
        toolbar = mView.findViewById<View>(com.skateboard.zxinglib.R.id.toolbar) as Toolbar
        toolbar?.visibility = View.VISIBLE
        toolbar?.initTitle("置顶列表")
        toolbar?.initDefaultLeft(context)

        userInfo = Store.getStore().getUserInfo(context)
        // The first load starts the list from offset 0 and does not add to existing rows.
        getTopArticle(false)
    }

    override fun onLoadingMore() {
        super.onLoadingMore()

        getTopArticle(true)
    }

    override fun onRefresh() {
        super.onRefresh()

        getTopArticle(false)
    }

    /**
     * For load-more, the offset is the number of items already shown; for example, with 20 rows
     * shown it sends 20. Otherwise it sends 0. If there is no user info, the literal string "null"
     * is sent as the user id.
     */
    private fun getTopArticle(isMore: Boolean) {
        val timestamp = System.currentTimeMillis()

        execute(CommunityApi.getService(context).getTopArticle(
                userInfo?._id ?: "null",
                timestamp, currentPage,
                if (isMore) getItems().size else 0)) {
            onNext {
                val list: ArrayList<ItemArticleInfo>
                // A response that is not ok still ends loading as a success, with an empty list,
                // so the loading indicator is cleared.
                if (it.isOk) {
                    list = it.payload
                } else {
                    list = arrayListOf()
                }
                endLoading(true, isMore, list)
            }

            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
                // A failure reports false to endLoading, so the base class can end the refresh or
                // load-more state without adding rows.
                endLoading(false, isMore, arrayListOf())
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)

        val itemArticleInfo = getItem(position)
        val intent = Intent(activity, FragmentActivity::class.java)
        intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
        intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", itemArticleInfo._id)
        // Only writingType 2 opens the detail screen in article mode; any other value opens it as
        // a dynamic.
        intent.putExtra("ArticleDetailFragment.IS_ARTICLE", itemArticleInfo.writingType == 2)
        startActivity(intent)
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
        ImageUtil.loadCircleImage(context, item.userInfo?.avatar, holder.getView<ImageView>(R.id.ivAvatar))
        holder.setText(R.id.tvAuthorName, item.userInfo?.nickname)
        holder.setText(R.id.tvPublishDate, DateUtil.timeAgo(item.createdAt ?: ""))
        holder.setText(R.id.tvTitle, item.title)

        var content: String? = ""
        // A null or empty summary falls back to wordContent, which may itself be null. For
        // example, summary null becomes "", is empty, and wordContent is shown.
        content = if (StringUtils.isEmpty(item.summary ?: "")) {
            item.wordContent
        } else {
            item.summary ?: ""
        }
        holder.setText(R.id.tvAbstract, content)
    }

}
