/*
 * Entry screen that binds the toolbar, a scroll container and three banners from its layout, then
 * sends each banner tap to mainView's startList with a list index. The help menu icon is hidden
 * but still wired to open a help dialog. Leaving the screen by destroy or back press calls
 * mainView's exit.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import com.cyvoza.view.ObsevableScrollView

class EntryFragment : AbsFragment(),  View.OnClickListener {
    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_entry
    }

    /**
     * Left empty; views are looked up in onViewCreated.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    var toolbar: FrameLayout? = null
    var toolbarBack: ImageView? = null
    var toolbarTitle: TextView? = null
    var toolbarMenu: ImageView? = null

    var scrollView: ObsevableScrollView? = null
    var bannerEffect: LinearLayout? = null
    var bannerStock: LinearLayout? = null
    var bannerTheme: LinearLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)

        // Each cast targets a non-null type, so a lookup that yields null or a view of another
        // type throws here.
        toolbar = findViewById(R.id.toolbar) as FrameLayout
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView
        toolbarMenu = findViewById(R.id.toolbar_menu) as ImageView

        scrollView = findViewById(R.id.scrollView) as ObsevableScrollView
        bannerEffect = findViewById(R.id.banner_effect) as LinearLayout
        bannerStock = findViewById(R.id.banner_stock) as LinearLayout
        bannerTheme = findViewById(R.id.banner_theme) as LinearLayout

        (findViewById(R.id.toolbar_menu) as ImageView).apply {
            // Hidden, so the help listener below only fires if visibility is changed elsewhere.
            visibility = View.GONE
            setOnClickListener {
                val title = getString(R.string.dg_title_yq)
                val content = getString(R.string.dg_content_yq)
                HelpDialog.newInstance(title, content)
                        .show(childFragmentManager, "effectHelp")
            }
        }


        bannerEffect?.setOnClickListener(this)
        bannerStock?.setOnClickListener(this)
        bannerTheme?.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls exit whenever the fragment is destroyed; skipped when mainView is null.
        mainView?.exit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mainView?.exit()
    }
    companion object {
        val TAG = EntryFragment::class.java.simpleName
    }

    /**
     * Banner order and list index differ: effect opens list 0, theme list 1, stock list 2; other
     * ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.banner_effect -> {
                mainView?.startList(0)
            }
            R.id.banner_stock -> {
                mainView?.startList(2)
            }
            R.id.banner_theme -> {
                mainView?.startList(1)
            }
        }
    }
}
