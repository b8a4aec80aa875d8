/*
 * Shows one type of the signed-in user's community drafts, chosen by the fragment argument, as a
 * paged server list, and lets the user tick drafts in edit mode and delete them. Edit mode,
 * select-all, clear and delete requests arrive as CommunityDraftEdit events, and each change of
 * selection is reported back as a CommunityDraftSelected event with the count and whether every
 * loaded row is ticked. Selections live in one of two maps keyed by draft id, picked by the
 * fragment's draft type. A successful delete clears both maps, reloads the first page and posts
 * CommunityDraftEdit(4, type). Tapping a row opens the matching publish screen for that draft.
 */
package cn.cyvoza.stockalert.community.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.BriefListFragment
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.eventbus.CommunityDraftEdit
import cn.cyvoza.stockalert.bean.eventbus.CommunityDraftRefresh
import cn.cyvoza.stockalert.bean.eventbus.CommunityDraftSelected
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.DialogManager
import cn.cyvoza.stockalert.view.EmptyViewWithImage

import com.chad.library.adapter.base.BaseViewHolder

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class DraftFragment : BriefListFragment<ItemArticleInfo>() {

    /**
     * Replaced in initView by the argument value, which defaults to 0; with 0 no selection map is
     * used, counts stay 0 and deleteDraft returns early.
     */
    private var articleType: Int = ARTICLE_TYPE_STATE
    private var userInfo: UserInfo? = null
    /**
     * Keyed by _id, with a null id stored under "", so several drafts without ids collapse into
     * one entry; created lazily by the selection helpers.
     */
    private var articleSelectedMap: HashMap<String, ItemArticleInfo>? = null      // 选中的文章草稿
    private var stateSelectedMap: HashMap<String, ItemArticleInfo>? = null        // 选中的动态草稿
    /**
     * Together with publishStatus and isMine, sent unchanged with every list request; nothing in
     * this class changes them.
     */
    private var isChoice: Int = 0
    private var idEdit: Boolean = false
    private var publishStatus = 2
    private var isMine = 2
    /**
     * Sent with every list request; only pull-to-refresh resets it, so load-more and event-driven
     * reloads keep the earlier time.
     */
    private var timestemps: Long = System.currentTimeMillis()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Throws if the fragment was created without an arguments bundle.
        articleType = arguments!!.getInt(ARTICLE_TYPE, 0)
        userInfo = cn.cyvoza.stockalert.db.Store.getStore().getUserInfo(activity)
        loadData(false)
        setEmptyView(EmptyViewWithImage(context))
    }

    override fun onRefresh() {
        timestemps = System.currentTimeMillis()
        loadData(false)
    }

    override fun onLoadingMore() {
        super.onLoadingMore()
        loadData(true)
    }

    /**
     * Shows the checkbox only in edit mode. Article drafts show title plus summary, while other
     * drafts hide the title and show wordContent.
     */
    override fun onBindItemViewHolder(holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
        if (idEdit) {
            holder.setVisible(R.id.ivIsSelected, true)
            if (hasSelected(item._id ?: "")) {
                holder.setImageResource(R.id.ivIsSelected, R.mipmap.community_checkbox_selected)
            } else {
                holder.setImageResource(R.id.ivIsSelected, R.mipmap.community_checkbox_unselected)
            }
        } else {
            // setGone with false hides the view and frees its space.
            holder.setGone(R.id.ivIsSelected, false)
        }
        if (articleType == ARTICLE_TYPE_ARTICLE) {
            holder.setText(R.id.tvTitle, item.title)
            holder.setVisible(R.id.tvTitle, true)
            holder.setText(R.id.tvContent, CommunityListUtil.getStockLinkText(context, item.summary, item.stock))
        } else {
            holder.setGone(R.id.tvTitle, false)
            holder.setText(R.id.tvContent, CommunityListUtil.getStockLinkText(context, item.wordContent, item.stock))
        }
        holder.setText(R.id.tvDate, DateUtil.timeAgo(item.createdAt ?: ""))
        // 添加每个item中的子控件的点击事件监听器
        holder.addOnClickListener(R.id.ivIsSelected)
    }

    /**
     * A false isMore asks for the first page to replace the list, and true appends the next page;
     * a missing user id is sent as the text "null".
     */
    internal fun loadData(isMore: Boolean) {
        execute(CommunityApi.getService(context).getArticleList(articleType, isChoice, publishStatus, userInfo?._id
                ?: "null", isMine, timestemps, currentPage, getPageSize())) {
            onNext {
                endLoading(true, isMore, it.payload)
            }

            onError {
                it.printStackTrace()
                // Failures go to the base class handler when one is set; the list is not ended
                // here.
                exceptionHandler?.handlerException(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after each stop, so the check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only here keeps the fragment receiving events while it is stopped but not
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Type 1 asks to confirm deletion, 2 selects all, 3 clears the selection, and any other type
     * with isEdit false leaves edit mode. idEdit is taken from the message before articleType is
     * checked, so a message for the other draft type still switches this list's edit mode and only
     * redraws it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditableChange(message: CommunityDraftEdit) {
        idEdit = message.isEdit
        if (message.type == 1 && message.articleType == articleType) {
            DialogManager.confirm(context, "", "确定删除草稿？", View.OnClickListener {
                deleteDraft(message.articleType)
            })
        } else if (message.type == 2 && message.articleType == articleType) {
            idEdit = true
            addAllSelected()
            // All-selected is true when the count equals the loaded rows, e.g. 5 of 5; drafts
            // sharing an id lower the count, so it can stay false.
            EventBus.getDefault().post(CommunityDraftSelected(articleType,
                    getSelectedCount(message.articleType), getSelectedCount(message.articleType) == getItems().size))
            adapter?.notifyDataSetChanged()
        } else if (message.type == 3 && message.articleType == articleType) {
            idEdit = true
            // message.articleType equals articleType here, so this clears the map that belongs to
            // this list.
            if (message.articleType == 1)
                stateSelectedMap?.clear()
            else
                articleSelectedMap?.clear()
            EventBus.getDefault().post(CommunityDraftSelected(articleType,
                    getSelectedCount(message.articleType), getSelectedCount(message.articleType) == getItems().size))
            adapter?.notifyDataSetChanged()
        } else if (!message.isEdit && message.articleType == articleType) {
            //退出时清空选中状态
            articleSelectedMap?.clear()
            stateSelectedMap?.clear()
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDraft(message: CommunityDraftRefresh) {
        loadData(false)
    }

    /**
     * Covers only rows already loaded, not later pages.
     */
    private fun addAllSelected() {
        if (getItems().isEmpty()) return
        for (item in getItems()) {
            addSelected(item)
        }
    }

    private fun deleteDraft(articleType: Int) {
        val array = JSONArray()
        // For state drafts with nothing selected, this and the next condition both fail, so the
        // final branch leaves edit mode and sends no request.
        if (articleType == ARTICLE_TYPE_STATE && stateSelectedMap != null && stateSelectedMap!!.size > 0) {
            for (selectedInfo in stateSelectedMap?.values!!) {
                array.put(selectedInfo._id)
            }
        } else if (articleType == ARTICLE_TYPE_ARTICLE) {
            if (articleSelectedMap == null) {
                idEdit = false
                return
            }
            if (articleSelectedMap?.size!! > 0) {
                for (selectedInfo in articleSelectedMap?.values!!) {
                    array.put(selectedInfo._id)
                }
            } else {
                idEdit = false
                return
            }
        } else {
            idEdit = false
            return
        }
        val obj = JSONObject()
        try {
            obj.put("_ids", array)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Body has the form {"_ids": [id, ...]}.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
        execute(CommunityApi.getService(context).deleteDraft(body)) {
            onNext {
                // A response that is not ok changes nothing, so the selection and edit mode stay
                // as they were.
                if (!it.isOk) return@onNext
                ToastUtil.show("删除成功")
                idEdit = false
                articleSelectedMap?.clear()
                stateSelectedMap?.clear()
                loadData(false)
                // Tells other listeners that the drafts of this type were deleted.
                EventBus.getDefault().post(CommunityDraftEdit(4, articleType))
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
            }
        }
    }

    /**
     * Toggles the tapped row's draft in the selection, then reports the new count and whether
     * every loaded row is ticked.
     */
    override fun onItemChildClick(view: View, position: Int) {
        super.onItemChildClick(view, position)
        when (view.id) {
            R.id.ivIsSelected -> {
                if (hasSelected(getItem(position)._id ?: ""))
                    removeSelected(getItem(position)._id ?: "")
                else
                    addSelected(getItem(position))
                EventBus.getDefault().post(CommunityDraftSelected(articleType, getSelectedCount(articleType),
                        getSelectedCount(articleType) == getItems().size))
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // Signed-out users are sent to login instead of the editor.
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }
        val intent = Intent(activity, FragmentActivity::class.java)
        if (articleType == ARTICLE_TYPE_ARTICLE) {
            intent.putExtra("FragmentActivity.fragment_name",
                    PublishArticleFragment::class.java.name)
            // Both branches pass the draft id under the same extra key; only the fragment class
            // differs.
            intent.putExtra("PublishDynamicFragment.DRAFT_ID", getItem(position)._id)
        } else {
            intent.putExtra("FragmentActivity.fragment_name",
                    PublishDynamicFragment::class.java.name)
            intent.putExtra("PublishDynamicFragment.DRAFT_ID", getItem(position)._id)
        }
        startActivity(intent)
    }

    /**
     * Fills the map of this fragment's type, creating it on first use; other types are ignored.
     */
    private fun addSelected(item: ItemArticleInfo) {
        if (articleType == ARTICLE_TYPE_STATE) {
            if (stateSelectedMap == null) stateSelectedMap = HashMap()
            stateSelectedMap?.put(item._id ?: "", item)
        } else if (articleType == ARTICLE_TYPE_ARTICLE) {
            if (articleSelectedMap == null) articleSelectedMap = HashMap()
            articleSelectedMap?.put(item._id ?: "", item)
        }
    }

    private fun removeSelected(key: String) {
        when (articleType) {
            ARTICLE_TYPE_STATE -> stateSelectedMap?.remove(key)
            ARTICLE_TYPE_ARTICLE -> articleSelectedMap?.remove(key)
        }
    }

    /**
     * Creating an empty map here also serves later calls to removeSelected, which skips a null
     * map.
     */
    private fun hasSelected(key: String): Boolean {
        when (articleType) {
            ARTICLE_TYPE_STATE -> {
                if (stateSelectedMap == null) {
                    stateSelectedMap = HashMap()
                    return false
                }
                return stateSelectedMap?.get(key) != null
            }
            ARTICLE_TYPE_ARTICLE -> {
                if (articleSelectedMap == null) {
                    articleSelectedMap = HashMap()
                    return false
                }
                return articleSelectedMap?.get(key) != null
            }
            else -> return false
        }
    }

    /**
     * Returns 0 for an unknown type; as a side effect it creates the matching map when it is
     * missing.
     */
    private fun getSelectedCount(type: Int): Int {
        if (type == ARTICLE_TYPE_STATE) {
            if (stateSelectedMap == null) {
                stateSelectedMap = HashMap()
                return stateSelectedMap?.size ?: 0
            } else {
                return stateSelectedMap?.size ?: 0
            }
        } else if (type == ARTICLE_TYPE_ARTICLE) {
            if (articleSelectedMap == null) {
                articleSelectedMap = HashMap()
                return articleSelectedMap?.size ?: 0
            } else {
                return articleSelectedMap?.size ?: 0
            }
        } else {
            return 0
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.item_community_draft

    companion object {
        /**
         * Arguments key holding the draft type: 1 for state drafts, 2 for article drafts.
         */
        const val ARTICLE_TYPE = "DraftFragment.ARTICLE_TYPE"
        const val ARTICLE_TYPE_STATE = 1
        const val ARTICLE_TYPE_ARTICLE = 2
    }
}
