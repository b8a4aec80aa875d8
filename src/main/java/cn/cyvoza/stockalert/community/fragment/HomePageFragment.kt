/*
 * Shows one user's community profile: a header with the user's counts, avatar, verified badge and
 * star grade, above a paged list of their posts that two tabs filter through articleType. initView
 * reads the user id from the arguments and loads the first page. When an id is present it also
 * fetches the header through focusFansNum, whose result sets the follow icon and the invitation
 * code kept in master. The follow, praise and invitation-binding actions call the community APIs
 * and only change local state after the call succeeds. That state is focusState, the followed-ids
 * map in CommunityCaches, an item's is_praised and the stored UserInfo, and follow changes also
 * post ArticleListRefresh so other lists reload.
 */
package cn.cyvoza.stockalert.community.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.BindMobileActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.MultiTypeListFragment
import cn.cyvoza.stockalert.bean.BindWXInfo
import cn.cyvoza.stockalert.bean.InputInvitaInfo
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.community.activity.HomePageActivity
import cn.cyvoza.stockalert.community.util.CommunityListUtil
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.DialogManager
import cn.cyvoza.stockalert.view.GetRiseDialog
import cn.cyvoza.stockalert.view.LoadingDialog
import cn.cyvoza.stockalert.view.MyRecyclerView
import cn.cyvoza.stockalert.view.StarGradeView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

class HomePageFragment : MultiTypeListFragment<ItemArticleInfo>() {

    /**
     * Id of the profile owner, read from the "userId" argument in initView. loadData dereferences
     * it with !!, so it must be non-null before any page is requested.
     */
    var userId: String? = null
    /**
     * Logged-in user as held by Store. It is re-read in onResume so that a login finished on
     * another screen is seen by focus() and by the follow and praise calls, which send its _id.
     */
    private var userInfo: UserInfo? = null
    /**
     * Follow state of the profile owner: 1 and 2 show the followed and mutual icons, and 0 shows
     * the plain icon. After an unfollow, focus_ stores the negative, so -1 and -2 also show the
     * plain icon while keeping which followed state to restore.
     */
    private var focusState: Int = 0
    private var isChoice: Int = 0
    /**
     * Sent with every page request and reset only in onRefresh, so all load-more pages share the
     * timestamp taken when the list was built or last refreshed.
     */
    private var timestemps = System.currentTimeMillis()
    /**
     * Selected tab, 1 or 2. It is passed as the first argument of getArticleList and changed only
     * by the two tab listeners.
     */
    private var articleType: Int = 1
    /**
     * Invitation code of the profile owner, copied from userCode in focusFansNum;
     * inputInvitationCoin submits it. It keeps its initial value until focusFansNum succeeds.
     */
    private var master = ""

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Pull-to-refresh is off and paging is on, so the list grows only through onLoadingMore.
        enableRefresh = false
        enableLoadMore = true
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // A missing key yields the "" default. focusFansNum runs only for a non-empty id, but
        // loadData runs either way.
        userId = getArguments()?.getString("userId", "")

        userInfo = Store.getStore().getUserInfo(activity)

        this.view?.findViewById<StarGradeView>(R.id.star_grade_view)?.setLevleTitleState(0)

        // These steps run in order: highlight tab 1 to match the initial articleType, attach the
        // click listeners, request page one, then fetch the header.
        setSelectedState(1)
        setListener()
        loadData(false)
        if (!TextUtils.isEmpty(userId))
            focusFansNum()

        // The bind button is hidden when the logged-in user already has a master. focusFansNum can
        // also hide it when the profile owner has no code.
        if (!TextUtils.isEmpty(userInfo?.master)) {
            this.view?.findViewById<TextView>(R.id.tv_bind_master)?.visibility = View.GONE
        }

