/*
 * Shows the community home screen: two article-list pages with tab highlighting, a floating
 * publish menu, a draft-count badge, an offline icon and an inbox-message dialog. initView builds
 * the pages, binds the views, caches the user, attaches listeners and starts the network loads.
 * The user info held in userInfo, and the tab index held in tabPosition, are refreshed each time
 * the fragment resumes or is shown again, so the badge, inbox and tab highlight follow login
 * changes. Inbox messages arrive through Rx calls bound to the fragment lifecycle, and any dialog
 * button posts the shown ids back to mark them read.
 */
package cn.cyvoza.stockalert.community.fragment

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.BindMobileActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.RecruitAwardActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.MultiPageFragment
import cn.cyvoza.stockalert.bean.DraftNumBean
import cn.cyvoza.stockalert.bean.InBoxBean
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.NetUtil

import com.cyvoza.util.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Supplies its pages through getFragments and its tab titles through getTitles, in matching order,
 * and reacts to page changes through onPagerSelected.
 */
class HomeCommunityFragment : MultiPageFragment() {
    private var rlPublishDialog: RelativeLayout? = null
    private var ivPublishArticle: ImageView? = null
    private var ivPublishDynamic: ImageView? = null
    /**
     * Draft badge; hidden when there is no user, the count is zero or less, or the request fails.
     */
    private var tv_draft_num: TextView? = null
    private var img_net_off: ImageView? = null
    private var rbArticle: TextView ?= null
    private var rbPrefectActivity: TextView ?= null
    /**
     * Index of the last selected tab: 0 is the first page and any other value means the second. It
     * is reapplied when the fragment is shown again.
     */
    private var tabPosition = 0

    override fun getContainerViewId(): Int {
        return R.layout.fragment_home_community
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        setupFragments()
        rlPublishDialog = mView.findViewById(R.id.rlPublishDialog) as RelativeLayout
        ivPublishArticle = mView.findViewById(R.id.ivPublishArticle) as ImageView
        ivPublishDynamic = mView.findViewById(R.id.ivPublishDynamic) as ImageView
        img_net_off = mView.findViewById(R.id.img_net_off) as ImageView
        rbArticle = mView.findViewById(R.id.rbArticle) as TextView?
        rbPrefectActivity = mView.findViewById(R.id.rbPrefectActivity) as TextView?
        tv_draft_num = mView.findViewById(R.id.tv_draft_num) as TextView
        // userInfo must be set before draftNum, which hides the badge and returns early when it is
        // null.
        userInfo = Store.getStore().getUserInfo(activity)
        initListener()
        this.loadFollowingUserIds()
        draftNum()
        inBoxMail()
        // Applies the tab highlight for the starting page; if pagerListener is null nothing is
        // highlighted until a tab is tapped or the page changes.
        pagerListener?.onPageSelected(currentPage)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.i("hidden", hidden.toString())
        // On becoming visible again it reloads the user, who may have logged in or out, and posts
        // ArticleListRefresh to the event bus. It then rechecks the inbox and drafts and restores
        // the highlight from tabPosition.
        if (!hidden) {
            userInfo = Store.getStore().getUserInfo(activity)
            EventBus.getDefault().post(ArticleListRefresh())
            inBoxMail()
            draftNum()
            selected(tabPosition)
        }
    }

    override fun onResume() {
        super.onResume()
        userInfo = Store.getStore().getUserInfo(activity)
        draftNum()
        // The offline icon is updated only here, not when the fragment is unhidden.
        netOff(NetUtil.isNetEnabled(activity))
    }

