/*
 * Supplies the pages of a ViewPager banner from a list of BannerImg, loading each image with Glide
 * and passing taps to a registered ClickItemListener. With more than one item the reported count
 * is Integer.MAX_VALUE and positions wrap modulo the list size, so the pager can keep scrolling.
 * replaceData swaps the list and refreshes the pager. Each page is an inflated layout that
 * instantiateItem adds to the container and destroyItem removes.
 */
package cn.cyvoza.stockalert.home

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.BannerConfigInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class HomeBannerAdapter (private val mContext: Context, private var mList: List<BannerConfigInfo.BannerImg>?)
    : PagerAdapter() {

    interface ClickItemListener{
        fun onPagerItemClick(item: BannerConfigInfo.BannerImg,position: Int)
    }

    /**
     * A null list keeps the current data, but notifyDataSetChanged still runs.
     */
    fun replaceData(list :List<BannerConfigInfo.BannerImg>?) {
        if(list != null) {
            mList = list
        }
        notifyDataSetChanged()
    }

    private var mClickItemListener: ClickItemListener? = null

    override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)

    fun setClickItemListener(clickItemListener: ClickItemListener){
        mClickItemListener= clickItemListener;
    }
    override fun getCount(): Int {
        // Example: three items give Integer.MAX_VALUE, while one item, an empty list or null give
        // 1.
        return if (mList != null) if (mList!!.size > 1) Integer.MAX_VALUE else 1 else 1
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        // Expects the object returned by instantiateItem to be a ConstraintLayout.
        val layout = obj as ConstraintLayout
        container.removeView(layout)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (mList != null && mList!!.size > 0) {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item, null)
            val imageView = inflate.findViewById<View>(R.id.banner_image) as ImageView
            // Map the virtual pager position onto an index of the real list
            var realPosition = position % mList!!.size
            // Example: position 7 with 3 items maps to index 1; this step only changes negative
            // remainders.
            if (realPosition < 0) {
                realPosition += mList!!.size
            }
            val item = mList?.get(realPosition)
            if (item != null) {
                Glide.with(mContext).load(item.image_new)
                        .apply(RequestOptions()
                                .error(R.drawable.icon_banner_bg)
                                .placeholder(R.drawable.icon_banner_bg))
                        .into(imageView)
                imageView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The list is read again at click time, so after replaceData the index
                        // points into the new list.
                        val element = mList?.get(realPosition)
                        mClickItemListener?.onPagerItemClick(element!!,realPosition)
                    }
                })

                // The page is inserted as the first child and is added only when the item is
                // non-null.
                container.addView(inflate, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            return inflate
        }
        // With a null or empty list, the container itself is returned as the page object.
        return container
    }
}
