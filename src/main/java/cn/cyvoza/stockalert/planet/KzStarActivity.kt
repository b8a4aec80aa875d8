/*
 * Hosts a three-page planet screen (star, ranking, base) in a ViewPager with a bottom tab bar and
 * a title bar whose background fades in and out with the content. On open, the content is revealed
 * in a growing circle, either from the screen centre or after a rocket GIF animation at a given
 * spot. On back, the circle shrinks to nothing before the activity finishes. Tab icons come from a
 * skin config fetched from the server when it is in use, and from local drawables otherwise. The
 * companion `invoke` functions only start the screen for a logged-in, real-name-verified user, and
 * otherwise send the user to login, name verification or mobile binding.
 */
package cn.cyvoza.stockalert.planet

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.BindMobileActivity
import cn.cyvoza.stockalert.activity.NameAuthActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.PlanetSkinBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.ResUtil
import cn.cyvoza.stockalert.view.CustomViewPager
import cn.cyvoza.stockalert.view.PlanetConfigDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.framework.base.BaseActivity

import io.codetail.animation.ViewAnimationUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Arrays

class KzStarActivity : BaseActivity() {
    /**
     * Server skin config for the tab bar icons; null until `getConfig` succeeds, so tabs show
     * local drawables until then.
     */
    var planetSkinBean: PlanetSkinBean? = null

    /**
     * The order matters: views must be found before anything touches them, and `initView` must set
     * `type` before `initData` builds the opening animation from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_kz_star)
        findView()
        initView()
        initData()
        bindListener()
    }

    private var tv_title: TextView? = null
    private var view_status_bar: View? = null
    private var layout_title: LinearLayout? = null
    private var mRlContainer: RelativeLayout? = null
    private var rl_content: RelativeLayout? = null

    private var cvp_star: CustomViewPager? = null
    private var rg_star: RadioGroup? = null
    private var iv_bg: ImageView? = null
    private var iv_rocket: ImageView? = null
    private var tv_star_cheats: TextView? = null
    private var layout_index: LinearLayout? = null
    private var img_index: ImageView? = null
    private var tv_index: TextView? = null
    private var layout_rank: LinearLayout? = null
    private var img_rank: ImageView? = null
    private var tv_rank: TextView? = null
    private var layout_base: LinearLayout? = null
    private var img_base: ImageView? = null
    private var tv_base: TextView? = null

    private fun findView() {
        tv_title = findViewById(R.id.tv_title)
        view_status_bar = findViewById(R.id.view_status_bar)
        layout_title = findViewById(R.id.layout_title)
        mRlContainer = findViewById(R.id.kz_rl_container)
        rl_content = findViewById(R.id.rl_content)
        cvp_star = findViewById(R.id.cvp_star)
        rg_star = findViewById(R.id.rg_star)
        iv_bg = findViewById(R.id.iv_bg)
        iv_rocket = findViewById(R.id.iv_rocket)
        tv_star_cheats = findViewById(R.id.tv_star_cheats)
        layout_index = findViewById(R.id.layout_index)
        img_index = findViewById(R.id.img_index)
        tv_index = findViewById(R.id.tv_index)
        layout_rank = findViewById(R.id.layout_rank)
        img_rank = findViewById(R.id.img_rank)
        tv_rank = findViewById(R.id.tv_rank)
        layout_base = findViewById(R.id.layout_base)
        img_base = findViewById(R.id.img_base)
        tv_base = findViewById(R.id.tv_base)
    }

    /**
     * Opening mode read from the launch bundle; 1 means the rocket animation plays before the
     * reveal.
     */
    private var type: Int? = null
    private var bundle: Bundle? = null
    private var userInfo: UserInfo? = null

    private fun initView() {
        userInfo = Store.getStore().getUserInfo(this)
        bundle = intent?.getBundleExtra("bundle")
        // Read only from the "bundle" extra; a missing bundle or key gives 0, which selects the
        // plain centre reveal.
        type = bundle?.getInt("type", 0) ?: 0

        // The rocket and its background GIF exist only in the rocket mode; otherwise they are
        // removed from layout.
        if (type != null && type == 1) {
            iv_rocket?.visibility = View.VISIBLE
            iv_bg?.visibility = View.VISIBLE
        } else {
            iv_rocket?.visibility = View.GONE
            iv_bg?.visibility = View.GONE
        }
    }