    private fun initListener() {
        (mView?.findViewById(R.id.ivPublishArticle) as ImageView?)
                ?.setOnClickListener {
                    val intent = Intent(activity, FragmentActivity::class.java)
                    intent.putExtra("FragmentActivity.fragment_name", PublishArticleFragment::class.java.name)
                    startActivity(intent)
                    closePublish()
                }
        (mView?.findViewById(R.id.ivPublishDynamic) as ImageView?)
                ?.setOnClickListener {
                    val intent = Intent(activity, FragmentActivity::class.java)
                    intent.putExtra("FragmentActivity.fragment_name", PublishDynamicFragment::class.java.name)
                    startActivity(intent)
                    closePublish()
                }
        // Tapping the dimmed overlay hides it at once, without the reverse slide that closePublish
        // plays.
        mView?.findViewById<View>(R.id.rlPublishDialog)
                ?.setOnClickListener {
                    rlPublishDialog?.visibility = View.GONE
                    (view?.findViewById(R.id.ivPublish) as ImageView?)?.setImageResource(R.mipmap.community_publish)
                }
        (mView?.findViewById(R.id.ivPublish) as ImageView?)
                ?.setOnClickListener {
                    // Publishing requires login; a logged-out user is sent to the login screen and
                    // the menu stays closed.
                    if (!Store.getStore().checkLogin(activity)) {
                        NewLoginActivity.start(activity)
                        return@setOnClickListener
                    }
                    // The menu state is read from the overlay's visibility: GONE means closed, so
                    // the tap opens it, and any other state closes it.
                    if (rlPublishDialog?.visibility == View.GONE) {
                        openPublish()
                    } else {
                        closePublish()
                    }
                }
        mView?.findViewById<View>(R.id.ivSearch)
                ?.setOnClickListener {
                    SearchActivity.startposition(activity, 4)
                }
        mView?.findViewById<View>(R.id.ivDrafts)
                ?.setOnClickListener {
                    startDraft()
                }
        tv_draft_num?.setOnClickListener {
            startDraft()
        }
        // A logged-in user with a userCode opens RecruitAwardActivity. Otherwise the user is sent
        // to bind a mobile number, passing 18 with the unionid for weixin logins or 15 with the QQ
        // openid for qq logins. When loginType is empty, the presence of wxInfo picks between the
        // two.
        mView?.findViewById<View>(R.id.ivStudents)
                ?.setOnClickListener {
                    if (Store.getStore().checkLogin(activity)) {
                        val user = Store.getStore().getUserInfo(activity)
                        if (user!=null&&user.userCode!=null){
                            RecruitAwardActivity.invoke(activity,0,0)
                        }else{
                            val user = Store.getStore().getUserInfo(this.activity)
                            // With no stored user the tap does nothing.
                            if (user == null) return@setOnClickListener
                            if (!TextUtils.isEmpty(user.loginType)){
                                if ("weixin" == user.loginType) {//跳转绑定手机号页面
                                    BindMobileActivity.invoke(activity, 18, Store.getStore().getUserInfo(context)?.getUnionid() ?: null, "")
                                }else if ("qq" == user.loginType) {
                                    BindMobileActivity.invoke(activity, 15, "", Store.getStore().getUserInfo(context)?.getOpenidQQ() ?: null)
                                }
                            }else{
                                if (user.wxInfo!=null){
                                    BindMobileActivity.invoke(activity, 18, Store.getStore().getUserInfo(context)?.getUnionid() ?: null, "")
                                }else{
                                    BindMobileActivity.invoke(activity, 15, "", Store.getStore().getUserInfo(context)?.getOpenidQQ() ?: null)
                                }
                            }
                        }
                    }else{
                        //未登录去登录
                        NewLoginActivity.start(activity)
                    }
                }

        // A tab tap both moves the pager and updates the highlight and tabPosition.
        rbArticle?.setOnClickListener {
            selectedPage(0)
            selected(0)
        }
        rbPrefectActivity?.setOnClickListener {
            selectedPage(1)
            selected(1)
        }
    }

    override fun onPagerSelected(position: Int) {
        selected(position)
    }

    /**
     * Keeps the two tab views mutually exclusive: position 0 selects the article tab and every
     * other position selects the second tab.
     */
    private fun selected(position: Int) {
        tabPosition = position
        XmlDb.open(context).get("isDay", true)
        if (position == 0) {
            rbArticle?.isSelected = true
            rbPrefectActivity?.isSelected = false
        } else {
            rbArticle?.isSelected = false
            rbPrefectActivity?.isSelected = true
        }
    }

