/*
 * Builds the collection screen as a three-page tabbed fragment: the base class takes the page
 * fragments from getFragments and the tab labels from getTitles, and initView then configures the
 * toolbar, tab strip and pager. The two lists are matched by position, so any change to the order
 * or count of pages must be made in both.
 */
package cn.cyvoza.stockalert.mine.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import cn.cyvoza.stockalert.base.MultiPageFragment
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.view.CustomViewPager
import cn.cyvoza.stockalert.view.SlidingTabLayout
import cn.cyvoza.stockalert.view.Toolbar

import com.skateboard.zxinglib.R

import java.util.ArrayList

class CollectionFragment : MultiPageFragment() {
    private var toolbar: Toolbar? = null
    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: CustomViewPager? = null
    /**
     * The second and third pages are both DynamicCollectionFragment. Only the third gets
     * arguments, an IS_ARTICLE flag set to false, while the second gets no bundle at all.
     */
    override fun getFragments(): ArrayList<Fragment> {
            val list = ArrayList<Fragment>()
            list.add(FlashCollectFragment())
            list.add(DynamicCollectionFragment())
            val fragment = DynamicCollectionFragment()
            val bundle = Bundle()
            bundle.putBoolean("IS_ARTICLE", false)
            fragment.arguments = bundle
            list.add(fragment)
            return list
        }

    override fun getTitles(): ArrayList<String> {
            val list = ArrayList<String>()
            list.add("快讯")
            list.add("帖子")
            list.add("状态")
            return list
        }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        setupFragments()
        // The toolbar id comes from the zxing library's R class, while the tab strip and pager ids
        // come from the app's own R class.
        toolbar = mView.findViewById(R.id.toolbar) as Toolbar
        tabLayout = mView.findViewById(cn.cyvoza.stockalert.R.id.tabLayout) as SlidingTabLayout
        viewPager = mView.findViewById(cn.cyvoza.stockalert.R.id.viewPager) as CustomViewPager
        toolbar?.initDefaultLeft(context)
        toolbar?.initTitle("我的收藏")
        viewPager?.setPagingEnabled(false)
        // "isDay" defaults to true when it is unset. In each branch the selected and unselected
        // tab text get the same color, so the day or night setting decides the text color, not the
        // selection.
        val isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            tabLayout?.setTextSelectColor(resources.getColor(cn.cyvoza.stockalert.R.color.b_313131))
            tabLayout?.setTextUnselectColor(resources.getColor(cn.cyvoza.stockalert.R.color.b_313131))
        } else {
            tabLayout?.setTextSelectColor(resources.getColor(cn.cyvoza.stockalert.R.color.white_))
            tabLayout?.setTextUnselectColor(resources.getColor(cn.cyvoza.stockalert.R.color.white_))
        }
    }

    override fun getContainerViewId(): Int = cn.cyvoza.stockalert.R.layout.fragment_collection
}