    /**
     * Called when the opening animation ends; for a verified user it shows config dialog type 1 at
     * most once.
     */
    private fun setWelcomeDialog() {
        if (userInfo != null) {
            //已实名认证时，仅首次显示该弹窗
            if (1 == userInfo?.checkRealNameStatus) {
                // The "auth_name" flag defaults to true, so the dialog shows on the first
                // qualifying open; saving false stops it from showing again.
                if (XmlDb.open(this@KzStarActivity).get("auth_name", true)) {
                    val mWelcomeConfigDialog = PlanetConfigDialog(this@KzStarActivity, 1)
                    mWelcomeConfigDialog.showLoadding()
                    XmlDb.open(this@KzStarActivity).save("auth_name", false)
                }
            }
        }
    }

    /**
     * Wires the pager, title bar and fragment callbacks, then schedules the opening animation for
     * after the first layout.
     */
    private fun initData() {
        setBottomSelect(1)
        getConfig()

        starAdapter = StarAdapter(supportFragmentManager)
        // Page order in `fragments` sets the indexes 0 star, 1 rank, 2 base, which the tab bar,
        // radio group and `onPageSelected` all rely on.
        cvp_star!!.adapter = starAdapter
        cvp_star!!.currentItem = 0
        // With only three pages, a limit of 3 keeps every page alive, so no page is rebuilt when
        // switching tabs.
        cvp_star?.offscreenPageLimit = 3

        tv_title?.text = resources.getString(R.string.kz_star)
        // The title bar starts fully transparent over the star page; fragments raise the alpha
        // through the listeners below.
        layout_title?.background?.alpha = 0
        DisplayUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // The status bar is made transparent, so a spacer view of exactly its height keeps the
        // title bar below it.
        val statusbarHeight = DisplayUtils.getStatusHeight(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight)
        view_status_bar?.layoutParams = layoutParams

        // The star page reports its own alpha (0–255) while scrolling, and it is applied to the
        // title background as is.
        starEntry.alphaListener = object : KzStarFragment.AlphaListener {
            override fun value(alpha: Int) {
                layout_title?.background?.alpha = alpha
            }

        }
        // The rank page reports only 0 or 1; these map to a hidden title (alpha 0, empty text) or
        // a solid one (alpha 255, "星球排行"), and any other value is ignored.
        rankFragment.alphaListener = object : PlanetRankFragment.AlphaListener {
            override fun value(alpha: Int) {
                when (alpha) {
                    0 -> {
                        // Saved so that `onPageSelected` can restore the rank page's title state
                        // when the user comes back to page 1.
                        alphaRank = 0
                        titleRank = ""
                        layout_title?.background?.alpha = alphaRank
                        tv_title?.text = titleRank
                    }
                    1 -> {
                        alphaRank = 255
                        titleRank = "星球排行"
                        layout_title?.background?.alpha = alphaRank
                        tv_title?.text = titleRank
                    }
                }
            }
        }

        //type为1时先播放火箭动画再展开页面，否则直接从中心展开
        mRlContainer!!.post {
            // Runs inside `post`, so view sizes and positions have been laid out when the reveal
            // centre and rocket travel are computed.
            val animatorSet = AnimatorSet()
            if (type == null || type != 1) {
                // On a 1080×1920 screen this grows from centre (540, 960) with radius 0 to 1920;
                // any radius of at least the longest side covers every corner from the centre.
                val circularReveal = ViewAnimationUtils.createCircularReveal(mRlContainer, DisplayUtils.getScreenWidth(this) / 2, DisplayUtils.getScreenHeight(this) / 2, 0f, Math.max(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this))
                        .toFloat())
                circularReveal.duration = 1500
                circularReveal.interpolator = AccelerateInterpolator()
                animatorSet.play(circularReveal)
            } else {
                initRocketGif()
                // The launch bundle may give the tap position; -1 means none was given.
                val x = bundle?.getInt("positionX", -1) ?: -1
                val y = bundle?.getInt("positionY", -1) ?: -1

                val layoutParams = FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 55f), DisplayUtils.dip2px(this, 55f))
                // Without a position, the 55dp rocket sits at the bottom right, 30dp from the
                // right and 85dp from the bottom; otherwise its top-left is at (x, y) shifted down
                // by the status bar height.
                if (x == -1) {
                    layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
                    layoutParams.setMargins(0, 0, DisplayUtils.dip2px(this, 30f), DisplayUtils.dip2px(this, 85f))
                } else {
                    layoutParams.setMargins(x, y + DisplayUtils.getStatusHeight(this), 0, 0)
                }
                iv_bg?.layoutParams = layoutParams
                iv_rocket?.layoutParams = layoutParams

