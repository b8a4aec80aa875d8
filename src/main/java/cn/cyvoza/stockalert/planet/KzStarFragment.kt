/*
 * Drives a planet-themed screen: it finds its views, starts looping animations, and loads skin,
 * award, notice, guess and friend-help data through RxJava streams or callback APIs. It also wires
 * click and scroll handlers that open web pages or activities. A KzStarPresenter created in
 * initData is handed this fragment as its KzStarListener, so data it delivers can arrive through
 * the overridden listener methods such as setFcAndStar, setFcRecordData and setRankData. Most
 * one-time dialogs are gated by XmlDb flags that default to true and are saved as false once
 * shown. The shared Handler that drives the award auto-scroll is cleared in onDestroy.
 */
package cn.cyvoza.stockalert.planet

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.WebViewTranStateActivity
import cn.cyvoza.stockalert.bean.ActiveFcInfo
import cn.cyvoza.stockalert.bean.AwardBean
import cn.cyvoza.stockalert.bean.FriendHelp
import cn.cyvoza.stockalert.bean.KzStarRankInfo
import cn.cyvoza.stockalert.bean.NoticeBean
import cn.cyvoza.stockalert.bean.PlanetSkinBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.planet.adapter.AwardAdapter2
import cn.cyvoza.stockalert.presenter.KzStarListener
import cn.cyvoza.stockalert.presenter.KzStarPresenter
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.PlayLocalAudioUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.CustomFcView
import cn.cyvoza.stockalert.view.HomeScrollView
import cn.cyvoza.stockalert.view.MyRecyclerView
import cn.cyvoza.stockalert.view.PlanetConfigDialog
import cn.cyvoza.stockalert.view.SmoothScrollLayoutManager
import cn.cyvoza.stockalert.view.StarGradeView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.framework.base.BaseFragment
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.ObjectAnimator
import com.cyvoza.util.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class KzStarFragment : BaseFragment(),KzStarListener{

    /**
     * Creation time in milliseconds, captured once when the instance is constructed.
     */
    val data = System.currentTimeMillis()
    private var sgv: StarGradeView? = null
    private var tv_fc: TextView? = null
    private var tv_starl: TextView? = null
    private var presenter: KzStarPresenter? = null
    private var custom_fc: CustomFcView? = null
    private var ll_fc: LinearLayout? = null
    private var img_bg: ImageView? = null
    private var img_ball: ImageView? = null
    private var img_sqjl: ImageView? = null
    private var img_xqgg: ImageView? = null
    private var img_guess: ImageView? = null
    private var img_help: ImageView? = null
    /**
     * Filled asynchronously by getFriendsHelp; the img_help click reads its banner, so it can
     * still be null if that click comes before the response.
     */
    internal var friendHelp: FriendHelp? = null
    /**
     * Holds the last skin payload from getConfig, even when isUse is not 1 and the skin is
     * therefore not applied.
     */
    var planetSkinBean: PlanetSkinBean? = null

    private var ll_xl:LinearLayout? = null

    /**
     * Created on the thread that constructs the fragment; it runs the award auto-scroll, and
     * onDestroy removes all its callbacks.
     */
    val handler = Handler()

    private var rv_award: MyRecyclerView? = null
    /**
     * Backing list shared with awardAdapter2; getAward appends to it and then notifies the
     * adapter.
     */
    private var awardList: ArrayList<AwardBean>? = null
    private var awardAdapter2: AwardAdapter2? = null

    private var ll_growing: LinearLayout? = null

    /**
     * Measured size of custom_fc, written once by the global layout listener in initView; both
     * stay 0 until the first layout pass.
     */
    private var fc_contain_width = 0
    private var fc_contain_height = 0

    /**
     * Must be assigned by the host before the first scroll event, because the scroll listener
     * calls it unchecked and reading an unset lateinit throws.
     */
    lateinit var alphaListener: AlphaListener

    /**
     * Latest scroll-derived alpha, always in 0..255.
     */
    private var alpha = 0

    private var scroll_view: HomeScrollView? = null


    /**
     * INVISIBLE keeps the view's layout space, so hiding it does not shift neighbouring views;
     * initView must have run because ll_growing is dereferenced with !!.
     */
    override fun setFcGrowEnable(enable: Boolean) {
        if (enable){
            ll_growing!!.visibility = View.VISIBLE
        }else {
            ll_growing!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Receives the header alpha computed from the scroll offset, from 0 (top) to 255.
     */
    interface AlphaListener{
        fun value(alpha:Int)
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_star_kz
    }

    /**
     * Order matters: views must be found first because initData and bindListener dereference
     * several of them with !!.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initView(view)
        initData()
        bindListener()
    }

    fun initView(view: View?) {
        sgv = view?.findViewById(R.id.sgv)
        scroll_view = view?.findViewById(R.id.scroll_view)
        ll_growing = view?.findViewById(R.id.ll_growing)
        tv_fc = view?.findViewById(R.id.tv_fc)
        tv_starl = view?.findViewById(R.id.tv_starl)
        ll_fc = view?.findViewById(R.id.ll_fc)
        ll_xl = view?.findViewById(R.id.ll_xl)
        custom_fc = view?.findViewById(R.id.custom_fc)
        img_bg = view?.findViewById(R.id.img_bg)
        img_ball = view?.findViewById(R.id.img_ball)
        img_sqjl = view?.findViewById(R.id.img_sqjl)
        img_xqgg = view?.findViewById(R.id.img_xqgg)
        img_guess = view?.findViewById(R.id.img_guess)
        img_help = view?.findViewById(R.id.img_help)
        rv_award = view?.findViewById(R.id.rv_award)

        // Record the measured size of the fc container once it has been laid out
        custom_fc?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Removing the listener before reading sizes makes this run only for the first
                // layout pass.
                custom_fc?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                fc_contain_width = custom_fc?.measuredWidth?:0
                fc_contain_height = custom_fc?.measuredHeight?:0
            }
        })
    }

    fun initData() {
        // activity!! throws if the fragment is not attached. The fragment is passed in as the
        // listener, and doRequest starts the presenter's requests.
        presenter = KzStarPresenter(activity!!,this,this)
        presenter!!.doRequest()

        setUserAccess()
        getUserAccessRecord()

        sgv!!.setLevleTitleState(2)

        setGrowingAnim()
        setFcContainAnim()
        awardList()
        getGuessResult()

        notice()
        getFriendsHelp()

        getConfig()


    }


    /**
     * Moves custom_fc down by its height plus 16 px and back to 0 over 2 seconds, repeating
     * forever; the height is read once when the animator is built.
     */
    private fun setFcContainAnim() {

        val animator = ObjectAnimator.ofFloat(custom_fc,"translationY",
                0f,custom_fc!!.height + 16.toFloat(),0f)
        animator.duration = 2000
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()

    }


    private fun awardList() {
        awardList = ArrayList<AwardBean>()
        awardAdapter2 = AwardAdapter2(activity, awardList)

        // Touch is disabled so the list moves only through autoScrollAwardList.
        rv_award?.setTouchEnabled(false)

        rv_award?.adapter = awardAdapter2
        rv_award?.layoutManager = SmoothScrollLayoutManager(activity)
        rv_award?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        getAward()
    }

    private fun getAward() {
        // On success items are appended and the adapter refreshed before the auto-scroll loop
        // starts; on failure nothing happens, so the list stays empty and never scrolls.
        CommunityApi.getApi(activity).awardedUserList(null, this, object : CommunityApi.Callback<List<AwardBean>> {
            override fun success(t: List<AwardBean>) {
                awardList?.addAll(t)
                awardAdapter2?.notifyDataSetChanged()

                autoScrollAwardList()
            }

            override fun fail() {

            }

        })
    }


    /**
     * Shows the first-success dialog (at most once, via first_get_fc) before handing the records
     * to custom_fc.
     */
    override fun setFcRecordData(infos: List<ActiveFcInfo>){

        setFcSuccessDialog()
        setCustomFcRecodeData(infos)
    }


    private fun setMoreFc(){
        // This flag defaults to false, so the dialog appears only when true is stored; it is then
        // saved as false so it shows once per time it is set.
        if (XmlDb.open(activity).get("two_four_fc",false)){
            PlanetConfigDialog(activity,5).showLoadding()
            Log.e("TAG","dialog == 满24个球弹出")
            XmlDb.open(activity).save("two_four_fc",false)
        }
    }

    private fun setFcSuccessDialog() {
        // first_get_fc defaults to true, so the first call shows the dialog and saves false; later
        // calls do nothing.
        if (XmlDb.open(activity).get("first_get_fc",true)){
            PlanetConfigDialog(activity,3).showLoadding()
            XmlDb.open(activity).save("first_get_fc",false)
            Log.e("TAG","dialog == fc 第一次凝结成功")
        }
    }


    private fun setCustomFcRecodeData(infos: List<ActiveFcInfo>) {

        // Passes the live measured size and top offset of custom_fc, each falling back to 0 when
        // the view is null.
        custom_fc?.fitData(infos, custom_fc?.measuredWidth?:0,
                custom_fc?.measuredHeight?:0,this,custom_fc?.top?:0)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a flag stored while the fragment was in the background is
        // acted on when it returns.
        setMoreFc()
    }



    override fun onDestroy() {
        super.onDestroy()
        PlayLocalAudioUtil.onDestroy()
        // A null token removes every pending callback and message, which ends the self-reposting
        // award scroll runnable.
        handler.removeCallbacksAndMessages(null)
    }

    private fun getConfig(){
        // bindToLifecycle ties the subscription to the fragment lifecycle; errors are only
        // printed.
        CommunityApi.getService(activity).getConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(Consumer {
                    t ->
                    if (t == null || t.payload == null)
                        return@Consumer
                    planetSkinBean = t.payload
                    if (planetSkinBean != null){
                        // The skin applies only when isUse is 1; otherwise the default images
                        // stay. Glide shows the bundled drawable while loading and again if the
                        // load fails.
                        if (planetSkinBean!!.isUse == 1){
                            Glide.with(activity!!).load(planetSkinBean!!.content!!.background)
                                    .apply(RequestOptions().placeholder(R.drawable.fragment_star_bg)
                                    .error(R.drawable.fragment_star_bg)).into(img_bg!!)
                            Glide.with(activity!!).load(planetSkinBean!!.content!!.ball)
                                    .apply(RequestOptions().placeholder(R.drawable.icon_start_rel)
                                    .error(R.drawable.icon_start_rel)).into(img_ball!!)
                            if (custom_fc != null)
                                custom_fc!!.setPlanetSkinBean(planetSkinBean)
                        }
                    }

                }, Consumer<Throwable> { e -> e.printStackTrace() })
    }

    private fun getGuessResult(){
        SoguApi.getApiService().countUserGuessRecord().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(Consumer {
                    payload ->
                    if (payload == null || payload.payload == null)
                        return@Consumer

                    val count = payload.payload
                    setGuessResultDialog(count!!.countSuccess)

                }, Consumer<Throwable> { e -> e.printStackTrace() })
    }

    private fun notice(){
        CommunityApi.getApi(activity).notice(null,this,"planet",object :CommunityApi.Callback<NoticeBean>{
            override fun success(t: NoticeBean) {
                // Stored under planet_notice, the same key the img_xqgg click later reads the
                // title from.
                Store.getStore().saveNoticeBean(activity,"planet_notice",t)
            }

            override fun fail() {

            }

        })
    }


    /**
     * Example: stored guess_count 2 and count 3 shows the dialog and stores 3; a second 3 shows
     * nothing. The count is saved even when lower, so a drop to 1 followed by 2 shows it again;
     * the default 0 means any positive first count shows it.
     */
    private fun setGuessResultDialog(count:Int){
        if (count > XmlDb.open(activity).get("guess_count",0)){
            PlanetConfigDialog(activity,10).showLoadding()
            Log.e("TAG","dialog == 猜中")
        }
        XmlDb.open(activity).save("guess_count",count)
    }


    private fun setUserAccess(){
        // The response is ignored; only errors are printed.
        SoguApi.getApiService().setAccessRecord().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(Consumer<Any> { }, Consumer<Throwable> { e -> e.printStackTrace() })
    }


    private fun getUserAccessRecord(){

        SoguApi.getApiService().getAccessRecord(0,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(Consumer {
                    payload ->
                    if (payload!!.isOk){
                        val infos = payload.payload
                        if (infos != null && infos.size > 0){
                            val recordInfo = infos[0]
                            if (recordInfo != null){
                                // updatedAt is converted to epoch milliseconds, so day holds
                                // elapsed milliseconds, not days. Example: a record 4 days old
                                // gives 345,600,000 ms, inside the 259,200,000 to 432,000,000 band
                                // below.
                                val startTime = StringUtils.getTimeFormat(recordInfo.updatedAt)
                                val endTime = System.currentTimeMillis()

                                var day = endTime - startTime

                                // Absent for 3 to 5 days: show the dialog with a 50% chance
                                if (day >= 3*24*60*60*1000 && day < 5*24*60*60*1000){
                                    if ((Math.random() * 2).toInt() == 1){
                                        PlanetConfigDialog(activity,2).showLoadding()
                                        Log.e("TAG","dialog == 三天没登录来到快涨星球")
                                    }
                                }else if (day >= 5*24*60*60*1000){
                                    PlanetConfigDialog(activity,2).showLoadding()
                                    Log.e("TAG","dialog == 五天没登录来到快涨星球")
                                }
                            }
                        }
                    }
                }, Consumer<Throwable> { e -> e.printStackTrace() })
    }



    private fun setGrowingAnim() {

        // Same looping 2-second drop as custom_fc, using ll_growing's height plus 16 px; the
        // attached listener's methods are all empty.
        val animator = ObjectAnimator.ofFloat(ll_growing,"translationY",0f,ll_growing!!.height+16.toFloat(),0f)
        animator.duration = 2000
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    /**
     * fcNumber is a string that is shown formatted and also parsed with toFloat, which throws on
     * non-numeric text. Example: "0.5" shows the fc_small dialog once, "700" the fc_big dialog
     * once, and values from 1 to 666 show neither.
     */
    override fun setFcAndStar(userInfo: UserInfo) {
        if (userInfo.fcNumber != null && "" != userInfo.fcNumber) {
            tv_fc!!.text = StringUtils.fcCapeToString(userInfo.fcNumber)
            val fc = userInfo.fcNumber.toFloat()

            if (fc < 1 && XmlDb.open(activity).get("fc_small",true)){
                PlanetConfigDialog(activity,12).showLoadding()
                XmlDb.open(activity).save("fc_small",false)
            }
            if (fc > 666 && XmlDb.open(activity).get("fc_big",true)){
                PlanetConfigDialog(activity,13).showLoadding()
                XmlDb.open(activity).save("fc_big",false)
            }
        } else {
            // Shown when fcNumber is null or empty.
            tv_fc!!.text = "0.00000"
        }

        // Exceptions from sgv.initData are printed so the coin label is still set.
        if (userInfo.coin != null && "" != userInfo.coin.toString()) {
            tv_starl!!.text = userInfo.coin.toString()
            try {
                sgv!!.initData(userInfo.coin)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            tv_starl!!.text = "0"
        }

    }

    /**
     * Does nothing until initData has created the presenter.
     */
    fun refreshFc() {
        if (presenter != null) {
            presenter!!.getFcAndStarData()
        }
    }

    /**
     * Does nothing until initData has created the presenter.
     */
    fun getFcRecordMore() {
        if (presenter != null) {
            presenter!!.getFcRecordData(12)
        }
    }

    private fun bindListener() {
        scroll_view?.setOnScrollStateChangeListener(object :HomeScrollView.ScrollStateChangeListener{
            override fun onScrollStateChange(view: HomeScrollView?,
                                             x: Int, y: Int, oldX: Int, oldY: Int) {

                // Example: with h at 600 px and y 150, alpha is 255*150/600 = 63 after integer
                // division; y at or past h gives 255, and y at or below 0 gives 0.
                val h = ViewUtil.dpToPx(context,200)

                alpha = 0

                if (y <= 0)
                    alpha = 0
                else if (y > 0 && y <= h){
                    alpha = 255*y/h
                }else{
                    alpha = 255
                }

                alphaListener.value(alpha)
            }

        })


        img_guess?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StockGuessActivity.invoke(activity)
            }

        })

        img_help?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val userInfo = Store.getStore().getUserInfo(context)
                // The page address is the friend-help banner followed by a userId query parameter
                // taken from the stored user info.
                WebViewTranStateActivity.invoke(context,friendHelp?.banner +
                        "&userId=" + userInfo._id)
            }

        })

        img_xqgg?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The title comes from the notice bean that notice() saved under planet_notice.
                KzStarWebActivity.invoke(activity, Consts.planet_notice(activity), Store.getStore().getNoticeBean(context, "planet_notice").getTitle())
            }

        })

        img_sqjl?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(activity, AwardListActivity::class.java)
                startActivity(intent)
            }

        })

        ll_fc?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // ll_fc and ll_xl open the same question page, carrying the current token and the
                // user id as query parameters.
                KzStarWebActivity.invoke(activity,Consts.getMh5Host() + "question/index.html?type=newLevel&token=" + TokenInfo.getInstance().get() +
                        "&userCode=" + Store.getStore().getUserInfo(activity)?._id)
            }
        })

        ll_xl?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KzStarWebActivity.invoke(activity,Consts.getMh5Host() + "question/index.html?type=newLevel&token=" + TokenInfo.getInstance().get() +
                        "&userCode=" + Store.getStore().getUserInfo(activity)?._id)
            }

        })

        sgv!!.setOnGradeListener(object :StarGradeView.OnGradeListener{
            override fun getStar() {
                // Each level milestone (star, moon, sun) has its own flag, so each dialog shows at
                // most once, independently of the others.
                if (XmlDb.open(activity).get("get_star",true)){
                    PlanetConfigDialog(activity,7).showLoadding()
                    XmlDb.open(activity).save("get_star",false)
                    Log.e("TAG","dialog == 级别达到星星")
                }
            }

            override fun getMoon() {
                if (XmlDb.open(activity).get("get_moon",true)){
                    PlanetConfigDialog(activity,8).showLoadding()
                    XmlDb.open(activity).save("get_moon",false)
                    Log.e("TAG","dialog == 级别达到月亮")
                }
            }

            override fun getSun() {
                if (XmlDb.open(activity).get("get_sun",true)){
                    PlanetConfigDialog(activity,9).showLoadding()
                    XmlDb.open(activity).save("get_sun",false)
                    Log.e("TAG","dialog == 级别达到太阳")
                }
            }

        })

        sgv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the level page, with no token or user id appended.
                KzStarWebActivity.invoke(activity!!,Consts.getMh5Host() + "question/index.html?type=level")
            }
        })
    }


    private fun autoScrollAwardList(){
        // Scroll the award list one item further every two seconds
        val runnable = object : Runnable{
            // Position counter: each run scrolls smoothly to i, increments it and reschedules
            // itself 2 seconds later, until the handler's callbacks are removed.
            var i = 0
            override fun run() {

                rv_award?.smoothScrollToPosition(i)
                i++

                handler.postDelayed(this,2000)

            }
        }
        handler.post(runnable)
    }

    private fun getFriendsHelp(){
        // Only onNext is handled; the payload is kept for the img_help click.
        CommunityApi.getService(context).getFriendHelp().execute {
            onNext { payload ->
                friendHelp = payload.payload
            }
        }
    }

    override fun setRankData(infos: List<KzStarRankInfo>, type: String, timestamp: Long) {
        // Checks only fc rankings with at least three entries: the current user's id is compared
        // with each of the first three ids, and a match shows the dialog once via top_rank.
        if ("fc".equals(type)){
            if (infos.size >= 3){
                for (i in 0..2){
                    if (Store.getStore().getUserInfo(activity)._id.equals(infos[i].get_id())){
                        if (XmlDb.open(activity).get("top_rank",true)){
                            PlanetConfigDialog(activity,17).showLoadding()
                            XmlDb.open(activity).save("top_rank",false)
                            Log.e("TAG","dialog == fc排行前三")
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun instance(): KzStarFragment {
            return KzStarFragment()
        }
    }

    override fun getSmallFc() {
        // below_three_fc defaults to false and is never cleared here, so while it holds true every
        // call has a fresh chance to show the dialog.
        if (XmlDb.open(activity).get("below_three_fc",false)){
            // One-in-five chance to show the dialog
            if ((Math.random() * 5).toInt() == 0){
                PlanetConfigDialog(activity,4).showLoadding()
            }
        }

    }
}
