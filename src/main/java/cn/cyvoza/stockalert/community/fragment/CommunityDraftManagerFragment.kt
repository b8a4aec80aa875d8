/*
 * Hosts two draft list pages behind a radio-button tab bar, one page per article type (1 for the
 * state tab, 2 for the post tab), and coordinates their edit mode over EventBus. The toolbar's
 * right-hand text switches edit mode and shows or hides the footer, posting CommunityDraftEdit to
 * the pages. The footer's select-all and delete controls post further CommunityDraftEdit messages
 * carrying the current page's article type. Pages answer with CommunityDraftSelected, which
 * updates the shared checkbox icon and delete count, and a type-4 CommunityDraftEdit ends edit
 * mode and reloads the count. Draft counts come from CommunityApi and are cached in stateText and
 * articleText so each tab label keeps its count across page switches.
 */
package cn.cyvoza.stockalert.community.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.base.MultiPageFragment
import cn.cyvoza.stockalert.bean.DraftNumBean
import cn.cyvoza.stockalert.bean.eventbus.CommunityDraftEdit
import cn.cyvoza.stockalert.bean.eventbus.CommunityDraftSelected
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.Toolbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityDraftManagerFragment : MultiPageFragment() {
    private var toolbar: Toolbar? = null
    private var rgTabs: RadioGroup? = null
    private var rbState: RadioButton? = null
    private var rbArticle: RadioButton? = null
    private var llFooter: LinearLayout? = null
    private var ivIsSelected: ImageView? = null
    private var tvSelectedCount: TextView? = null
    private var llSelectedAll: LinearLayout? = null
    /**
     * Last selected count reported for each tab, written back into the shared delete label by
     * onPagerSelected when that tab becomes current.
     */
    private var stateCount = 0
    private var articleCount = 0
    /**
     * Whether each tab's page last reported every item as selected; decides the footer checkbox
     * icon after a page switch.
     */
    private var stateIsAll: Boolean = false
    private var articleIsAll: Boolean = false
    private var userInfo: UserInfo? = null


    /**
     * Tab labels with the latest draft count appended, for example "状态(3)"; they hold the bare
     * title until draftNum succeeds for that type.
     */
    private var stateText = state
    private var articleText = article
    /**
     * onStart can run many times before onDestroy, and EventBus throws if a subscriber that is
     * already registered registers again, so registration is guarded.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts are fetched again on every resume so the labels match drafts added or removed
        // while this screen was away.
        draftNum(1)
        draftNum(2)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        toolbar = mView.findViewById(R.id.toolbar) as Toolbar
        rgTabs = mView.findViewById(R.id.rgTabs) as RadioGroup
        rbState = mView.findViewById(R.id.rbState) as RadioButton
        rbArticle = mView.findViewById(R.id.rbArticle) as RadioButton
        llFooter = mView.findViewById(R.id.llFooter) as LinearLayout
        ivIsSelected = mView.findViewById(R.id.ivIsSelected) as ImageView
        tvSelectedCount = mView.findViewById(R.id.tvSelectedCount) as TextView
        llSelectedAll = mView.findViewById(R.id.llSelectedAll) as LinearLayout
        // Read once here; draftNum dereferences it with !!, so draftNum relies on this having been
        // set.
        userInfo = Store.getStore().getUserInfo(activity)
        toolbar?.initTitle("草稿箱")
        toolbar?.initDefaultLeft(activity)
        toolbar?.initRightText("编辑")
        // The login check comes first, so a logged-out user is sent to the login screen and edit
        // mode is never entered.
        toolbar?.setOnRightTextListener(View.OnClickListener {
            //用户未登录
            if (!Store.getStore().checkLogin(activity)) {
                NewLoginActivity.start(activity)
                return@OnClickListener
            }
            // The right-hand text itself holds the edit state: "编辑" means not editing and "完成"
            // means editing, so each tap flips between the two.
            if (toolbar?.rightText.equals("编辑")) {
                toolbar?.initRightText("完成")
                llFooter?.visibility = View.VISIBLE
                EventBus.getDefault().post(CommunityDraftEdit(true))
            } else {
                EventBus.getDefault().post(CommunityDraftEdit(false))
                toolbar?.initRightText("编辑")
                llFooter?.visibility = View.GONE
            }
        })


        tvSelectedCount?.setOnClickListener {
            // The page index is zero-based while article types start at 1, so currentPage + 1
            // addresses the visible page; page 0 becomes type 1.
            EventBus.getDefault().post(CommunityDraftEdit(1, currentPage + 1))
        }
        rbState?.setOnClickListener {
            rbState?.setTextColor(resources.getColor(R.color.white_ff))
            rbArticle?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
            selectedPage(0)
        }
        rbArticle?.setOnClickListener {
            rbArticle?.setTextColor(resources.getColor(R.color.white_ff))
            rbState?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
            selectedPage(1)
        }

        llSelectedAll?.setOnClickListener {
            // The footer's tag records the last select-all action. When the tag is "isAll", the
            // next tap sends action 3 and sets the tag to "notAll". Otherwise, including the first
            // tap when no tag is set, the tap sends action 2 and sets the tag to "isAll".
            if (!StringUtils.isEmpty(llSelectedAll?.tag) && llSelectedAll?.tag?.toString().equals("isAll")) {
                EventBus.getDefault().post(CommunityDraftEdit(true, 3, currentPage + 1))
                llSelectedAll?.tag = "notAll"
            } else {
                EventBus.getDefault().post(CommunityDraftEdit(true, 2, currentPage + 1))
                llSelectedAll?.tag = "isAll"
            }
        }

        setupFragments()

        draftNum(1)
        draftNum(2)
    }

    /**
     * Only the active tab shows its count suffix; the other tab falls back to its bare title.
     */
    override fun selectedPage(position: Int) {
        super.selectedPage(position)
        if (position == 0) {
            rbState?.text = stateText
            rbArticle?.text = article
        } else if (position == 1) {
            rbState?.text = state
            rbArticle?.text = articleText
        }
    }


    /**
     * Both tabs share one checkbox and one delete label, so that footer state is rebuilt from the
     * per-tab fields whenever the pager moves.
     */
    override fun onPagerSelected(position: Int) {
        super.onPagerSelected(position)
        when (position) {
            0 -> {
                rbState?.isChecked = true
                rbState?.setTextColor(resources.getColor(R.color.white_))
                rbArticle?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
                selectedPage(0)
                if (stateIsAll) {
                    ivIsSelected?.setImageResource(R.mipmap.community_checkbox_selected)
                } else {
                    ivIsSelected?.setImageResource(R.mipmap.community_checkbox_unselected)
                }
                tvSelectedCount?.text = "删除(${stateCount})"
            }
            1 -> {
                rbArticle?.isChecked = true
                rbArticle?.setTextColor(resources.getColor(R.color.white_))
                rbState?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
                selectedPage(1)
                if (articleIsAll) {
                    ivIsSelected?.setImageResource(R.mipmap.community_checkbox_selected)
                } else {
                    ivIsSelected?.setImageResource(R.mipmap.community_checkbox_unselected)
                }
                tvSelectedCount?.text = "删除(${articleCount})"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditableChange(message: CommunityDraftSelected) {

        // Messages from the page that is not shown are dropped; on page 1, only articleType 2 gets
        // through.
        if (message.articleType != currentPage + 1) return

        if (message.isAll) {
            ivIsSelected?.setImageResource(R.mipmap.community_checkbox_selected)
            ivIsSelected?.tag="isAll"
            if (message.articleType == currentPage + 1) {
                if (currentPage == 0) {
                    stateIsAll = true
                } else {
                    articleIsAll = true
                }
            }
        } else {
            if (message.articleType == currentPage + 1) {
                if (currentPage == 0) {
                    stateIsAll = false
                } else {
                    articleIsAll = false
                }
            }
            ivIsSelected?.setImageResource(R.mipmap.community_checkbox_unselected)
            ivIsSelected?.tag="notAll"
        }
        // The count is stored under the message's article type, so switching back to that tab
        // shows the same number.
        tvSelectedCount?.text = "删除(${message.count})"
        if (message.articleType == 1) {
            stateCount = message.count
        } else {
            articleCount = message.count
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteComplete(message: CommunityDraftEdit) {
        // Type 4 is handled as the end of a delete: the footer is hidden, the toolbar goes back to
        // "编辑", and only the current page's count is reloaded.
        if (message.type == 4) {
            llFooter?.visibility = View.GONE
            draftNum(currentPage + 1)
            toolbar?.initRightText("编辑")
        }
    }

    /**
     * This order fixes the rule the rest of the class depends on, namely that page index plus one
     * equals the article type.
     */
    override fun getFragments(): ArrayList<Fragment> {
        return arrayListOf(
                DraftFragment().apply {
                    arguments= Bundle().apply{
                        putInt("DraftFragment.ARTICLE_TYPE", 1)
                    }
                },
                DraftFragment().apply {
                    arguments= Bundle().apply{
                        putInt("DraftFragment.ARTICLE_TYPE", 2)
                    }
                }
        )
    }

    companion object {
        val state = "状态"
        val article = "帖子"
    }

    /**
     * The titles follow the same order as the pages: state first, then post.
     */
    override fun getTitles(): ArrayList<String> {
        return arrayListOf(state,article)
    }

    override fun getContainerViewId(): Int = R.layout.fragment_community_draft_manager

    //articleType 1：状态  2：帖子
    fun draftNum(articleType: Int) {
        CommunityApi.getApi(activity).draftNum(null, this, articleType,
                userInfo!!._id, object : CommunityApi.Callback<DraftNumBean> {
            override fun success(t: DraftNumBean) {
                if (articleType == 1) {
                    stateText = state + "(" + t.draftNum + ")"
                    if (currentPage == 0) {
                        rbState?.text = stateText
                    }
                }
                if (articleType == 2) {
                    articleText = article + "(" + t.draftNum + ")"
                    if (currentPage == 1) {
                        rbArticle?.text = articleText
                    }
                }
            }

            override fun fail() {
            }
        })
    }
}
