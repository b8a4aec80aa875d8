/*
 * Shows the user's avatar, nickname and star grade, and its tiles open wallet or web pages.
 * Loading is lazy: data is fetched and click listeners are bound once, the first time the fragment
 * both has a view and is visible. This uses the base class's dataLoaded and hasCreateView flags. A
 * KzStarPresenter does the fetch and reports back through the KzStarListener callbacks, and only
 * setFcAndStar does anything here.
 */
package cn.cyvoza.stockalert.planet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.StarWalletActivity
import cn.cyvoza.stockalert.bean.ActiveFcInfo
import cn.cyvoza.stockalert.bean.KzStarRankInfo
import cn.cyvoza.stockalert.presenter.KzStarListener
import cn.cyvoza.stockalert.presenter.KzStarPresenter
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.view.StarGradeView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.framework.base.BaseFragment

class KzBaseFragment : BaseFragment(), KzStarListener {
    override fun setFcRecordData(infos: List<ActiveFcInfo>) {

    }

    override fun setFcGrowEnable(enable: Boolean) {
    }

    override fun getSmallFc() {

    }

    override fun setRankData(infos: List<KzStarRankInfo>, type: String, timestamp: Long) {
    }

    /**
     * Fills the header from the fetched user. The avatar is loaded circle-cropped, with the
     * default star icon as placeholder and on error. The nickname is set only when non-null.
     */
    override fun setFcAndStar(userInfo: UserInfo) {
        userInfo.picture.run {
            if (this != null) {
                Glide.with(this@KzBaseFragment).load(this).apply(RequestOptions().circleCrop()
                        .placeholder(R.drawable.icon_star_default)
                        .error(R.drawable.icon_star_default)).into(iv_img!!)
            }
        }
        userInfo.nickName.run {
            if (this != null) {
                tv_name!!.text = this
            }
        }
        val fc = userInfo.coin
        // Any exception from building the grade view is printed, so the avatar and name already
        // set stay in place.
        try {
            sgv!!.initData(fc)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        fun instance(): KzBaseFragment {
            return KzBaseFragment()
        }
    }

    private var presenter: KzStarPresenter? = null
    private var rl_star_money: RelativeLayout? = null
    private var rl_base_fc: RelativeLayout? = null
    private var rl_star_base: RelativeLayout? = null
    private var iv_img: ImageView? = null
    private var tv_name: TextView? = null
    private var sgv: StarGradeView? = null

    override fun getContainerViewId(): Int {
        return R.layout.fragment_kz_base
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initView(view)
        // Covers the case where the fragment is already visible when its view is created.
        if (userVisibleHint) {
            loadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Covers the fragment becoming visible after its view exists; dataLoaded stops a second
        // load.
        if (isVisibleToUser && hasCreateView && !dataLoaded) {
            loadData()
        }
    }

    private fun loadData() {
        // The flag is set before loading, so later visibility changes never fetch again.
        dataLoaded = true
        initData()
        bindListener()
    }

    fun initView(view: View?) {
        // Requires a non-null view that contains every listed id; a missing id throws on the cast.
        sgv = view!!.findViewById(R.id.sgv)
        rl_star_money = view.findViewById<View>(R.id.rl_star_money) as RelativeLayout
        rl_base_fc = view.findViewById<View>(R.id.rl_base_fc) as RelativeLayout
        rl_star_base = view.findViewById<View>(R.id.rl_star_base) as RelativeLayout
        iv_img = view.findViewById<View>(R.id.iv_img) as ImageView
        tv_name = view.findViewById<View>(R.id.tv_name) as TextView
    }

    fun initData() {
        sgv?.setLevleTitleState(1)
        // Requires the fragment to be attached, since activity is asserted non-null.
        presenter = KzStarPresenter(activity!!, this, this)
        presenter?.getFcAndStarData()

    }

    private fun bindListener() {
        rl_star_money?.setOnClickListener(View.OnClickListener {
            StarWalletActivity.invoke(activity)
        })
        rl_base_fc?.setOnClickListener( {
            // The token is read when the tile is clicked and appended to the page URL as a query
            // parameter.
            KzStarWebActivity.invoke(activity,Consts.getMh5Host()+"question/index.html?type=newLevel&token="+ TokenInfo.getInstance().get())
        })
        rl_star_base?.setOnClickListener( {
            KzStarWebActivity.invoke(activity,Consts.getMh5Host()+"question/index.html?type=land")
        })

        sgv?.setOnClickListener{
            KzStarWebActivity.invoke(activity,Consts.getMh5Host()+"question/index.html?type=level")
        }
    }

}
