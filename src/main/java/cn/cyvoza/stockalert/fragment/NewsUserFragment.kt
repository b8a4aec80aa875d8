/*
 * Builds a personal-center screen: a header with avatar, nickname, counters and a master card, a
 * title bar that fades in on scroll, and a menu of entries that open other screens. The stored
 * UserInfo is loaded into the userInfo field, drawn by setUserProfile and setUserCounts, and
 * refreshed by focusFansNum, which merges server counts into that same object and writes it back
 * to Store. setLoginState swaps the logged-in and logged-out layouts and ends in layoutChange and
 * titleChange, which need the status-bar height that layoutConfig caches first. Bus handlers react
 * to profile edits, login changes and bindings, and onResume repeats the network refreshes. Every
 * view lookup goes through requireView(), so these methods must run only while the view exists.
 */
package cn.cyvoza.stockalert.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.BindActivity
import cn.cyvoza.stockalert.activity.BindMobileActivity
import cn.cyvoza.stockalert.activity.BlackListActivity
import cn.cyvoza.stockalert.activity.InputInvitationCodeActivity
import cn.cyvoza.stockalert.activity.MineCoinActivity
import cn.cyvoza.stockalert.activity.MineCommentActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.NewWebActivity
import cn.cyvoza.stockalert.activity.PersonalInformationActivity
import cn.cyvoza.stockalert.activity.RecruitAwardActivity
import cn.cyvoza.stockalert.activity.SettingActivity
import cn.cyvoza.stockalert.activity.UserSmsActivity
import cn.cyvoza.stockalert.activity.WebShareActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.bean.H5Bean
import cn.cyvoza.stockalert.bean.ShareInfo
import cn.cyvoza.stockalert.bean.eventbus.BindMaterBean
import cn.cyvoza.stockalert.bean.eventbus.BindTelBean
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean
import cn.cyvoza.stockalert.community.activity.FocusFansActivity
import cn.cyvoza.stockalert.community.fragment.ArticleListFragment
import cn.cyvoza.stockalert.community.fragment.HomePageFragment
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.imitatepositions.AssetsActivity
import cn.cyvoza.stockalert.imitatepositions.SimulatedTradingRankActivity
import cn.cyvoza.stockalert.mine.fragment.CollectionFragment
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.net.callback.PayloadCallback
import cn.cyvoza.stockalert.planet.KzStarActivity
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.view.GetRiseDialog
import cn.cyvoza.stockalert.view.HomeScrollView
import cn.cyvoza.stockalert.view.StarGradeView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.framework.base.ToolbarFragment
import com.framework.util.BusProvider
import com.framework.util.MD5
import com.cyvoza.stock.dialog.IOSDialog
import com.cyvoza.util.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsUserFragment : ToolbarFragment(), View.OnClickListener {

    /**
     * Opacity of tv_title, from 0 to 1. The scroll listener writes it, and titleChange re-applies
     * it so that a layout change keeps the current fade.
     */
    private var alpha: Float = 0.toFloat()
    /**
     * Status-bar height in pixels, cached once by layoutConfig. titleChange adds it to the title
     * height and to the top margins when the user is logged in.
     */
    private var statusBarHeight: Int = 0
    /**
     * Cached profile that every drawing method reads. It is replaced from Store on resume, on edit
     * and on login events, and by a fresh server copy in bindTel. focusFansNum mutates it in
     * place, and loginOut sets it to null.
     */
    private var userInfo: UserInfo? = null

    /**
     * Day or night preference read from XmlDb key "isDay", defaulting to true. layoutChange uses
     * it to pick the logged-out status-bar color.
     */
    private var isDay: Boolean = true

    /**
     * Ad landing page returned by getfromH5. It stays empty until a request succeeds, and the
     * iv_ads click builds its URL on top of it.
     */
    private var h5 = ""
    /**
     * Ad banner image URL from the same geth5 reply, loaded into iv_ads.
     */
    private var url = ""
    /**
     * Sent unchanged as the company_mark query parameter of the ad URL built in onClick.
     */
    private var flag = "YOUR_COMPANY_MARK"


    /**
     * Runs on every return to the screen, so the background color, the bind reward prompt and both
     * network requests are redone each time rather than only once.
     */
    override fun onResume() {
        super.onResume()

        //判断白天黑夜
        val isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            requireView().findViewById<HomeScrollView>(R.id.new_scroll)?.setBackgroundColor(resources.getColor(R.color.white_))
        } else {
            requireView().findViewById<HomeScrollView>(R.id.new_scroll)?.setBackgroundColor(resources.getColor(R.color.black_))
        }
        // Runs before userInfo is re-read. It reads Store on its own, so the reward dialog does
        // not depend on the cached field.
        getRiseDialogAndIsHintBind()

        // Reloads the cached profile before focusFansNum, so the count merge lands on the latest
        // stored copy.
        userInfo = Store.getStore().getUserInfo(activity)
        userInfo?.let {
            if (!TextUtils.isEmpty(userInfo!!.userCode)) {
                showFirstFcDialog()
            }
        }
        // Requests the counts on every resume. With no logged-in user, the guard in focusFansNum
        // only stops the refresh spinner.
        focusFansNum()
        getfromH5()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registers with the bus before the base class builds the view. onDestroyView unregisters,
        // so the @Subscribe handlers, which all call requireView(), fire only while a view exists.
        BusProvider.getInstance().register(this)
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)

        return onCreateView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * 修改成功刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(userEditBean: UserEditBean) {
        // Re-reads the stored profile. Then only the fields the event carries as non-null (intro,
        // name, picture) are redrawn, and the other header views keep their current content.
        userInfo = Store.getStore().getUserInfo(activity)
            if (userEditBean.intro != null)
                requireView().findViewById<TextView>(R.id.tv_intro)?.setText(userEditBean.intro)
        if (userEditBean.name != null)
                requireView().findViewById<TextView>(R.id.tv_user_name)?.setText(userEditBean.name)
         requireView().findViewById<ImageView>(R.id.img_user)?.let {
             if (userEditBean.picture != null)
                 Glide.with(this)
                         .load(userEditBean.picture)
                         .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                         .into(it)
         }
    }
    /**
     * 修改成功刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshMasterImg(bindMaterBean: BindMaterBean) {
        // A new binding changes master_id and master_pic on the server, so the counts request is
        // repeated to pull them. An event with isBind false is ignored.
        if (bindMaterBean.isBind){
            focusFansNum()
        }

    }
    /**
     * 更新登录状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        // The field is re-read before setLoginState, because setUserProfile draws from it.
        userInfo = Store.getStore().getUserInfo(activity)
        // Uses the state carried by the event rather than asking Store.checkLogin, so the layout
        // follows whoever posted the change.
        setLoginState(loginStateBean.isLogin)
    }

    /**
     * 绑定手机成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindTel(bindTelBean: BindTelBean) {
        //更新用户数据
        SoguApi.getApiService().userInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<Payload<UserInfo>>())
                .subscribe(object : PayloadCallback<UserInfo>(activity) {
                    // Fetches the whole profile again after a phone binding. The fetch runs on the
                    // IO scheduler, is observed on the main thread, and is bound to this
                    // fragment's lifecycle.
                    override fun onResult(userInfo: Payload<UserInfo>?) {
                        if (isOk && userInfo != null) {
                            val userInfo_payload = userInfo.payload
                            if (userInfo_payload != null) {
                                // Stamps the payload with the server timestamp before it is
                                // persisted, so the stored copy carries the reply time.
                                userInfo_payload.updateTime(userInfo.timestamp)
                                Store.getStore().setUserInfo(activity, userInfo_payload)
                                // The field must be replaced before setUserProfile, which reads it,
                                // and before focusFansNum, which merges counts into this new
                                // object.
                                this@NewsUserFragment.userInfo = userInfo_payload
                                setUserProfile()
                                focusFansNum()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed fetch leaves both the cached and the stored profile unchanged.
                        // The screen keeps showing the old data.
                        e.printStackTrace()
                    }
                })
    }

    /**
     * 初始化View
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Spinner colors are set on each view creation. The refresh callback itself is attached in
        // bindListener.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?.setColorSchemeColors(activity!!.resources.getColor(R.color.colorPrimaryRed))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setProgressBackgroundColorSchemeColor(activity!!.resources.getColor(R.color.b_white))
        // The order matters. Listeners are attached first, layoutConfig caches statusBarHeight,
        // and only then does initData reach setLoginState, layoutChange and titleChange, which use
        // that height.
        bindListener()
        layoutConfig()

        initData()
    }

    /**
     * Clears the "first_fc_show" flag in XmlDb the first time it is found true. Later calls find
     * it false and do nothing.
     */
    private fun showFirstFcDialog() {
        if (XmlDb.open(activity)["first_fc_show", true]) {
            XmlDb.open(activity).save("first_fc_show", false)
        }
    }

    /**
     * Loads follow, fan, apprentice, status and post counts, plus summary, V flag and master data,
     * for the cached user. Every path (no user, success, failure) ends with the refresh spinner
     * stopped, which is what swipe-to-refresh relies on.
     */
    fun focusFansNum() {
        // With no user or an empty _id there is nothing to query. The method only ends any running
        // refresh.
        if (userInfo == null || userInfo!!._id.isEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
            return
        }
        val params = HashMap<String, String>()
        // The elvis fallback never applies here, because the guard above already returned for a
        // null user or an empty _id.
        params.put("userId", userInfo?._id ?: "")
        // ToolbarFragment is an RxFragment; the API ties the request to this fragment's lifecycle
        // through it.
        CommunityApi.getApi(activity).focusFansNum(null, this, params, object : CommunityApi.Callback<UserInfo> {

            // Copies only these nine fields onto the existing object instead of replacing it, so
            // fields loaded elsewhere (nickname, picture, userCode, coin) survive the merge.
            override fun success(userInfo_temp: UserInfo) {

                this@NewsUserFragment.userInfo?.focus_num = userInfo_temp.focus_num
                this@NewsUserFragment.userInfo?.fans_num = userInfo_temp.fans_num
                this@NewsUserFragment.userInfo?.zhuanttai_num = userInfo_temp.zhuanttai_num
                this@NewsUserFragment.userInfo?.apprentice_num = userInfo_temp.apprentice_num
                this@NewsUserFragment.userInfo?.wenzhang_num = userInfo_temp.wenzhang_num
                this@NewsUserFragment.userInfo?.summary = userInfo_temp.summary
                this@NewsUserFragment.userInfo?.is_v = userInfo_temp.is_v
                this@NewsUserFragment.userInfo?.master_id = userInfo_temp.master_id
                this@NewsUserFragment.userInfo?.master_pic = userInfo_temp.master_pic


                // Redraws the counters from the merged object, then persists it, so the next Store
                // read already includes these counts.
                setUserCounts()
                Store.getStore().setUserInfo(activity, this@NewsUserFragment.userInfo)

                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
                }
            }

            override fun fail() {

                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
                }
            }
        })
    }

    /**
     * Fetches the ad page and its banner image. The banner is drawn only when the returned page is
     * non-empty, and a failure is ignored, so the fields keep their previous values.
     */
    fun getfromH5() {
        CommunityApi.getApi(activity).geth5(null, this, object : CommunityApi.Callback<H5Bean> {
            override fun success(h5Bean: H5Bean) {
                h5 = h5Bean.h5
                // picture is non-null asserted, so a reply without an image throws before either
                // the banner or the page is used.
                url = h5Bean.picture!!
                if (requireView().findViewById<ImageView>(R.id.iv_ads) != null && "" != h5) {
                    // Glide is tied to the host activity here rather than to this fragment, as the
                    // other loads are.
                    Glide.with(baseActivity!!).load(url).into(requireView().findViewById<ImageView>(R.id.iv_ads)!!)
                }

            }

            override fun fail() {

            }
        })
    }

    /**
     * The "isBindMobile" flag is raised outside this code. When it is set and a stored user
     * exists, a GetRiseDialog shows the user's riseCoin as text. The flag is then cleared in
     * either case, so the prompt appears at most once per setting.
     */
    private fun getRiseDialogAndIsHintBind() {
        val isBindMobile = XmlDb.open(activity)["isBindMobile", false]
        if (isBindMobile) {
            val userInfo = Store.getStore().getUserInfo(activity)
            userInfo?.let {
                userInfo!!.let {
                    val getRiseDialog = GetRiseDialog(activity, userInfo.riseCoin.toString())
                    getRiseDialog.showLoadding()
                }
            }

            // Cleared even when no stored user was found, so a missing user drops the prompt
            // instead of retrying it on the next resume.
            XmlDb.open(activity).save("isBindMobile", false)
        }
    }

    /**
     * Draws the identity part of the header from the cached field. With a null field every check
     * sees empty values: default avatar, placeholder nickname, hidden title, invite row shown and
     * the empty master card.
     */
    private fun setUserProfile() {
        if (TextUtils.isEmpty(userInfo?.picture)) {
            // An empty or null picture decodes the bundled default avatar directly instead of
            // going through Glide.
            requireView().findViewById<ImageView>(R.id.img_user)?.let { it.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.personal_default_header)) }
        } else {
            requireView().findViewById<ImageView>(R.id.img_user)?.let {
                Glide.with(this)
                        .load(userInfo?.picture)
                        .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                        .into(it)
            }
        }

        if (TextUtils.isEmpty(userInfo?.nickName)) {
            // The placeholder text is written to both the header name and the collapsing title, so
            // the two always match.
            requireView().findViewById<TextView>(R.id.tv_user_name)?.setText("昵称未填写")
            requireView().findViewById<TextView>(R.id.tv_title)?.setText("昵称未填写")
        } else {
            requireView().findViewById<TextView>(R.id.tv_user_name)?.setText(userInfo?.nickName)
            requireView().findViewById<TextView>(R.id.tv_title)?.setText(userInfo?.nickName)
        }

        // The title bar text is visible only while a profile is cached, which after loginOut means
        // hidden.
        if (this.userInfo != null){
            requireView().findViewById<TextView>(R.id.tv_title)?.setVisibility(View.VISIBLE)
        }else{
            requireView().findViewById<TextView>(R.id.tv_title)?.setVisibility(View.GONE)
        }

        // Users who already have a master get no invitation-code row. Users without one see it, so
        // they can bind a master.
        if (!TextUtils.isEmpty(userInfo?.master)) {
            requireView().findViewById<RelativeLayout>(R.id.ll_input_code)?.setVisibility(View.GONE)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ll_input_code)?.setVisibility(View.VISIBLE)
        }

        /**
         * 师傅
         */
        if (TextUtils.isEmpty(userInfo?.master_id)){
            requireView().findViewById<ConstraintLayout>(R.id.layout_master_show)?.setVisibility(View.GONE)
            requireView().findViewById<FrameLayout>(R.id.layout_master_show_null)?.setVisibility(View.VISIBLE)

        }else{
            requireView().findViewById<ConstraintLayout>(R.id.layout_master_show)?.setVisibility(View.VISIBLE)
            requireView().findViewById<FrameLayout>(R.id.layout_master_show_null)?.setVisibility(View.GONE)

            requireView().findViewById<ImageView>(R.id.img_master)?.let {
                Glide.with(this)
                        .load(userInfo?.master_pic)
                        .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                        .into(it)
            }

        }


    }

    /**
     * Draws the counters, signature, V badge, master card and star grade. It is called from
     * focusFansNum after the merge.
     */
    private fun setUserCounts() {

        // Takes one snapshot of the field, so every counter in this pass comes from the same
        // object.
        val userInfo_temp = userInfo

        //签名
        requireView().findViewById<TextView>(R.id.tv_intro)?.setText(userInfo_temp?.summary)
        //关注数
        requireView().findViewById<TextView>(R.id.tv_guan_zhu_num)?.setText("" + userInfo_temp?.focus_num)
        //粉丝数
        requireView().findViewById<TextView>(R.id.tv_fans_num)?.setText("" + userInfo_temp?.fans_num)
        //徒弟数
        requireView().findViewById<TextView>(R.id.tv_tu_di_num)?.setText("" + userInfo_temp?.apprentice_num)
        //状态数
        requireView().findViewById<TextView>(R.id.tv_zhuang_tai_num)?.setText("" + userInfo_temp?.zhuanttai_num)
        //帖子数
        requireView().findViewById<TextView>(R.id.tv_tie_zi_num)?.setText("" + userInfo_temp?.wenzhang_num)

        // Only is_v equal to 1 counts as verified. Any other value, or no profile, shows the
        // unverified icon.
        if (userInfo_temp != null && userInfo_temp.is_v == 1) {
            requireView().findViewById<ImageView>(R.id.img_v)?.setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.img_v_no)?.setVisibility(View.GONE)
        } else {
            requireView().findViewById<ImageView>(R.id.img_v)?.setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.img_v_no)?.setVisibility(View.VISIBLE)
        }

        /**
         * 师傅
         */
        if (!TextUtils.isEmpty(userInfo?.master_id)){
            requireView().findViewById<ConstraintLayout>(R.id.layout_master_show)?.setVisibility(View.VISIBLE)
            requireView().findViewById<FrameLayout>(R.id.layout_master_show_null)?.setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.img_master)?.let {
                Glide.with(this)
                        .load(userInfo?.master_pic)
                        .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                        .into(it)
            }
        }

        //星级
        if (userInfo_temp != null) {
            val gold = userInfo_temp.coin

            requireView().findViewById<StarGradeView>(R.id.star_grade_view)?.initData(gold)
        }
    }

    fun layoutConfig() {
        // Cached once per view creation. titleChange receives this value only through layoutChange
        // when logged in.
        statusBarHeight = DisplayUtils.getStatusHeight(activity)
    }

    /**
     * Logged in, the status-bar color is set to 0 and the title is pushed below the status bar.
     * Logged out, the system UI flags are reset to visible, the offsets go to zero and the status
     * bar takes the day or night color resource.
     */
    fun layoutChange() {
        if (Store.getStore().getUserInfo(activity) != null) {
            //登录后显示默认颜色
            DisplayUtils.setStatusBarColor(activity, 0)
            titleChange(statusBarHeight)

        } else {
            //登录前
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            titleChange(0)
            // Refreshes the isDay field from XmlDb here, since the preference may have changed
            // since initData.
            isDay = XmlDb.open(activity)["isDay", true]
            if (isDay) {
                DisplayUtils.setStatusBarColor(activity, activity!!.resources.getColor(R.color._f45d50), false)
            } else {
                DisplayUtils.setStatusBarColor(activity, activity!!.resources.getColor(R.color._171717), false)
            }
        }
    }

    /**
     * Shifts the header by status pixels. The casts require img_back and tv_title to sit in
     * FrameLayout parents and both master cards to sit in ConstraintLayout parents. Otherwise the
     * cast throws.
     */
    fun titleChange(status: Int) {

        var params1 = requireView().findViewById<ImageView>(R.id.img_back)?.layoutParams as FrameLayout.LayoutParams
        params1.setMargins(0, status, 0, 0)
        requireView().findViewById<ImageView>(R.id.img_back)?.setLayoutParams(params1)


        var params2 = requireView().findViewById<TextView>(R.id.tv_title)?.layoutParams as FrameLayout.LayoutParams
        // The title grows by the offset and takes it as top padding, so its text stays in the same
        // place. For example, if dip2px(48F) gives 144 and status is 72, the height is 216 and the
        // padding is 72.
        params2.height = DisplayUtils.dip2px(48F) + status
        requireView().findViewById<TextView>(R.id.tv_title)?.setPadding(0, status, 0, 0)
        requireView().findViewById<TextView>(R.id.tv_title)?.setLayoutParams(params2)
        // Re-applies the scroll-driven alpha, because the layout change must not reset the fade
        // the user has scrolled to.
        requireView().findViewById<TextView>(R.id.tv_title)!!.alpha = alpha
        requireView().findViewById<TextView>(R.id.tv_title)!!.setBackgroundColor(activity?.getResources()!!.getColor(R.color.colorPrimary)!!)


        var params3 = requireView().findViewById<FrameLayout>(R.id.layout_master_show_null)?.layoutParams as ConstraintLayout.LayoutParams
        // With dip2px(10f) at 30 and status at 72, the empty master card's top margin becomes 102.
        params3.setMargins(0, DisplayUtils.dip2px(10f) + status, 0, 0)
        requireView().findViewById<FrameLayout>(R.id.layout_master_show_null)?.setLayoutParams(params3)


        var params4 = requireView().findViewById<ConstraintLayout>(R.id.layout_master_show)?.layoutParams as ConstraintLayout.LayoutParams
        // The offset is added twice here. With the same numbers, the filled master card's top
        // margin is 72 + 72 + 30 = 174, and 30 when logged out.
        params4.setMargins(0, status + status + DisplayUtils.dip2px(10f), 0, 0)
        requireView().findViewById<ConstraintLayout>(R.id.layout_master_show)?.setLayoutParams(params4)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // isDay and userInfo must be loaded before setLoginState, since setUserProfile and
        // layoutChange read them.
        isDay = XmlDb.open(activity)["isDay", true]
        // Fills the field from Store for setUserProfile. checkLogin below decides the layout on
        // its own, separately from whether this read returned a profile.
        userInfo = Store.getStore().getUserInfo(activity)
        requireView().findViewById<StarGradeView>(R.id.star_grade_view)?.setLevleTitleState(0)
        if (Store.getStore().checkLogin(baseActivity)) {
            setLoginState(true)
        } else {
            setLoginState(false)
        }
    }


    /**
     * 登陆状态设置
     */
    private fun setLoginState(loginState: Boolean) {
        // A new LinearLayout.LayoutParams is built on each call, so the parent of
        // layout_user_content must be a LinearLayout. Only its top margin differs between the two
        // states: 50dp logged in, 10dp logged out.
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        if (loginState) {
            requireView().findViewById<View>(R.id.rl_unlogin)?.setVisibility(View.GONE)
            requireView().findViewById<View>(R.id.ll_login)?.setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.layout_person_menu)?.setVisibility(View.VISIBLE)
            params.topMargin = DisplayUtils.dip2px(activity, 50F)
            requireView().findViewById<TextView>(R.id.tv_exit)?.setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.img_back_unlogin)?.setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.img_back)?.setVisibility(View.VISIBLE)
            // Counts are requested only in the logged-in branch. The logged-out branch relies on
            // setUserProfile below to reset the header.
            focusFansNum()
        } else {
            requireView().findViewById<View>(R.id.rl_unlogin)?.setVisibility(View.VISIBLE)
            requireView().findViewById<View>(R.id.ll_login)?.setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.layout_person_menu)?.setVisibility(View.GONE)
            params.topMargin = DisplayUtils.dip2px(activity, 10F)
            requireView().findViewById<TextView>(R.id.tv_exit)?.setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.img_back_unlogin)?.setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.img_back)?.setVisibility(View.GONE)
        }
        // setUserProfile runs in both states, so logging out resets the avatar and nickname.
        setUserProfile()
        // The params are applied after setUserProfile, and layoutChange runs last, so the title
        // offsets are set once the final visibility is known.
        requireView().findViewById<View>(R.id.layout_user_content)?.setLayoutParams(params)
        layoutChange()
    }


    private fun bindListener() {
        /** 滚动监听 */
        requireView().findViewById<HomeScrollView>(R.id.new_scroll)?.setOnScrollStateChangeListener(object : HomeScrollView.ScrollStateChangeListener {
            // Maps the scroll offset linearly onto the title opacity over the first 200dp. For
            // example, if dpToPx gives 600, a y of 150 yields alpha 0.25, any y of 600 or more
            // yields 1, and y at or below 0 yields 0.
            override fun onScrollStateChange(view: HomeScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
                val top = ViewUtil.dpToPx(context, 200)
                if (y <= 0) {
                    alpha = 0f
                } else if (y in 1..top) {
                    //滑动的距离小于等于顶部的高度，就设置透明度为该值。
                    val scale = y.toFloat() / top
                    // The value is kept in the alpha field, so titleChange can restore the same
                    // fade after a login change.
                    alpha = scale
                } else {
                    alpha = 1f
                }
                requireView().findViewById<TextView>(R.id.tv_title)?.setAlpha(alpha)
            }

        })
        /** 刷新 */
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads only the counts. focusFansNum clears the spinner on
                // every path, including when no user is cached.
                focusFansNum()
            }
        })

        requireView().findViewById<View>(R.id.layout_msg)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_user)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_task_system)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_invite_red)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_ads)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_binding)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_faq)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_shouru)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_mine_collect)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_trade)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_mn_trade)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_mn_rank)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_mine_comment)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_black_list)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_setting)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.rl_guide_search)?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.tv_login)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_exit)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_input_code)?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.layout_planet)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_guan_zhu)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_fans)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_tu_di)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_zhuang_tai)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_tie_zi)?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.img_v_apply)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_user_name)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_intro)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_master)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_master)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_back)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_back_unlogin)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_bind_master)?.setOnClickListener(this)
    }

    /**
     * Clicks are routed by view id. Many entries share one gate: with no stored user the login
     * screen opens, and with an empty userCode the phone-binding screen opens (type 18 with
     * unionid for a WeChat account, type 15 with openidQQ for a QQ account). When neither account
     * info is present, nothing happens.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            //绑定
            R.id.ll_binding -> {
                if (Store.getStore().checkLogin(activity)) {
                    startActivity(Intent(activity, BindActivity::class.java))
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            R.id.img_back, R.id.img_back_unlogin -> {
                activity?.finish()
            }
            //广告
            R.id.iv_ads -> {
                // Both the cached field and Store.checkLogin must agree the user is logged in. The
                // URL is h5, then "?phone_encryption=", then the lowercase 32-character MD5 of the
                // stored mobile, then "&company_mark=", then flag.
                if (userInfo != null && Store.getStore().checkLogin(baseActivity)) {
                    val phone = MD5.get32MD5(Store.getStore().getUserInfo(activity).mobile).toLowerCase()
                    NewWebActivity.invoke(activity, h5 + "?phone_encryption=" + phone + "&company_mark=" + flag, "")
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            //V 申请
            R.id.img_v_apply -> {
                if (userInfo != null && Store.getStore().checkLogin(baseActivity)) {
                    // The application URL is the Consts.v_apply() prefix with the user's _id
                    // appended.
                    NewWebActivity.invoke(activity, Consts.v_apply() + userInfo?._id, "V 用户申请")
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            //做任务领奖励
            R.id.ll_task_system -> {
                // This branch reads a fresh copy from Store for its checks, while the binding ids
                // passed below come from the cached field.
                val userInfo = Store.getStore().getUserInfo(activity)
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.userCode)) {
                        // The task page receives the current token and the user id as query
                        // parameters.
                        NewWebActivity.invoke(activity, Consts.getMh5Host() + "mentu/#/task?token=" + TokenInfo.getInstance().get() + "&userId=" + userInfo._id, "任务系统")
                    } else if (userInfo.wxInfo != null) {
                        //绑定微信
                        BindMobileActivity.invoke(activity, 18, this.userInfo!!.unionid, "")
                    } else if (userInfo.qqInfo != null) {
                        //绑定qq
                        BindMobileActivity.invoke(activity, 15, "", this.userInfo!!.openidQQ)
                    }
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            // 邀请好友得奖励
            R.id.layout_tu_di, R.id.ll_invite_red -> {
                val userInfo = Store.getStore().getUserInfo(activity)
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.userCode)) {
                        // Invite rewards open with both arguments set to 0, the same for the
                        // apprentice counter and the invite entry.
                        RecruitAwardActivity.invoke(activity, 0, 0)
                    } else if (userInfo.wxInfo != null) {
                        BindMobileActivity.invoke(activity, 18, this.userInfo?.unionid,
                                "")
                    } else if (userInfo.qqInfo != null) {
                        BindMobileActivity.invoke(activity, 15, "", this.userInfo?.openidQQ)
                    }
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            //消息
            R.id.layout_msg -> {
                val userInfo = Store.getStore().getUserInfo(activity)
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.userCode)) {
                        UserSmsActivity.invoke(activity)
                    } else {
                        if (userInfo.wxInfo != null) {
                            BindMobileActivity.invoke(activity, 18, this.userInfo!!.unionid, "")
                        } else if (userInfo.qqInfo != null) {
                            BindMobileActivity.invoke(activity, 15, "", this.userInfo!!.openidQQ)
                        }
                    }
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            //我的积分
            R.id.layout_shouru -> {
                val userInfo = Store.getStore().getUserInfo(activity)
                if (userInfo != null) {
                    // The gate is inverted here: an empty userCode sends the user to binding,
                    // otherwise the coin screen opens.
                    if (TextUtils.isEmpty(userInfo.userCode)) {
                        if (userInfo.wxInfo != null) {
                            //绑定微信
                            BindMobileActivity.invoke(activity, 18,
                                    this.userInfo?.unionid, "")
                        } else if (userInfo.qqInfo != null) {
                            //绑定qq
                            BindMobileActivity.invoke(activity, 15,
                                    "", this.userInfo?.openidQQ)
                        }
                    } else {
                        MineCoinActivity.invoke(activity!!, 0, "")
                    }
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            //邀请码
            R.id.ll_input_code, R.id.tv_bind_master -> {
                val userInfo = Store.getStore().getUserInfo(activity)
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.userCode)) {
                        InputInvitationCodeActivity.invoke(activity)
                    } else {
                        if (userInfo.wxInfo != null) {
                            BindMobileActivity.invoke(activity, 18, this.userInfo!!.unionid,
                                    "")
                        } else if (userInfo.qqInfo != null) {
                            BindMobileActivity.invoke(activity, 15, "",
                                    this.userInfo!!.openidQQ)
                        }
                    }
                } else {
                    NewLoginActivity.start(activity)
                }

            }
            R.id.img_user, R.id.tv_user_name, R.id.tv_intro  //编辑资料
            -> {
                //弹出编辑资料
                val intent = Intent(activity, PersonalInformationActivity::class.java)
                // Passes the intro text currently on screen to the editing screen. Saved edits
                // come back through refreshUserInfo.
                intent.putExtra("intro", requireView().findViewById<TextView>(R.id.tv_intro)!!.text.toString())
                startActivity(intent)
            }

            R.id.img_master, R.id.tv_master //师傅
            -> {
                var intent = Intent(activity, FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", HomePageFragment::class.java.name)
                // master_id may be null when no master is bound. The target fragment receives it
                // unchanged.
                intent.putExtra("userId", userInfo?.master_id)
                startActivity(intent)
            }
            R.id.rl_trade //我的交易
            -> {
                var intent = Intent(activity, FragmentActivity::class.java)
                // FragmentActivity is a generic host: the "FragmentActivity.fragment_name" extra
                // names the fragment class it should show.
                intent.putExtra("FragmentActivity.fragment_name", TradeFragment::class.java.name)
                startActivity(intent)
            }
            R.id.rl_mine_comment //我的评论
            -> {
                if (Store.getStore().checkLogin(activity)) {
                    MineCommentActivity.invoke(activity)
                } else {
                    NewLoginActivity.start(activity)
                }
            }
            R.id.rl_mine_collect //我的收藏
            -> {
                if (Store.getStore().checkLogin(activity)) {
                    val intent = Intent(context, FragmentActivity::class.java)
                    intent.putExtra("FragmentActivity.fragment_name", CollectionFragment::class.java.name)
                    startActivity(intent)
                } else {
                    NewLoginActivity.start(activity)
                }

            }
            R.id.rl_mn_trade //模拟组合
            -> {
                val userInfo = Store.getStore().getUserInfo(activity)
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.userCode)) {
                        AssetsActivity.start(activity)
                    } else if (userInfo.wxInfo != null) {
                        //绑定微信
                        BindMobileActivity.invoke(activity, 18, this.userInfo!!.unionid,
                                "")
                    } else if (userInfo.qqInfo != null) {
                        //绑定qq
                        BindMobileActivity.invoke(activity, 15, "", this.userInfo!!.openidQQ)
                    }
                } else {
                    NewLoginActivity.start(activity!!)
                }
            }

            R.id.rl_mn_rank //模拟炒股排行
            -> {
                // The ranking opens without any login check, unlike the neighboring entries.
                SimulatedTradingRankActivity.start(activity)
            }
            R.id.rl_black_list //偶像黑名单
            -> {
                val store = Store.getStore()
                if (store.checkLogin(activity!!)) {
                    BlackListActivity.start(activity!!)
                } else {
                    NewLoginActivity.start(activity!!)
                }
            }
            R.id.rl_guide_search //功能指引
            -> {
                // Opens the guide as a shareable web page. The image is left null, so the share
                // carries only title, summary and URL.
                var shareInfo = ShareInfo()
                shareInfo.title = "功能指引"
                shareInfo.shareTitle = "【快涨】搜股神功简介"
                shareInfo.summary = "快涨特色功能一站式介绍，媒体热度战法，短线精灵，中线持股，总有一款适合你"
                shareInfo.url = Consts.getGuideUrl()
                shareInfo.image = null
                WebShareActivity.startSharePage(activity, shareInfo)
            }
            R.id.rl_setting //设置
            -> {
                SettingActivity.invoke(activity!!)
            }

            R.id.tv_login       //登录
            -> {
                NewLoginActivity.start(activity)
            }
            R.id.tv_exit //退出登录
            -> {
                // Logout asks for confirmation first. Nothing is cleared until the right button is
                // pressed.
                loginOut()
            }
            R.id.layout_planet              //星球
            -> {
                KzStarActivity.invoke(activity!!,0)
            }
            R.id.layout_fans                //粉丝
            -> {
                val intent = Intent(activity, FocusFansActivity::class.java)
                // FocusFansActivity selects its list by "type": 2 opens fans and 1 opens followed
                // users.
                intent.putExtra("type", 2)
                startActivity(intent)
            }
            R.id.layout_guan_zhu            //关注
            -> {
                val intent = Intent(activity, FocusFansActivity::class.java)
                intent.putExtra("type", 1)
                startActivity(intent)
            }
            R.id.layout_tie_zi              //帖子
            -> {
                var intent = Intent(activity, FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", ArticleListFragment::class.java.name)
                val arg = Bundle()
                // The post list uses type 2, while the status list below uses type 1. Both are
                // filtered by the cached user's _id and shown without a header but with a title.
                arg.putInt("type", 2)
                arg.putString("ArticleListFragment.USER_ID", userInfo?._id)
                arg.putBoolean("has_head", false)
                arg.putBoolean("has_title", true)
                intent.putExtras(arg)
                startActivity(intent)

            }
            R.id.layout_zhuang_tai          //状态
            -> {
                var intent = Intent(activity, FragmentActivity::class.java)
                intent.putExtra("FragmentActivity.fragment_name", ArticleListFragment::class.java.name)
                val arg = Bundle()
                arg.putString("ArticleListFragment.USER_ID", userInfo?._id)
                arg.putInt("type", 1)
                arg.putBoolean("has_head", false)
                arg.putBoolean("has_title", true)
                intent.putExtras(arg)
                startActivity(intent)
            }
            R.id.ll_faq //常见问题
            -> {
                NewWebActivity.invoke(activity, Consts.getMh5Host() + "question/index.html?type=question", "常见问题")
            }
        }
    }


    private fun loginOut() {
        // On confirm, the token is emptied, the stored profile and the community caches are
        // cleared, and the field is nulled before setLoginState(false), so setUserProfile draws
        // the logged-out defaults. The LoginStateBean(false) event then tells other subscribers,
        // and this fragment's own loginChange repeats the logged-out layout while it is
        // registered.
        val dialog = IOSDialog(activity).builder()
        dialog.setTitle("温馨提示")
        dialog.setMsg("亲爱的用户,退出登录将不再显示账号的自选股等信息,确定退出?")
        dialog.setRightButton("确定") {
            TokenInfo.getInstance().put("")
            Store.getStore().setUserInfo(context, null)
            CommunityCaches.getInstance().clearUserData(activity!!)
            //更新用户个人信息
            userInfo = null
            setLoginState(false)
            BusProvider.getInstance().post(LoginStateBean(false))
        }
        dialog.setLeftButton("取消") {
        }.show()
    }


    override fun getContainerViewId(): Int {
        // Layout resource returned to the base class. Every view id looked up in this fragment
        // comes from it.
        return R.layout.activity_new_user
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments Bundle. No arguments are read anywhere in
         * this class.
         */
        fun newInstance(): NewsUserFragment {
            val fragment = NewsUserFragment()
            fragment.arguments = Bundle()
            return fragment
        }
        val TAG = NewsUserFragment::class.java.simpleName

    }
}