                // The rocket grows from 1.0 to 1.8 times its size while the background GIF fades
                // to 0, each over 500ms at a steady rate.
                val animScaleX = ObjectAnimator.ofFloat(iv_rocket, "scaleX", 1.0f, 1.2f, 1.4f, 1.6f, 1.8f)
                animScaleX.interpolator = LinearInterpolator()
                animScaleX.duration = 500

                val animScaleY = ObjectAnimator.ofFloat(iv_rocket, "scaleY", 1.0f, 1.2f, 1.4f, 1.6f, 1.8f)
                animScaleY.interpolator = LinearInterpolator()
                animScaleY.duration = 500

                val bgGone = ObjectAnimator.ofFloat(iv_bg, "alpha", 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f)
                bgGone.interpolator = LinearInterpolator()
                bgGone.duration = 500

                // Moves the rocket up by the average of its top and bottom, i.e. its vertical
                // centre; e.g. top 1500 and bottom 1665 give -1582px, about enough to leave the
                // screen.
                val translationY = ObjectAnimator.ofFloat(iv_rocket, "translationY", 0f, (-(iv_rocket!!.top + iv_rocket!!.bottom) / 2).toFloat())
                translationY.interpolator = AccelerateInterpolator()
                translationY.duration = 1000

                // The reveal centre is x and y plus half of `iv_bg`'s width, which is used for
                // both axes since the view is square.
                val circularReveal = ViewAnimationUtils.createCircularReveal(mRlContainer, x + (iv_bg?.width
                        ?: 0) / 2, y + (iv_bg?.width ?: 0) / 2, 0f, Math.max(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this))
                        .toFloat())
                circularReveal.duration = 1500
                circularReveal.interpolator = AccelerateInterpolator()
                // Every builder call is relative to `animScaleX`: both scales, the fade and the
                // reveal start at 0ms, and the climb starts once the scales end at 500ms and ends
                // at 1500ms, together with the reveal.
                animatorSet.play(animScaleX).with(bgGone).with(animScaleY).before(translationY).with(circularReveal)
            }

            animatorSet.start()
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Hides the rocket after the opening animation and only then offers the welcome
                // dialog, so the dialog never covers the animation.
                override fun onAnimationEnd(animation: Animator) {
                    iv_rocket!!.visibility = View.GONE
                    setWelcomeDialog()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * Fetches the skin config on an IO thread and handles it on the main thread. `bindToLifecycle`
     * drops the result if the activity goes away first, and errors are only printed, leaving the
     * local icons in place.
     */
    private fun getConfig() {
        CommunityApi.getService(this).getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe({ payload ->
                    if (payload != null && payload.payload != null) {
                        planetSkinBean = payload.payload
                        // Redraws the tab bar for the page shown now, since the user may have
                        // switched pages while the request was in flight.
                        setBottomSelect(cvp_star?.currentItem ?: 0)
                    }
                }, { e ->
                    e.printStackTrace()
                })
    }

    /**
     * Marks tab `index` (0 star, 1 rank, 2 base) as selected, with a selected icon and purple
     * text, and every other tab with an unselected icon and grey text. Any other index leaves all
     * three tabs unselected.
     */
    private fun setBottomSelect(index: Int) {
        // Skin icons are used only when a config has arrived and its `isUse` is 1; Glide then
        // shows the matching local drawable while loading or if the URL fails or is null.
        if (planetSkinBean != null && planetSkinBean?.isUse == 1) {
            if (index == 0) {
                Glide.with(this)
                        .load(planetSkinBean?.content?.planet_index?.selected)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.icon_star)
                                .error(R.drawable.icon_star))
                        .into(img_index!!)
                tv_index?.setTextColor(ResUtil.getColor(R.color.purple_89))
            } else {
                Glide.with(this)
                        .load(planetSkinBean?.content?.planet_index?.unselected)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.icon_star_normal)
                                .error(R.drawable.icon_star_normal))
                        .into(img_index!!)
                tv_index?.setTextColor(ResUtil.getColor(R.color.colorTextGrey))
            }

            if (index == 1) {
                Glide.with(this)
                        .load(planetSkinBean?.content?.planet_ranking?.selected)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.icon_rank)
                                .error(R.drawable.icon_rank))
                        .into(img_rank!!)
                tv_rank?.setTextColor(ResUtil.getColor(R.color.purple_89))
            } else {
                Glide.with(this)
                        .load(planetSkinBean?.content?.planet_ranking?.unselected)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.icon_rank_normal)
                                .error(R.drawable.icon_rank_normal))
                        .into(img_rank!!)
                tv_rank?.setTextColor(ResUtil.getColor(R.color.colorTextGrey))
            }
            if (index == 2) {
                Glide.with(this)
                        .load(planetSkinBean?.content?.planet_base?.selected)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.icon_base)
                                .error(R.drawable.icon_base))
                        .into(img_base!!)
                tv_base?.setTextColor(ResUtil.getColor(R.color.purple_89))
            } else {
                Glide.with(this)
                        .load(planetSkinBean?.content?.planet_base?.unselected)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.icon_base_normal)
                                .error(R.drawable.icon_base_normal))
                        .into(img_base!!)
                tv_base?.setTextColor(ResUtil.getColor(R.color.colorTextGrey))
            }

        } else {
            // Without a usable skin, the same selected/unselected split uses only the bundled
            // drawables.
            if (index == 0) {
                img_index?.setImageResource(R.drawable.icon_star)
                tv_index?.setTextColor(ResUtil.getColor(R.color.purple_89))
            } else {
                img_index?.setImageResource(R.drawable.icon_star_normal)
                tv_index?.setTextColor(ResUtil.getColor(R.color.colorTextGrey))
            }

            if (index == 1) {
                img_rank?.setImageResource(R.drawable.icon_rank)
                tv_rank?.setTextColor(ResUtil.getColor(R.color.purple_89))
            } else {
                img_rank?.setImageResource(R.drawable.icon_rank_normal)
                tv_rank?.setTextColor(ResUtil.getColor(R.color.colorTextGrey))
            }
            if (index == 2) {
                img_base?.setImageResource(R.drawable.icon_base)
                tv_base?.setTextColor(ResUtil.getColor(R.color.purple_89))
            } else {
                img_base?.setImageResource(R.drawable.icon_base_normal)
                tv_base?.setTextColor(ResUtil.getColor(R.color.colorTextGrey))
            }
        }
    }

    /**
     * Loads the animated background and rocket GIFs. The RESOURCE disk strategy caches the decoded
     * result, so later opens skip decoding the source again.
     */
    private fun initRocketGif() {
        Glide.with(this)
                .asGif()
                .load(R.drawable.star_bg)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv_bg!!)

        Glide.with(this)
                .asGif()
                .load(R.drawable.star_rocket)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv_rocket!!)
    }

    /**
     * Last title alpha from the rank page, 0 or 255, reapplied when page 1 is selected again.
     */
    var alphaRank = 0

    private fun bindListener() {
        // The back button goes through the same shrinking-circle exit as the system back key.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // Opens the tips page in the in-app web activity, built from the configured mobile H5 host
        // plus a fixed path and query.
        tv_star_cheats?.setOnClickListener { KzStarWebActivity.invoke(this, Consts.getMh5Host() + "question/index.html?type=secret") }
        cvp_star!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps the title bar in step with the page: the star and base pages start transparent
            // with their own titles, the rank page restores its saved state, and only the star
            // page shows the tips link.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    setBottomSelect(0)
                    layout_title?.background?.alpha = 0
                    tv_title?.text = resources.getString(R.string.kz_star)
                    tv_star_cheats?.visibility = View.VISIBLE
                } else if (1 == position) {
                    setBottomSelect(1)
                    tv_title?.text = titleRank
                    layout_title?.background?.alpha = alphaRank
                    tv_star_cheats?.visibility = View.GONE
                } else if (2 == position) {
                    setBottomSelect(2)
                    layout_title?.background?.alpha = 0
                    tv_title?.text = resources.getString(R.string.kz_base)
                    tv_star_cheats?.visibility = View.GONE
                }
            }
        })

        // Maps each radio button to its page; the page change then updates the tabs through
        // `onPageSelected`.
        rg_star!!.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_star -> cvp_star!!.currentItem = 0
                R.id.rb_rank -> cvp_star!!.currentItem = 1
                R.id.rb_base -> cvp_star!!.currentItem = 2
            }
        }

        // `setBottomSelect` is also called here because ViewPager reports no selection when the
        // tapped page is already shown, so only this call refreshes the tabs then.
        layout_index?.setOnClickListener {
            cvp_star!!.currentItem = 0
            setBottomSelect(0)
        }
        layout_rank?.setOnClickListener {
            cvp_star!!.currentItem = 1
            setBottomSelect(1)
        }

        layout_base?.setOnClickListener {
            cvp_star!!.currentItem = 2
            setBottomSelect(2)
        }


    }

    /**
     * Last title text from the rank page, kept with `alphaRank` for restoring on page 1.
     */
    var titleRank: String = ""

    /**
     * Serves the three fixed fragments in list order. FragmentPagerAdapter keeps created fragments
     * in the fragment manager instead of recreating them.
     */
    inner class StarAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]
    }

    /**
     * Replaces the default back handling: the content shrinks from the full-screen radius to 0
     * around the screen centre over 1500ms, and only when that ends does `finish` close the
     * activity.
     */
    override fun onBackPressed() {
        val animator = ViewAnimationUtils.createCircularReveal(mRlContainer
                , DisplayUtils.getScreenWidth(this) / 2
                , DisplayUtils.getScreenHeight(this) / 2
                , Math.max(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)).toFloat()
                , 0f)
        animator.duration = 1500
        animator.interpolator = LinearInterpolator()
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
    }

    /**
     * Turns off the system transition animation, so the circular reveals are the only visible open
     * and close effects.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }


    private var starAdapter: StarAdapter? = null

    /**
     * The fragments are created with the activity, so the alpha listeners set in `initData` are
     * attached before any page is shown.
     */
    val starEntry = KzStarFragment.instance()
    val rankFragment = PlanetRankFragment()
    val baseEntry = KzBaseFragment.instance()
    val fragments: List<Fragment> = Arrays.asList<Fragment>(starEntry, rankFragment, baseEntry)

    companion object {
        // Starts the screen only for a logged-in user who has a user code and real-name status 1;
        // an unverified user goes to name verification and a logged-out user to login. A user
        // without a user code goes to mobile binding with mode 18 and the union id if WeChat info
        // exists, or mode 15 and the QQ open id if QQ info exists. With neither, nothing happens.
        // This variant also asks for no activity animation.
        fun invoke(context: Context, type: Int) {
            val intent = Intent(context, KzStarActivity::class.java)
            intent.putExtra("type", type)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            if (context !is Activity) {
                // Starting an activity from a non-Activity context needs a new task, or Android
                // refuses the start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val userInfo = Store.getStore().getUserInfo(context)
            if (Store.getStore().checkLogin(context)) {
                if (!TextUtils.isEmpty(userInfo.userCode)) {
                    if (1 == userInfo.getCheckRealNameStatus()) {
                        context.startActivity(intent)
                    } else {
                        NameAuthActivity.invoke(context)
                    }
                } else {
                    if (userInfo.wxInfo != null) {
                        BindMobileActivity.invoke(context, 18, userInfo.getUnionid(), "")
                    } else if (userInfo.qqInfo != null) {
                        BindMobileActivity.invoke(context, 15, "", userInfo.getOpenidQQ())
                    }
                }
            } else {
                NewLoginActivity.start(context)
            }
        }

        // Same login and verification gate as the `type` variant, but passes the bundle that
        // `initView` and `initData` read for `type`, `positionX` and `positionY`.
        fun invoke(context: Context, bundle: Bundle) {
            val intent = Intent(context, KzStarActivity::class.java)
            intent.putExtra("bundle", bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val userInfo = Store.getStore().getUserInfo(context)
            if (Store.getStore().checkLogin(context)) {
                if (!TextUtils.isEmpty(userInfo.userCode)) {
                    if (1 == userInfo.getCheckRealNameStatus()) {
                        context.startActivity(intent)
                    } else {
                        NameAuthActivity.invoke(context)
                    }
                } else {
                    if (userInfo.wxInfo != null) {
                        BindMobileActivity.invoke(context, 18, userInfo.getUnionid(), "")
                    } else if (userInfo.qqInfo != null) {
                        BindMobileActivity.invoke(context, 15, "", userInfo.getOpenidQQ())
                    }
                }
            } else {
                NewLoginActivity.start(context)
            }
        }
    }
}
