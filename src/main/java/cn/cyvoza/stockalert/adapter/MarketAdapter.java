/*
 * Pages a fixed list of views in a ViewPager, each view serving as its own page object.
 * instantiateItem adds the view to the container and destroyItem removes it again.
 */
package cn.cyvoza.stockalert.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MarketAdapter extends PagerAdapter {
    private List<View> views;

    public MarketAdapter(List<View> views) {
        this.views = views;
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // getCount equals the list size, so position stays below it and the modulo leaves it
        // unchanged; with 3 views, position 2 maps to view 2.
        View view = views.get(position % views.size());
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check works because instantiateItem returns the view itself.
        return view == object;
    }
}
