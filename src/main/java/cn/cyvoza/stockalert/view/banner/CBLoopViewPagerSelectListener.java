/*
 * Callback that receives the index of a newly selected page.
 */
package cn.cyvoza.stockalert.view.banner;

/**
 * 描述: 循环ViewPager切换监听
 */
public interface CBLoopViewPagerSelectListener {
    void onPageSelected(int index);
}
