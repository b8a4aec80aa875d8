/*
 * Shows a web page in a WebView, taking the URL and an optional title from the launching intent,
 * and lets the page's JavaScript send string commands back to the app. The title decides the
 * header: a toolbar with its own back button, or only a floating back button. Commands arrive
 * through androidClick, which opens other screens after login or user-profile checks. For "ai" and
 * "analyst", a server limit check runs on the io scheduler, and its status picks either a web page
 * or a native screen. The back key first steps back through the WebView history, and the companion
 * invoke builds the launching intent.
 */
package cn.cyvoza.stockalert.planet

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.activity.AIFeaturedActivity
import cn.cyvoza.stockalert.activity.InputInvitationCodeActivity
import cn.cyvoza.stockalert.activity.MainActivity
import cn.cyvoza.stockalert.activity.MainAnalystActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.NewWebActivity
import cn.cyvoza.stockalert.activity.RecruitAwardActivity
import cn.cyvoza.stockalert.activity.RookieReadHisActivity
import cn.cyvoza.stockalert.activity.ShareInComeActivity
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.StringUtils

import com.framework.base.BaseActivity
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class KzStarWebActivity : BaseActivity() {
    private var url: String? = null
    /**
     * Snapshot of the stored user, read at the end of initData. The "code" and "income" commands
     * use this cached copy, while "cash", "icshare" and "toShare" read the user from Store again.
     */
    private var userInfo: UserInfo? = null
    private var iv_back: ImageView? = null
    private var webView: WebView? = null
    private var tvTitle: TextView? = null
    private var iv_tool_back: ImageView? = null
    private var toolbar: RelativeLayout? = null

    /**
     * The order matters. initView must run before initData and bindListener, because those use
     * webView and iv_back with !! and would throw on null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar(resources.getColor(R.color.purple_3c))
        setContentView(R.layout.activity_star_web)
        initView()
        initData()
        bindListener()
    }

    private fun initView() {
        iv_back = findViewById<ImageView>(R.id.iv_back)
        tvTitle = findViewById<TextView>(R.id.tvTitle)
        webView = findViewById<WebView>(R.id.webView)
        iv_tool_back = findViewById<View>(R.id.iv_tool_back) as ImageView
        // This id comes from the com.skateboard.zxinglib R class, so the layout must contain a
        // RelativeLayout with that id. Otherwise the cast of a null result throws.
        toolbar = findViewById<View>(com.skateboard.zxinglib.R.id.toolbar) as RelativeLayout
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initData() {
        url = intent.getStringExtra("url")
        val stringExtra = intent.getStringExtra("title")
        tvTitle?.text = stringExtra
        // With a non-empty title, the toolbar, the title and the toolbar back button are shown and
        // the floating iv_back is hidden. Otherwise the reverse applies. The two-argument invoke
        // sends a blank title, which gives the bare layout.
        if (StringUtils.isNotEmpty(stringExtra)) {
            tvTitle?.visibility = View.VISIBLE
            iv_tool_back?.visibility = View.VISIBLE
            toolbar?.visibility = View.VISIBLE
            iv_back?.visibility = View.GONE
        } else {
            toolbar?.visibility = View.GONE
            tvTitle?.visibility = View.GONE
            iv_tool_back?.visibility = View.GONE
            iv_back?.visibility = View.VISIBLE
        }
        webView!!.settings.apply {
            databaseEnabled = true
            javaScriptEnabled = true
            builtInZoomControls = false
            useWideViewPort = true
            // Every load goes to the network and skips the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
        }
        // Exposes this activity to page scripts as the object "click", so the page calls
        // click.androidClick(text). The interface is added before loadUrl so that it is already
        // present for the first page.
        webView?.addJavascriptInterface(this, "click")
        webView?.loadUrl(url)
        userInfo = Store.getStore().getUserInfo(context)
    }

    private fun bindListener() {
        iv_back!!.setOnClickListener {
            onBack()
        }
        iv_tool_back?.setOnClickListener {
            onBack()
        }
    }

    /**
     * The body runs inside uiThread before it starts activities or shows toasts. Any text not
     * matched below does nothing, and "add" is ignored on purpose.
     */
    @JavascriptInterface
    fun androidClick(text: String) {
        uiThread {
            // "code" acts only when the cached userInfo is non-null. If master is non-null and
            // non-empty, a "task completed" toast is shown; otherwise the invitation-code screen
            // opens.
            if ("code" == text) {
                if (userInfo != null) {
                    if (null != userInfo?.master && "" != userInfo?.master) {
                        Toast.makeText(this@KzStarWebActivity, "该任务已完成", Toast.LENGTH_SHORT).show()
                    } else {
                        InputInvitationCodeActivity.invoke(context)
                    }
                }
            } else if ("read" == text) {
                RookieReadHisActivity.invoke(context)
            } else if ("ai" == text) {
                skipAi()
            } else if ("analyst" == text) {
                skipAnalyst()
            } else if ("flash" == text) {
                // Several commands reopen MainActivity with one boolean extra: flash sets toFlash,
                // market sets quote, open sets toTrade, and keyparts and info both set home.
                var bundle = Bundle()
                bundle.putBoolean("toFlash", true)
                MainActivity.start(context, bundle)
            } else if ("recruit" == text) {
                // "recruit" and "share" behave the same way. A logged-in user gets
                // RecruitAwardActivity with (0, 0); anyone else gets the login screen.
                if (Store.getStore().checkLogin(context)) {
                    RecruitAwardActivity.invoke(context, 0, 0)
                } else {
                    NewLoginActivity.start(context)
                }
            } else if ("rouse" == text) {
                // "rouse" (1, 1) and "appr" (1, 0) open RecruitAwardActivity without checking
                // login.
                RecruitAwardActivity.invoke(context, 1, 1)
            } else if ("market" == text) {
                var bundle = Bundle()
                bundle.putBoolean("quote", true)
                MainActivity.start(context, bundle)
            } else if ("open" == text) {
                var bundle = Bundle()
                bundle.putBoolean("toTrade", true)
                MainActivity.start(context, bundle)
            } else if ("keyparts" == text) {
                var bundle = Bundle()
                bundle.putBoolean("home", true)
                MainActivity.start(context, bundle)
            } else if ("share" == text) {
                if (Store.getStore().checkLogin(context)) {
                    RecruitAwardActivity.invoke(context, 0, 0)
                } else {
                    NewLoginActivity.start(context)
                }
            } else if ("info" == text) {
                var bundle = Bundle()
                bundle.putBoolean("home", true)
                MainActivity.start(context, bundle)
            } else if ("income" == text) {
                // Uses the cached userInfo. Both a missing user and a null userCode end in the
                // same bind-phone toast.
                if (userInfo != null) {
                    if (userInfo?.userCode != null) {
                        ShareInComeActivity.invoke(context)

                    } else {
                        Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show()
                }
            } else if ("add" == text) {
                // 不做处理
            } else if ("appr" == text) {
                RecruitAwardActivity.invoke(context, 1, 0)
            } else if ("cash" == text) {
                // "cash", "icshare" and "toShare" are handled identically. The user must be logged
                // in, and a freshly read user must have a non-null userCode, before
                // RecruitAwardActivity opens with (0, 0).
                if (Store.getStore().checkLogin(context)) {
                    val userInfo = Store.getStore().getUserInfo(context)
                    if (userInfo != null && userInfo.userCode != null) {
                        RecruitAwardActivity.invoke(context, 0, 0)
                    } else {
                        Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    NewLoginActivity.start(context)
                }
            } else if ("icshare" == text) {
                if (Store.getStore().checkLogin(context)) {
                    val userInfo = Store.getStore().getUserInfo(context)
                    if (userInfo != null && userInfo.userCode != null) {
                        RecruitAwardActivity.invoke(context, 0, 0)
                    } else {
                        Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    NewLoginActivity.start(context)
                }
            } else if ("toShare" == text) {
                if (Store.getStore().checkLogin(context)) {
                    val userInfo = Store.getStore().getUserInfo(context)
                    if (userInfo != null && userInfo.userCode != null) {
                        RecruitAwardActivity.invoke(context, 0, 0)
                    } else {
                        Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    NewLoginActivity.start(context)
                }
            }
        }
    }

    /**
     * Back presses pop WebView history while there is any. Only at the first page does the default
     * handling run. The on-screen back buttons skip history and finish at once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (webView!!.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun skipAi() {
        if (Store.getStore().checkLogin(context)) {
            // The limit check itself reads the user again from Store.
            CheckAiLimit(this)
        } else {
            NewLoginActivity.start(context)
        }
    }

    private fun skipAnalyst() {
        if (!Store.getStore().checkLogin(context)) {
            // Opens login with a plain Intent, whereas skipAi uses NewLoginActivity.start.
            context.startActivity(Intent(context, NewLoginActivity::class.java))
        } else {
            checkLimitsyb(this)
        }
    }

    /**
     * Sends AiCheckLimit with type 1 for the user's _id. bindToLifecycle ties the subscription to
     * this activity's lifecycle, and errors are only printed. Status 1001 opens NewWebActivity
     * titled "AI盘前精选" at the VIP host plus "payAi?userID=<id>&token=<token>&deviceType=android".
     * Status 1000 opens AIFeaturedActivity, and any other status does nothing.
     */
    private fun CheckAiLimit(context: Activity) {
        val userInfo = Store.getStore().getUserInfo(context)
        SoguApi.getApiService().AiCheckLimit(userInfo._id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe({
                    if (it.isOk) {
                        if (it.payload?.status == 1001) {
                            NewWebActivity.invoke(context, Consts.getVIPHost() + "payAi?userID=" + userInfo._id + "&token=" + TokenInfo.getInstance().get() + "&deviceType=" + "android", "AI盘前精选")
                        } else {
                            if (it.payload!!.status == 1000) {
                                AIFeaturedActivity.invoke(context)
                            }
                        }
                    }
                }, {
                    it.printStackTrace()

                })
    }

    /**
     * Works like CheckAiLimit, but with type 2. Status 1001 opens the "payYb" page with a blank
     * title, and status 1000 opens MainAnalystActivity. Unlike CheckAiLimit, a null stored user
     * here redirects to login before any request.
     */
    private fun checkLimitsyb(context: Activity) {
        val userInfo = Store.getStore().getUserInfo(context)
        if (userInfo == null) {
            NewLoginActivity.start(context)
            return
        }
        SoguApi.getApiService().AiCheckLimit(userInfo._id, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe({
                    if (it.isOk) {
                        if (it.payload?.status == 1001) {
                            NewWebActivity.invoke(context, Consts.getVIPHost() + "payYb?userID=" + userInfo._id + "&token=" + TokenInfo.getInstance().get() + "&deviceType=" + "android", "")
                        } else {
                            if (it.payload!!.status == 1000) {
                                MainAnalystActivity.start(context)
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Shared by both back buttons. It closes the screen and plays the slide-out animation in place
     * of the default one.
     */
    private fun onBack() {
        finish()
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    /**
     * A color of 0 skips all tinting. On KitKat and later, the status bar is first made
     * translucent so that the tint view added by SystemBarTintManager can show through in the
     * given color.
     */
    protected fun initStatusBar(statusbar: Int) {
        if (statusbar != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val flagTrue = true
                setTranslucentStatus(flagTrue, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            val tintManager = SystemBarTintManager(this)
            tintManager.isStatusBarTintEnabled = true
            tintManager.setStatusBarTintColor(statusbar)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setTranslucentStatus(on: Boolean, flag: Int) {
        val win = window
        val winParams = win.attributes
        val bits = flag
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    companion object {
        /**
         * Forwards an empty title, which opens the page without the toolbar.
         */
        operator fun invoke(context: Context?, url: String) {
            invoke(context, url, "")
        }

        operator fun invoke(context: Context?, url: String, title: String) {
            val intent = Intent(context, KzStarWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            // A non-Activity context, such as an application context, needs FLAG_ACTIVITY_NEW_TASK
            // to start an activity. The slide-in animation is applied only when the context is an
            // Activity, and a null context starts nothing.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.left_in,
                    R.anim.left_out)
        }
    }
}
