/*
 * Pager adapter that inflates one zoomable image page per URL and loads each page through
 * ImageUtil. Each page is added to the container when it is instantiated and removed when it is
 * destroyed. The inflated root view itself is returned as the page key, so isViewFromObject
 * matches pages by equality.
 */
package cn.cyvoza.stockalert.community.common

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.view.GestureImageView

class ImageAdapter(private val context : Context, private val urls : ArrayList<String>): PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return urls.let { return urls.size } ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without a parent; addView below attaches it to the pager
        // explicitly.
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_image_viewer,null)
        val photo_view = rootView.findViewById(R.id.photoView) as GestureImageView
        val url = urls.let { urls[position] } ?: ""
        ImageUtil.loadCommunityImage(context,url,photo_view)
        container.addView(rootView)
        return rootView
    }
}