    /**
     * 弹出收件箱的消息
     */
    fun inBoxMail() {
        // Runs only for a user with a non-empty _id; the user id and the current time in
        // milliseconds are sent with the request.
        val userInfo = Store.getStore().getUserInfo(this.activity)
        if (userInfo != null && !TextUtils.isEmpty(userInfo._id)) {
            val api = CommunityApi.getService(this.activity)
            val userId = userInfo._id
            val time = System.currentTimeMillis()
            // Results arrive on the main thread so the dialog can be built there. A null or empty
            // payload shows nothing, and errors are only printed.
            api.inboxMail(userId, time)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle<Payload<List<InBoxBean>>>())
                    .subscribe({ t ->
                        if (t != null && t.payload != null && t.payload.size != 0) {
                            showMails(t.payload)
                        }
                    }) { throwable -> throwable.printStackTrace() }
        }
    }

    /**
     * 有未读消息展示弹窗
     */
    fun showMails(mList: List<InBoxBean>) {
        // If the fragment is no longer attached to an activity, no dialog is built.
        val inBoxDialog = activity?.let { Dialog(it, R.style.InBoxDialog) } ?: return
        inBoxDialog.setContentView(R.layout.in_box_mail)
        inBoxDialog.setCanceledOnTouchOutside(false)
        val window = inBoxDialog.window!!
        val lp = window.attributes
        // The dialog is 70% of the screen width, so a 1080 px wide screen gives 756.
        lp.width = (DisplayUtils.getScreenWidth(activity) * 0.7).toInt()
        window.attributes = lp
        val tv_content = inBoxDialog.findViewById(R.id.tv_content) as TextView
        val tv_ok = inBoxDialog.findViewById(R.id.tv_ok) as TextView
        val tv_go = inBoxDialog.findViewById(R.id.tv_go) as TextView
        val ids: MutableList<String> = ArrayList()

        val builder = StringBuilder()
        // Numbers the messages from 1 and separates them with blank lines, e.g. "1. a\n\n2.
        // b\n\n". The ids are collected in the same order for the read request.
        for (i in 0 until mList.size) {
            builder.append(i + 1).append(". ").append(mList[i].content).append("\n\n")
            ids.add(mList[i]._id)
        }
        //拼接消息，展示到对话框
        tv_content.text = builder.toString()
        // Each of the three taps marks every shown id as read; tapping outside the dialog does not
        // close it.
        tv_ok.setOnClickListener {
            //点击好的，去请求将展示的消息已读
            inboxMailReaded(ids)
            inBoxDialog.dismiss()
        }
        // Tapping the content or the go button also opens the draft list after marking the
        // messages read.
        tv_content.setOnClickListener {
            //点击内容，去将展示的消息已读
            inboxMailReaded(ids)
            startDraft()
            inBoxDialog.dismiss()
        }
        tv_go.setOnClickListener {
            //点击前往，去将展示的消息已读
            inboxMailReaded(ids)
            startDraft()
            inBoxDialog.dismiss()
        }
        inBoxDialog.show()
    }




    /**
     * 将消息标记为已读
     */
    fun inboxMailReaded(mList: MutableList<String>) {
        // Builds a body of the form {"_ids": ["id1", "id2"]}; an empty list sends an empty array.
        // If building the JSON throws, nothing is sent.
        val `object` = JSONObject()
        val array = JSONArray()
        for (i in mList) {
            array.put(i)
        }
        try {
            `object`.put("_ids", array)
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), `object`.toString())
        val api = CommunityApi.getService(this.activity)
        // The response is ignored, so both subscription and observation stay on the io scheduler;
        // errors are only printed.
        api.inboxMailReaded(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(this.bindToLifecycle<Payload<Any?>>())
                .subscribe({ }) { throwable -> throwable.printStackTrace() }

    }

    /**
     * 进入草稿箱列表
     */
    fun startDraft() {
        //未登录，去登陆
        if (!Store.getStore().checkLogin(activity)) {
            // Without a login the draft list is not opened; the login screen is shown instead.
            NewLoginActivity.start(activity)
            return
        }
        val intent = Intent(activity, FragmentActivity::class.java)
        intent.putExtra("FragmentActivity.fragment_name", CommunityDraftManagerFragment::class.java.name)
        startActivity(intent)
    }

    /**
     * 查询草稿数量
     */
    private var userInfo: UserInfo? = null// 个人信息
    /**
     * Shows the draft count from the cached userInfo. A count of 0 or below hides the badge,
     * counts above 99 show "99+" (150 becomes "99+") and any other count is shown as is (7 becomes
     * "7"). A failed request hides the badge.
     */
    fun draftNum() {
        if (userInfo == null) {
                tv_draft_num?.visibility = View.GONE
            return
        }
        val draftInfoBack = object : CommunityApi.Callback<DraftNumBean> {
            override fun success(t: DraftNumBean) {
                if (t.draftNum <= 0) {
                        tv_draft_num?.visibility = View.GONE
                    return
                }
                tv_draft_num?.visibility = View.VISIBLE
                val num = if (t.draftNum > 99) "99+" else "" + t.draftNum
                    tv_draft_num?.text = num
            }

            override fun fail() {
                    tv_draft_num?.visibility = View.GONE
            }
        }
        CommunityApi.getApi(activity).draftNum(
                null, this@HomeCommunityFragment, 0, userInfo!!._id, draftInfoBack)

    }


    /**
     * 网络检测
     */
    fun netOff(networkStatus: Boolean) {
        // true hides the offline icon; false shows it.
        if (networkStatus) {  //有网
            img_net_off?.visibility = View.GONE
        } else { //网络DOWN
            img_net_off?.visibility = View.VISIBLE
        }
    }

    /**
     * Swaps the publish icon to the close image, shows the overlay and slides the article button
     * up 65 dp and the dynamic button up 125 dp from their rest position.
     */
    private fun openPublish() {
        (view?.findViewById(R.id.ivPublish) as ImageView?)?.setImageResource(R.mipmap.community_close)
        rlPublishDialog?.visibility = View.VISIBLE
        // The !! requires initView to have bound both buttons before the menu is opened.
        transYAnim(ivPublishArticle!!, 0f, ViewUtil.dpToPx(context, -65).toFloat())
        transYAnim(ivPublishDynamic!!, 0f, ViewUtil.dpToPx(context, -125).toFloat())
    }

    /**
     * Plays the reverse of openPublish. The overlay is hidden and the icon restored only after 300
     * ms, the animation length, so the buttons finish sliding back before they disappear.
     */
    private fun closePublish() {
        transYAnim(ivPublishArticle!!, ViewUtil.dpToPx(context, -65).toFloat(), 0f)
        transYAnim(ivPublishDynamic!!, ViewUtil.dpToPx(context, -125).toFloat(), 0f)
        Handler().postDelayed({
            rlPublishDialog?.visibility = View.GONE
            (view?.findViewById(R.id.ivPublish) as ImageView?)?.setImageResource(R.mipmap.community_publish)
        }, 300)
    }

    /**
     * Animates translationY in pixels over 300 ms; the dp offsets are converted before being
     * passed in.
     */
    private fun transYAnim(view: View, from: Float, to: Float) {
        val transYAnim = ObjectAnimator.ofFloat(view, "translationY", from, to)
        transYAnim.duration = 300
        transYAnim.start()
    }

    /**
     * Builds two article lists with type ids 0 and 1. Both have a head and no title, and their
     * order matches the titles from getTitles.
     */
    override fun getFragments(): ArrayList<Fragment> {
        val list: ArrayList<Fragment> = ArrayList()
        val fragment1 = ArticleListFragment()
        val bundle1 = Bundle()
        bundle1.putInt("ArticleListFragment.ARTICLE_TYPE_ID", 0)
        bundle1.putBoolean("has_title", false)
        bundle1.putBoolean("has_head", true)
        fragment1.arguments = bundle1
        list.add(fragment1)
        val fragment2 = ArticleListFragment()
        val bundle2 = Bundle()
        bundle2.putInt("ArticleListFragment.ARTICLE_TYPE_ID", 1)
        bundle2.putBoolean("has_head", true)
        bundle2.putBoolean("has_title",false)
        fragment2.arguments = bundle2
        list.add(fragment2)
        return list
    }

    /**
     * Titles in page order: index 0 for the type 0 list, index 1 for the type 1 list.
     */
    override fun getTitles(): ArrayList<String> {
        return arrayListOf("动态", "精选")
    }

    private fun loadFollowingUserIds() {
        val info = Store.getStore().getUserInfo(context)
        // With no stored user an empty id is sent.
        execute(CommunityApi.getService(context).getFollowingUserIds(info?._id ?: "")) {
            onNext {
                // A successful response is cached as a map from each followed id to itself. A null
                // or empty list saves nothing, so any earlier cache is left as it was; errors are
                // only printed.
                if (it.isOk) {
                    val userIds = it.payload.focusUserId
                    val followingMap = HashMap<String, String>()
                    if (userIds != null && userIds.isNotEmpty()) {
                        userIds.forEach {
                            followingMap[it] = it
                        }
                        CommunityCaches.getInstance().saveFollowingUserId(context, followingMap)
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        }
    }
}
