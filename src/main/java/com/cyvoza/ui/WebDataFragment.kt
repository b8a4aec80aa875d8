/*
 * Shows one article as HTML built in code and rendered in a WebView. A newInstance factory puts
 * one bean into the arguments. onViewCreated checks which bean is present and either renders it at
 * once (StockNewsBean) or fetches the full item through SoguApi and renders the payload in the
 * success callback. Each getHtmlData overload builds the same page: viewport meta, image-width
 * CSS, a title, a source-and-time header, then the body content. The overloads differ only in
 * which fields they read and how they produce the time text, and all of them share DF for parsing
 * and formatting times.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import cn.cyvoza.stockalert.R

import com.cyvoza.Consts
import com.cyvoza.bean.EffectDetailBean
import com.cyvoza.bean.StockNewsBean
import com.cyvoza.bean.TopInfoBean
import com.cyvoza.bean.TopNews
import com.cyvoza.service.SoguApi
import com.cyvoza.util.Trace
import com.framework.view.ProgressLayout

import java.text.ParseException
import java.text.SimpleDateFormat

class WebDataFragment : com.cyvoza.ui.AbsFragment() {

    lateinit var webView: WebView

    lateinit var progressLayout: ProgressLayout

    /**
     * The pattern has no seconds. It matches exactly the 16-character prefix that the parsers cut
     * from the incoming time strings after swapping 'T' for a space.
     */
    internal var DF = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_webdata
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)
        // Both views are looked up here, after super, and before any request starts, so the
        // response callbacks always find them assigned.
        webView = findViewById(R.id.webView) as WebView
        val settings = webView!!.settings
        // A wide viewport with SINGLE_COLUMN layout lets the page's width=device-width meta take
        // effect and fits the text to one column.
        settings.javaScriptEnabled = true
        settings.savePassword = false
        settings.builtInZoomControls = false

        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        progressLayout = findViewById(R.id.progressLayout) as ProgressLayout
        // Arguments are checked in a fixed order: EffectDetailBean, then TopNews, then
        // StockNewsBean. Only the first one present is shown, and with none the WebView stays
        // empty.
        val bean = arguments?.getSerializable("EffectDetailBean") as EffectDetailBean?
        val newsBean = arguments?.getSerializable("TopNews") as TopNews?
        val stocknewsbean = arguments?.getSerializable("StockNewsBean") as StockNewsBean?
        if (bean != null) {
            setTitle("事件详情")
            // The event body is not carried in the bean, so it is fetched by _id and rendered when
            // the response arrives.
            reqTopInfo(bean._id)
        } else if (newsBean != null) {
            // The factories store "name" with putSerializable, and getString reads it back because
            // the value is a String.
            val type = arguments?.getString("name")
            val obj = arguments?.getString("obj")
            setTitle(type)
            reqActionNews(newsBean)
        }else if(stocknewsbean!=null){
            setTitle(arguments?.getString("name"))
            // Stock news already carries its content, so the page is built synchronously with font
            // size 18 and no highlighting.
            val html = getHtmlData(stocknewsbean, null, null, 18)
            webView!!.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null)
        }

    }

    /**
     * fontSize only reaches p elements inside an element with class reduce-font. The content is
     * inserted as markup unchanged, while title, source and time go through htmlEncode.
     */
    private fun getHtmlData(bean: TopInfoBean, sName: Array<String>?, sCode: Array<String>?, fontSize: Int): String {
        val head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>" +
                "img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}" +
                "</style>" +
                "</head>"
        var content = bean.content

        // Names and codes are paired by index, so sCode must be at least as long as sName. Every
        // occurrence of either text is wrapped in an orange span, one replacement after another on
        // the growing string.
        if (sName != null && sCode != null) {
            for (i in sName.indices) {
                content = content.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>").replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>")
            }
        }
        var time: String
        time = bean.publishedAt
        // substring runs outside the try, so a publishedAt shorter than 16 characters throws
        // instead of falling back. A value like "yyyy-MM-ddT09:30:00Z" becomes "yyyy-MM-dd 09:30".
        time = time.substring(0, 16)
        time = time.replace('T', ' ')
        try {
            val d = DF.parse(time)
            // Adds 8 * 3600 * 1000 = 28,800,000 ms, which is eight hours. For example, 09:30 is
            // shown as 17:30, and 20:15 rolls to 04:15 on the next day. If parsing fails, the
            // exception is logged and the trimmed string is shown unshifted.
            val ts = d.time + 8 * 3600 * 1000
            time = DF.format(ts)
        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

        val content_html = ("<html>"
                + head
                + "<body style='margin:0;'>"
                + "<div style='padding:10px;'>"
                + "<h1 style='color:#333;font-size:21px;'>" + TextUtils.htmlEncode(bean.title) + "</h1>"
                + "<h5 style='color:#999;font-size:12px;'>" + TextUtils.htmlEncode(bean.source) + " " + " " + TextUtils.htmlEncode(time) + "</h5>"
                + "<span style='color:#333;font-size:16px;line-height:30px;'>"
                + content
                + "</span>"
                + "</div>"
                + "</body>"
                + "</html>")
        return content_html
    }

    //新闻
    private fun getHtmlData(bean: TopNews, sName: Array<String>?, sCode: Array<String>?, fontSize: Int): String {
        val head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>" +
                "img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}" +
                "</style>" +
                "</head>"
        var content = bean.content
        if (sName != null && sCode != null) {
            for (i in sName.indices) {
                content = content.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>").replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>")
            }
        }
        // This overload takes the time as epoch milliseconds and formats it directly with no
        // shift. Unlike the other two overloads, it also puts a full-width image built from
        // Consts.IMAGE_HOST and the encoded imgKey above the title.
        val time = DF.format(bean.timestamp)
        val content_html = ("<html>"
                + head
                + "<body style='margin:0;'>"
                + "<div style='margin:0;padding:0;'><img src='" + Consts.IMAGE_HOST + TextUtils.htmlEncode(bean.imgKey) + "' style='width:100%%' /></div>"
                + "<div style='padding:10px;'>"
                + "<h1 style='color:#333;font-size:21px;'>" + TextUtils.htmlEncode(bean.title) + "</h1>"
                + "<h5 style='color:#999;font-size:12px;'>" + TextUtils.htmlEncode(bean.source) + " " + " " + time + "</h5>"
                + "<span style='color:#333;font-size:16px;line-height:30px;'>"
                + content
                + "</span>"
                + "</div>"
                + "</body>"
                + "</html>")
        return content_html
    }

    /**
     * Works the same way as the TopInfoBean overload but reads pubAt and media. Only
     * ParseException is caught here, so any other parse failure propagates.
     */
    private fun getHtmlData(bean: StockNewsBean, sName: Array<String>?, sCode: Array<String>?, fontSize: Int): String {
        val head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>" +
                "img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}" +
                "</style>" +
                "</head>"
        var content = bean.content
        if (sName != null && sCode != null) {
            for (i in sName.indices) {
                content = content.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>").replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>")
            }
        }
        var time: String
        time = bean.pubAt
        time = time.substring(0, 16)
        time = time.replace('T', ' ')

        try {
            val d = DF.parse(time)
            val ts = d.time + 8 * 3600 * 1000
            time = DF.format(ts)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val content_html = ("<html>"
                + head
                + "<body style='margin:0;'>"
                + "<div style='padding:10px;'>"
                + "<h1 style='color:#333;font-size:21px;'>" + TextUtils.htmlEncode(bean.title) + "</h1>"
                + "<h5 style='color:#999;font-size:12px;'>" + TextUtils.htmlEncode(bean.media) + " " + " " + TextUtils.htmlEncode(time) + "</h5>"
                + "<span style='color:#333;font-size:16px;line-height:30px;'>"
                + content
                + "</span>"
                + "</div>"
                + "</body>"
                + "</html>")

        return content_html
    }

    internal fun reqActionNews(bean: TopNews) {//请求事件新闻内容详情
        // The progress view covers the page until the news content for bean.id arrives.
        progressLayout!!.showProgress()
        execute(SoguApi.getService(getApplication()).getNewsActionContent(bean.id), {

            onNext { it ->
                progressLayout!!.showContent()
                // Content is shown before isOk is checked, so a response that is not ok leaves a
                // blank WebView.
                if (it.isOk) {
                    val actionBean = it.payload
                    // The timestamp is copied from the list item because this overload formats
                    // timestamp for the header.
                    actionBean.timestamp = bean.timestamp
                    val html = getHtmlData(actionBean, null, null, 18)
                    webView!!.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null)
                }
            }
            onError { it.printStackTrace() }
        })
    }

    private fun reqTopInfo(eventId: String) {
        progressLayout!!.showProgress()
        execute(SoguApi.getService(getApplication()).topInfo(eventId), {
            onNext { it ->
                progressLayout!!.showContent()
                // The TopInfoBean overload is chosen here, so publishedAt goes through the trim
                // and eight-hour shift.
                if (it.isOk) {
                    val bean = it.payload
                    val html = getHtmlData(bean, null, null, 18)
                    webView!!.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null)
                }
            }
            onError { it.printStackTrace() }
        })
    }

    companion object {
        /**
         * Each factory stores its bean under the same key that onViewCreated reads. That key
         * decides which branch renders the page.
         */
        fun newInstance(bean: EffectDetailBean): WebDataFragment {
            val fragment = WebDataFragment()
            val bundle = Bundle()
            bundle.putSerializable("EffectDetailBean", bean)
            fragment.arguments=bundle
            return fragment
        }

        fun newInstance(bean: TopNews, name: String, obj: String): WebDataFragment {//事件新闻
            val fragment = WebDataFragment()
            val bundle = Bundle()
            bundle.putSerializable("TopNews", bean)
            // "name" becomes the page title in the TopNews and StockNewsBean branches.
            bundle.putSerializable("name", name)
            bundle.putString("obj",obj)
            fragment.arguments=bundle
            return fragment
        }

        fun newInstance(bean:StockNewsBean, name: String, obj: String): WebDataFragment {
            val fragment = WebDataFragment()
            val bundle = Bundle()
            bundle.putSerializable("StockNewsBean", bean)
            bundle.putSerializable("name", name)
            bundle.putString("obj",obj)
            fragment.arguments=bundle
            return fragment
        }
    }


}
