/*
 * Shows an account web page from the mobile H5 host in a Tencent X5 WebView, with the saved token
 * added to the page URL and a loading animation shown while each page loads. Back navigation, from
 * either the toolbar arrow or the hardware back key, first steps back through the WebView's
 * history and only leaves the screen when there is none. Callers open the screen through the
 * companion start, which sends users who are not logged in to the login screen instead.
 */
package cn.cyvoza.stockalert.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.view.CustomLoadding

import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class CheckinActivity : AbsActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin)
        title = "我的账户"

        webView = findViewById(R.id.webView)
        val loadding: CustomLoadding = findViewById(R.id.custom_load)

        val webSettings = webView.settings
        webSettings.databaseEnabled = true
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        // The token follows "#/home?", so it sits in the URL fragment, where the page's
        // client-side router reads it; it is not part of the request line sent to the server.
        webView.loadUrl(Consts.getMh5Host() + "/luck/#/home?token=${TokenInfo.getInstance().get()}")
        // Each page load turns the animation on in onPageStarted and off in onPageFinished, so the
        // spinner also shows for links followed inside the page.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadding.clearLoadingAnim()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadding.setLoadingAnim()
            }
        }
        // This matches onKeyDown, so the toolbar arrow and the back key act the same way.
        toolbar.setNavigationOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Other keys, and back when there is no web history, are passed to the superclass.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun start(ctx: Context) {
            val store = Store.getStore()
            // When checkLogin fails, only the login screen is started; this screen is not opened
            // afterwards by this code.
            if (!store.checkLogin(ctx)) {
                NewLoginActivity.start(ctx)
            } else {
                ctx.startActivity(Intent(ctx, CheckinActivity::class.java))
            }
        }
    }

    override fun getDisplayHomeAsUpEnabled(): Boolean {
        return true
    }

}