        // Shows the icon for the initial state 0 until focusFansNum returns is_focus.
        setFocusState(focusState)
    }

    override fun onLoadingMore() {
        super.onLoadingMore()
        loadData(true)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Taking a new timestamp before reloading moves the anchor that every later page request
        // sends.
        timestemps = System.currentTimeMillis()
        loadData(false)
    }

    override fun onResume() {
        super.onResume()
        userInfo = Store.getStore().getUserInfo(context)
    }

    /**
     * The tab that matches type gets colorPrimary on its label and count. The other tab gets
     * _32333f in day mode or _eeeeee otherwise, based on the "isDay" XmlDb entry, which defaults
     * to true. Example: type 2 at night makes the post tab primary and the status tab _eeeeee.
     */
    fun setSelectedState(type: Int) {
        val isDay = XmlDb.open(context).get("isDay", true)
        if (type == 1) {
            view!!.findViewById<TextView>(R.id.tv_zhuang_tai)?.setTextColor(resources.getColor(R.color.colorPrimary))
            view!!.findViewById<TextView>(R.id.tv_zhuang_tai_num)?.setTextColor(resources.getColor(R.color.colorPrimary))
            if (isDay) {
                view!!.findViewById<TextView>(R.id.tv_tie_zi)?.setTextColor(resources.getColor(R.color._32333f))
                view!!.findViewById<TextView>(R.id.tv_tie_zi_num)?.setTextColor(resources.getColor(R.color._32333f))
            } else {
                view!!.findViewById<TextView>(R.id.tv_tie_zi)?.setTextColor(resources.getColor(R.color._eeeeee))
                view!!.findViewById<TextView>(R.id.tv_tie_zi_num)?.setTextColor(resources.getColor(R.color._eeeeee))
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_tie_zi)?.setTextColor(resources.getColor(R.color.colorPrimary))
            view!!.findViewById<TextView>(R.id.tv_tie_zi_num)?.setTextColor(resources.getColor(R.color.colorPrimary))
            if (isDay) {
                view!!.findViewById<TextView>(R.id.tv_zhuang_tai)?.setTextColor(resources.getColor(R.color._32333f))
                view!!.findViewById<TextView>(R.id.tv_zhuang_tai_num)?.setTextColor(resources.getColor(R.color._32333f))
            } else {
                view!!.findViewById<TextView>(R.id.tv_zhuang_tai)?.setTextColor(resources.getColor(R.color._eeeeee))
                view!!.findViewById<TextView>(R.id.tv_zhuang_tai_num)?.setTextColor(resources.getColor(R.color._eeeeee))
            }
        }
    }

    fun setListener() {
        // Each tab click acts only when the other tab is selected, so tapping the current tab
        // never reloads. A switch recolors the tabs, updates articleType and loads page one.
        view!!.findViewById<LinearLayout>(R.id.layout_zhuang_tai)?.setOnClickListener {
            if (articleType == 2) {
                setSelectedState(1)
                articleType = 1
                loadData(false)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.layout_tie_zi)?.setOnClickListener {
            if (articleType == 1) {
                setSelectedState(2)
                articleType = 2
                loadData(false)
            }
        }
        view!!.findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            activity?.finish()
        }
        view!!.findViewById<TextView>(R.id.tv_bind_master)?.setOnClickListener {
            invited()
        }
        view!!.findViewById<ImageView>(R.id.img_guan_zhu)?.setOnClickListener {
            focus()
        }
    }


    /**
     * Sends the profile owner's id and the logged-in user's id, using "" for the latter when no
     * user is stored, and fills the header on success. A failure does nothing, so the header keeps
     * its layout defaults.
     */
    private fun focusFansNum() {
        val map = HashMap<String, String>()
        map.put("userId", userId ?: "")
        map.put("ourId", userInfo?._id ?: "")

        CommunityApi.getApi(activity).focusFansNum(null, this, map, object : CommunityApi.Callback<UserInfo> {
            override fun success(userInfo: UserInfo) {
                view!!.findViewById<TextView>(R.id.tv_user_name)?.text = userInfo.nickName
                view!!.findViewById<TextView>(R.id.tv_intro)?.text = userInfo.summary
                view!!.findViewById<TextView>(R.id.tv_focus_num)?.text = "" + userInfo.focus_num
                view!!.findViewById<TextView>(R.id.tv_fans_num)?.text = "" + userInfo.fans_num
                view!!.findViewById<TextView>(R.id.tv_tu_di_num)?.text = "" + userInfo.apprentice_num
                view!!.findViewById<TextView>(R.id.tv_zhuang_tai_num)?.text = "" + userInfo.zhuanttai_num
                view!!.findViewById<TextView>(R.id.tv_tie_zi_num)?.text = "" + userInfo.wenzhang_num

                // The avatar is cropped to a circle, and the default header drawable is shown
                // while it loads and when loading fails.
                Glide.with(activity!!).load(userInfo.picture).apply(RequestOptions().circleCrop()
                        .placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                        .into(view!!.findViewById<ImageView>(R.id.img_user)!!)

                // An is_v of 1 shows the verified badge; any other value shows the unverified one.
                if (userInfo.is_v == 1) {
                    view!!.findViewById<ImageView>(R.id.img_v)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.img_v_no)?.visibility = View.GONE
                } else {
                    view!!.findViewById<ImageView>(R.id.img_v)?.visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.img_v_no)?.visibility = View.VISIBLE
                }

                view!!.findViewById<StarGradeView>(R.id.star_grade_view)?.initData(userInfo.coin)

                // A null userCode becomes "", and an empty code hides the bind button because
                // there is no code to submit.
                master = if (userInfo.userCode == null) "" else userInfo.userCode!!
                if (TextUtils.isEmpty(master)) {
                    view!!.findViewById<TextView>(R.id.tv_bind_master)!!.visibility = View.GONE
                }
                setFocusState(userInfo.is_focus)
            }

            override fun fail() {

            }
        })
    }

    /**
     * Stores the state and picks the icon. Any value other than 1 or 2, including the negatives
     * from focus_, shows guan_zhu.
     */
    fun setFocusState(focusState: Int) {
        this.focusState = focusState
        if (focusState == 1) {
            view!!.findViewById<ImageView>(R.id.img_guan_zhu)!!.setImageResource(R.drawable.yi_guan_zhu)
        } else if (focusState == 2) {
            view!!.findViewById<ImageView>(R.id.img_guan_zhu)!!.setImageResource(R.drawable.hu_xiang_guan_zhu)
        } else {
            view!!.findViewById<ImageView>(R.id.img_guan_zhu)!!.setImageResource(R.drawable.guan_zhu)
        }
    }

    private fun focus() {
        // Without a stored user or a profile id, the login screen opens instead of sending a
        // request.
        if (userInfo == null || userId == null) {
            NewLoginActivity.start(activity)
            return
        }
        // Only states 1 and 2 count as following, so an unfollow asks for confirmation first. A
        // zero or negative state sends the request at once.
        if (focusState == 1 || focusState == 2) {
            DialogManager.confirmCancelFocus(context, "", "确定不再关注此人？", View.OnClickListener { focus_() })
        } else {
            focus_()
        }
    }

    private fun focus_() {
        // The same call both follows and unfollows, and the local state changes only on success.
        // Example: 0 becomes 1; 1 becomes -1 and 2 becomes -2, both showing the plain icon; a
        // later success on -2 gives 2 again, which restores the mutual icon.
        CommunityApi.getApi(activity).focus(null, this, userInfo!!._id, userId!!, object : CommunityApi.Callback<Any> {
            override fun success(o: Any) {
                ToastUtil.show("操作成功")
                if (focusState == 0) {
                    focusState = 1
                } else {
                    focusState = -focusState
                }
                setFocusState(focusState)
                // Lists that listen for ArticleListRefresh are told to reload so they pick up the
                // new follow state.
                EventBus.getDefault().post(ArticleListRefresh())
            }

            override fun fail() {
                ToastUtil.show("操作失败")
            }
        })
    }

    /**
     * Requests page currentPage for the selected tab and the profile owner, then hands the result
     * and isMore to endLoading in the list base class.
     */
    private fun loadData(isMore: Boolean) {
        execute(CommunityApi.getService(context).getArticleList(articleType, isChoice, 3,userId!!,2,  timestemps, currentPage, 0)) {
            onNext {
                val arrayList = it.payload as ArrayList<ItemArticleInfo>
                endLoading(isMore, arrayList)
                (view!!.findViewById<MyRecyclerView>(R.id.recyclerView))?.setNestedScrollingEnabled(false)
            }
            // Errors are only logged, so the list keeps the items it already shows.
            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Follows or unfollows the author of a list item; the same request toggles either way. After
     * the cache is flipped, the adapter is redrawn so follow marks change, and ArticleListRefresh
     * is posted through BusProvider.
     */
    private fun followUser(view: View, item: ItemArticleInfo) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }
        execute(CommunityApi.getService(context).following(userInfo?._id ?: "", item.publishUserId ?: "")) {
            onNext {
                if (it.isOk) {
                    // The cache maps each followed id to itself, so a non-empty value means
                    // followed. A hit is removed, a miss is added, and either way the map is saved.
                    var hashMap = CommunityCaches.getInstance().getFollowingUserId(context)
                    if (hashMap != null && StringUtils.isNotEmpty(hashMap[item.publishUserId])) {
                        hashMap.remove(item.publishUserId)
                        CommunityCaches.getInstance().saveFollowingUserId(context, hashMap)
                    } else {
                        if (hashMap == null) {
                            hashMap = HashMap()
                        }
                        hashMap[item.publishUserId ?: ""] = item.publishUserId ?: ""
                        CommunityCaches.getInstance().saveFollowingUserId(context, hashMap)
                    }
                    this@HomePageFragment.view!!.findViewById<MyRecyclerView>(R.id.recyclerView)?.getAdapter()?.notifyDataSetChanged()
                    BusProvider.getInstance().post(ArticleListRefresh())
                }
            }
            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Requires a login. The value sent is is_praised % 2 + 1, so 1 sends 2 and 2 sends 1. On
     * success, setPraise receives the value from before the change.
     */
    private fun praise(view: View, item: ItemArticleInfo) {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }
        execute(CommunityApi.getService(context).praiseOrCancel(item._id!!, (item.is_praised % 2 + 1), userInfo?._id
                ?: "")) {
            onNext {
                if (it.isOk) setPraise(item.is_praised, item, view)
            }
            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * view must be the praise-count TextView, and its text must parse as an integer. Type 1 means
     * already praised. Example: is_praised 1 with "12" shown becomes 2 with "11" and the unpraised
     * icon. Any other value becomes 1, the count rises by one and the praised icon is set.
     */
    fun setPraise(type: Int, item: ItemArticleInfo, view: View) {
        val textView = view as TextView
        if (type == 1) {
            item.is_praised = 2
            textView.setText((Integer.parseInt(textView.getText().toString()) - 1).toString())
            ImageUtil.setDrawableLeft(activity, textView, R.mipmap.community_praise)
        } else {
            item.is_praised = 1
            textView.setText((Integer.parseInt(textView.getText().toString()) + 1).toString())
            ImageUtil.setDrawableLeft(activity, textView, R.mipmap.community_praised)
        }
    }

    /**
     * Reads a fresh copy of the stored user. If it has a userCode, master is submitted as an
     * invitation code. Otherwise BindMobileActivity opens for the login type, passing unionid for
     * "weixin" and openidQQ for "qq". When loginType is empty, the choice falls back to whether
     * wxInfo or qqInfo exists. If none of these match, nothing happens, and with no stored user
     * the login screen opens.
     */
    private fun invited() {
        val userInfo = Store.getStore().getUserInfo(activity)
        if (userInfo != null) {
            if (userInfo.userCode != null) {
                //邀请码绑定
                inputInvitationCoin()
            } else {
                if (!TextUtils.isEmpty(userInfo.loginType)) {
                    if ("weixin".equals(userInfo.loginType)) {
                        //绑定微信
                        BindMobileActivity.invoke(activity, 18, this.userInfo!!.unionid, "")
                    } else if ("qq".equals(userInfo.loginType)) {
                        //绑定QQ
                        BindMobileActivity.invoke(activity, 15, "", this.userInfo!!.openidQQ)
                    }
                } else {
                    if (userInfo.wxInfo != null) {
                        //绑定微信
                        BindMobileActivity.invoke(activity, 18, this.userInfo!!.unionid, "")
                    } else if (userInfo.qqInfo != null) {
                        //绑定QQ
                        BindMobileActivity.invoke(activity, 15, "", this.userInfo!!.openidQQ)
                    }
                }
            }
        } else {
            NewLoginActivity.start(activity)
        }
    }

    private fun inputInvitationCoin() {
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // lifecycle binding stops delivery once the fragment's lifecycle ends.
        LoadingDialog.show(activity)
        SoguApi.getApiService().inputInvitationCoin(master)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<Payload<InputInvitaInfo>>(this.bindToLifecycle<Payload<InputInvitaInfo>>())
                .subscribe(Consumer<Payload<InputInvitaInfo>> { payload ->
                    if (payload.isOk) {
                        // A successful result with data hides the button and follows the profile
                        // owner through followUser(). It also requests the invitation reward and
                        // saves the returned master into the stored UserInfo, which initView
                        // checks to hide the button next time.
                        val data = payload.payload
                        if (data != null) {
                            view!!.findViewById<TextView>(R.id.tv_bind_master)!!.visibility = View.GONE
                            ToastUtil.show("绑定成功")
                            followUser()
                            //获得奖励
                            getInvideRaise()
                            val userInfo = Store.getStore().getUserInfo(context)
                            if (data.master != null) {
                                userInfo.master = data.master
                                Store.getStore().setUserInfo(context, userInfo)
                            }
                        }
                    } else {
                        // Any non-ok payload shows the failure toast; the loading dialog is
                        // dismissed after both branches.
                        ToastUtil.show("绑定失败")
                    }
                    LoadingDialog.dismiss()
                }, Consumer { throwable ->
                    throwable.printStackTrace()
                    LoadingDialog.dismiss()
                    try {
                        // The error message comes from the "more" field of an HTTP error body.
                        // Example: a non-HTTP throwable gives "{}", getString("more") throws
                        // JSONException, and the generic failure toast is shown. An IOException
                        // while reading the body is only logged.
                        val httpException = throwable as? HttpException
                        val errorBody = httpException?.response()?.errorBody()
                        val json = errorBody?.string() ?: "{}"
                        val error = JSONObject(json)
                        ToastUtil.show(error.getString("more"))
                    } catch (e: JSONException) {
                        ToastUtil.show("绑定失败")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                })
    }


    /**
     * Follows or unfollows the profile owner rather than a list item, toggling the cached entry
     * for userId. A loading dialog is shown here and dismissed in onError and onComplete.
     */
    private fun followUser() {
        if (!Store.getStore().checkLogin(activity)) {
            NewLoginActivity.start(activity)
            return
        }
        LoadingDialog.show(activity)
        execute(CommunityApi.getService(context).following(userInfo?._id ?: "null", userId ?: "")) {
            onNext {
                val payload = it

                if (payload.isOk) {
                    var hashMap: HashMap<String, String>? = CommunityCaches.getInstance().getFollowingUserId(context)
                    var isFocused: String? = null
                    if (hashMap != null) {
                        isFocused = hashMap.get(userId ?: "")
                    }

                    // A non-empty cached value means the owner is already followed, so the entry
                    // is removed. Otherwise it is added, and the map is created first if the cache
                    // had none.
                    if (StringUtils.isNotEmpty(isFocused)) {
                        hashMap?.remove(userId ?: "")
                        hashMap?.let { CommunityCaches.getInstance().saveFollowingUserId(context, it) }
                    } else {
                        if (hashMap == null) {
                            hashMap = HashMap<String, String>()
                        }
                        hashMap.put(userId ?: "", userId ?: "")
                        CommunityCaches.getInstance().saveFollowingUserId(context, hashMap)
                    }
                    EventBus.getDefault().post(ArticleListRefresh())
                    view!!.findViewById<MyRecyclerView>(R.id.recyclerView)?.getAdapter()?.notifyDataSetChanged()


                }
            }
            onError {
                it.printStackTrace()
                LoadingDialog.dismiss()
                // When an exceptionHandler is set, it also receives the error.
                if (exceptionHandler != null) {
                    exceptionHandler!!.handlerException(it)
                }
            }
            onComplete {
                LoadingDialog.dismiss()
            }
        }
    }

    /**
     * Sends the device id as a JSON body; if the put fails, the body is "{}". GetRiseDialog shows
     * the coin amount only when the result is ok and coin is above zero, and errors are only
     * logged.
     */
    private fun getInvideRaise() {
        val invite = JSONObject()
        try {
            invite.put("deviceId", DisplayUtils.getDeviceId(activity))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val writeInvideCode = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), invite.toString())
        SoguApi.getApiService().writeInvideCode(writeInvideCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<Payload<BindWXInfo>>(this.bindToLifecycle<Payload<BindWXInfo>>())
                .subscribe(Consumer<Payload<BindWXInfo>> { bindDataPayload ->
                    if (bindDataPayload.isOk) {
                        val data = bindDataPayload.payload
                        if (data != null) {
                            if (data.coin > 0) {
                                GetRiseDialog(context, "" + data.coin).showLoadding()

                            }
                        }
                    }
                }, Consumer { e -> e.printStackTrace() })
    }


    /**
     * Positions outside the current item list are ignored before any getItem call.
     */
    override fun onItemChildClick(view: View, position: Int) {
        if (position < 0 || position >= getItems().size)
            return
        when (view.id) {
            R.id.tvPraiseCount ->//点赞
                praise(view, getItem(position))
            // A tap on the comment count opens the same detail screen as a row tap. IS_ARTICLE is
            // true only when writingType is 2.
            R.id.tvCommentCount -> {
                val item = getItem(position)
                val intent1 = Intent(activity, FragmentActivity::class.java)
                intent1.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
                intent1.putExtra("ArticleDetailFragment.DYNAMIC_ID", item._id)
                intent1.putExtra("ArticleDetailFragment.IS_ARTICLE", item.writingType == 2)
                startActivity(intent1)
            }
            // Confirmation is asked only when the cache marks the author as followed; otherwise
            // the follow request is sent at once.
            R.id.ivFollowing -> {
                //关注或取消关注
                val followingUserId = CommunityCaches.getInstance().getFollowingUserId(context)
                if (followingUserId == null || StringUtils.isEmpty(followingUserId[getItem(position).publishUserId
                                ?: ""])) {
                    followUser(view, getItem(position))
                } else {
                    //确认取消关注
                    DialogManager.confirmCancelFocus(context, "", "确定不再关注此人？", View.OnClickListener { followUser(view, getItem(position)) })
                }
            }
            // Opens HomePageActivity for the post's author, passing the author's id as the
            // "userId" extra.
            R.id.ivHead -> {
                val userId = getItem(position).publishUserId
                val newIntent = Intent(activity, HomePageActivity::class.java)
                newIntent.putExtra("userId", userId)
                startActivity(newIntent)
            }
        }
    }

    /**
     * Opens ArticleDetailFragment inside FragmentActivity with the item id and whether writingType
     * is 2.
     */
    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)

        val item = getItem(position)
        val intent1 = Intent(activity, FragmentActivity::class.java)
        intent1.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment::class.java.name)
        intent1.putExtra("ArticleDetailFragment.DYNAMIC_ID", item._id)
        intent1.putExtra("ArticleDetailFragment.IS_ARTICLE", item.writingType == 2)
        startActivity(intent1)
    }

    /**
     * Item type 2 uses the article binder and every other type uses the dynamic binder, matching
     * getLayoutRes. The pulldown and follow views are hidden on every row of this profile list.
     */
    override fun onBindItemViewHolder(holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
        when (item.getItemType()) {
            1 -> CommunityListUtil.bindDynamicListItem(context, holder, item, position)
            2 -> CommunityListUtil.bindArticleListItem(context, holder, item, position)
            else -> CommunityListUtil.bindDynamicListItem(context, holder, item, position)
        }
        holder.setVisible(R.id.pulldown, false)
        holder.setVisible(R.id.ivFollowing, false)
    }

    /**
     * The fragment's layout must hold the header views, tabs and recyclerView that the methods
     * here look up by id.
     */
    override fun getContainerViewId(): Int {
        return R.layout.activity_home_page
    }

    /**
     * Uses the same type mapping as onBindItemViewHolder: 2 gets the article layout, and every
     * other type gets the dynamic layout.
     */
    override fun getLayoutRes(itemType: Int): Int {
        when (itemType) {
            1 -> return R.layout.item_community_dynamic
            2 -> return R.layout.item_community_article
            else -> return R.layout.item_community_dynamic
        }
    }

    /**
     * Page size reported to the list base class: 50 items.
     */
    override fun getPageSize(): Int {
        return 50
    }
}
