/*
 * Shows the signed-in user's coin total, with an earnings fragment below it and links to a ranking
 * screen and a beginner's help page. onCreate reads the launch extras, looks up the views, adds
 * the fragment, starts the user-info request and then attaches click listeners, in that order. The
 * jump extra, set by the companion invoke, decides where the back button leads.
 */
package cn.cyvoza.stockalert.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.fragment.MineEarnFragment
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.view.CustomLoadding

import com.cyvoza.Extras

class MineCoinActivity : AbsActivity() {

    private var tv_sms: TextView? = null
    private var iv_ranking: ImageView? = null
    private var tv_all_coin: TextView? = null
    private var tv_yes_coin: TextView? = null
    private var tv_yes_stock: TextView? = null
    private var layout_fragment: FrameLayout? = null
    private var loadding: CustomLoadding? = null
    private var type: Int = 0
    private var jump: String = ""

    override fun getDisplayHomeAsUpEnabled(): Boolean = true

    override fun getTitleId(): Int = R.string.mine_coin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_coin)

        type = intent.getIntExtra(Extras.TYPE, 0)
        jump = intent.getStringExtra("jump")

        initView()

        initData()

        bindListener()
    }

    override fun onBackPressed() {
        // A jump value of "OpenRedDialog" sends the user to MainActivity with "mine" set to true,
        // not back to the previous screen; any other value just finishes this screen with its exit
        // animation.
        if ("OpenRedDialog" == jump) {
            val bundle = Bundle()
            bundle.putBoolean("mine", true)
            MainActivity.start(getContext(), bundle)
        } else {
            finishAnimation(getContext())
        }
    }

    private fun initView() {
        iv_ranking = findViewById(R.id.iv_ranking) as ImageView
        tv_all_coin = findViewById(R.id.tv_all_coin) as TextView
        tv_yes_coin = findViewById(R.id.tv_yes_coin) as TextView
        tv_yes_stock = findViewById(R.id.tv_yes_stock) as TextView
        layout_fragment = findViewById(R.id.layout_fragment) as FrameLayout
        tv_sms = findViewById(R.id.tv_sms) as TextView
        loadding = findViewById(R.id.loadding) as CustomLoadding
    }

    private fun initData() {
        // After the activity is recreated, the fragment manager restores the fragment already in
        // the container, so adding it only when the container is empty keeps two copies from
        // stacking.
        if (supportFragmentManager.findFragmentById(R.id.layout_fragment) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.layout_fragment, MineEarnFragment.getInstance(0))
                    .commit()
        }
        getDataFromNet()
    }

    private fun getDataFromNet() {
        val observable = SoguApi.getApiService().userInfo()
        execute(observable, {
            onNext { payload ->
                if (payload.isOk()) {
                    val userInfo = payload.payload
                    if (userInfo != null) {
                        tv_all_coin?.text = userInfo.coin.toString()
                    }
                }
            }
            // A failed request is only logged, leaving the screen unchanged.
            onError { throwable ->
                throwable.printStackTrace()
            }
        })
    }

    private fun bindListener() {
        // These non-null assertions depend on initView having run first, which onCreate
        // guarantees.
        iv_ranking!!.setOnClickListener { EarningRankingActivity.invoke(getContext(), 0) }
        tv_sms!!.setOnClickListener { NewWebActivity.invoke(getContext(), Consts.getMh5Host() + "question/index.html?type=rookie", "新手必看") }
    }

    companion object {

        operator fun invoke(context: Context, type: Int, jump: String) {
            val intent = Intent(context, MineCoinActivity::class.java)
            intent.putExtra(Extras.TYPE, type)
            intent.putExtra("jump", jump)
            // Starting an activity from a non-Activity context needs NEW_TASK, and
            // overridePendingTransition exists only on Activity, hence the two checks.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }
        }
    }
}
