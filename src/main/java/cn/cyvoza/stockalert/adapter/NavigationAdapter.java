/*
 * Splits a list of FunctionBean items into ViewPager pages of ten slots each, and builds every
 * page view up front rather than on demand. For each page it inflates the layout and has
 * ButterKnife point the adapter's view fields at that page. It then fills the ten slots and
 * attaches the shared click listener, so these steps must finish before the next page is inflated.
 * The pager only adds and removes these prebuilt views. refresh rebuilds the pages and then forces
 * the pager to drop the pages it holds, through a counter that getItemPosition uses up.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.FunctionBean;

import com.bumptech.glide.Glide;
import com.cyvoza.Extras;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends PagerAdapter {
    private Context context;
    private List<FunctionBean> itemBeanList;
    /**
     * One inflated page per entry, indexed by pager position; emptied and refilled whenever
     * initView runs.
     */
    private List<View> itemViews;
    private View.OnClickListener onClickListener;
    /**
     * Page currently being built; after initView it still refers to the last page inflated.
     */
    private View pageView;
    public NavigationAdapter(Context context, List<FunctionBean> mList, View.OnClickListener onClickListener) {
        this.context = context;
        this.itemBeanList = mList;
        this.onClickListener = onClickListener;
        itemViews = new ArrayList<>();
        initView(mList);
    }

    private void initView(List<FunctionBean> mList) {
        itemViews.clear();
        // Ceiling division by ten with a floor of one page: 23 items give (23+9)/10 = 3 pages and
        // 10 items give 1. An empty list still gives 1 page, with all of its slots hidden.
        pages = Math.max(1, (mList.size() + 9) / 10);
        for (int i = 0; i < pages; i++) {
            pageView = View.inflate(context, R.layout.page_navigation, null);
            // Rebinds the slot fields to this page's views and overwrites the previous page's
            // references, so data and listeners must be applied inside this same iteration.
            ButterKnife.bind(this, pageView);
            setPagerViewData(i);
            itemViews.add(pageView);
            initListener();
        }
    }

    /**
     * Attaches the one listener passed to the constructor to all ten slot containers of whichever
     * page is currently bound.
     */
    private void initListener() {
        llItem1.setOnClickListener(onClickListener);
        llItem2.setOnClickListener(onClickListener);
        llItem3.setOnClickListener(onClickListener);
        llItem4.setOnClickListener(onClickListener);
        llItem5.setOnClickListener(onClickListener);
        llItem6.setOnClickListener(onClickListener);
        llItem7.setOnClickListener(onClickListener);
        llItem8.setOnClickListener(onClickListener);
        llItem9.setOnClickListener(onClickListener);
        llItem10.setOnClickListener(onClickListener);
    }

    /**
     * Slot k (1 to 10) shows item pager*10 + k - 1 when the list is long enough; otherwise it
     * turns INVISIBLE and keeps its place in the layout. Example: with 23 items, page index 2
     * gives num 20, slots 1 to 3 show items 20 to 22, and slots 4 to 10 are invisible.
     */
    private void setPagerViewData(int pager) {
        int num = pager * 10;
        if (itemBeanList.size() > 0 + num) {
            llItem1.setVisibility(View.VISIBLE);
            tvName1.setText(itemBeanList.get(0 + num).getName());
            setPicture(ivIcon1, itemBeanList.get(0 + num));
        } else {
            llItem1.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 1 + num) {
            llItem2.setVisibility(View.VISIBLE);
            tvName2.setText(itemBeanList.get(1 + num).getName());
            setPicture(ivIcon2, itemBeanList.get(1 + num));
        } else {
            llItem2.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 2 + num) {
            llItem3.setVisibility(View.VISIBLE);
            tvName3.setText(itemBeanList.get(2 + num).getName());
            setPicture(ivIcon3, itemBeanList.get(2 + num));
        } else {
            llItem3.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 3 + num) {
            llItem4.setVisibility(View.VISIBLE);
            tvName4.setText(itemBeanList.get(3 + num).getName());
            setPicture(ivIcon4, itemBeanList.get(3 + num));
        } else {
            llItem4.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 4 + num) {
            llItem5.setVisibility(View.VISIBLE);
            tvName5.setText(itemBeanList.get(4 + num).getName());
            setPicture(ivIcon5, itemBeanList.get(4 + num));
        } else {
            // Unlike the other slots, a missing fifth item also sets llLine2 to GONE so it takes
            // no space. In the 23-item example this happens on the last page.
            llItem5.setVisibility(View.INVISIBLE);
            llLine2.setVisibility(View.GONE);
        }
        if (itemBeanList.size() > 5 + num) {
            llItem6.setVisibility(View.VISIBLE);
            tvName6.setText(itemBeanList.get(5 + num).getName());
            setPicture(ivIcon6, itemBeanList.get(5 + num));
        } else {
            llItem6.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 6 + num) {
            llItem7.setVisibility(View.VISIBLE);
            tvName7.setText(itemBeanList.get(6 + num).getName());
            setPicture(ivIcon7, itemBeanList.get(6 + num));
        } else {
            llItem7.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 7 + num) {
            llItem8.setVisibility(View.VISIBLE);
            tvName8.setText(itemBeanList.get(7 + num).getName());
            setPicture(ivIcon8, itemBeanList.get(7 + num));
        } else {
            llItem8.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 8 + num) {
            llItem9.setVisibility(View.VISIBLE);
            tvName9.setText(itemBeanList.get(8 + num).getName());
            setPicture(ivIcon9, itemBeanList.get(8 + num));
        } else {
            llItem9.setVisibility(View.INVISIBLE);
        }
        if (itemBeanList.size() > 9 + num) {
            llItem10.setVisibility(View.VISIBLE);
            tvName10.setText(itemBeanList.get(9 + num).getName());
            setPicture(ivIcon10, itemBeanList.get(9 + num));
        } else {
            llItem10.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the icon field by the flag from Extras: getIcon1229 when isUser() returns 1,
     * getIconDefault1229 otherwise. Glide then loads the image into the slot asynchronously.
     */
    private void setPicture(ImageView imageView, FunctionBean bean) {
        if (Extras.INSTANCE.isUser() == 1) {
            Glide.with(context).load(bean.getIcon1229()).into(imageView);
        }else {
            Glide.with(context).load(bean.getIconDefault1229()).into(imageView);
        }
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the view built in initView instead of inflating a new one, and returns that view
        // itself as the page key.
        container.addView(itemViews.get(position));
        return itemViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in itemViews and can be added again later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    /**
     * ButterKnife fills these package-private fields through NavigationAdapter_ViewBinding. Each
     * bind replaces them with the views of the newest page.
     */
    ImageView ivIcon1;
    TextView tvName1;
    LinearLayout llItem1;
    ImageView ivIcon2;
    TextView tvName2;
    LinearLayout llItem2;
    ImageView ivIcon3;
    TextView tvName3;
    LinearLayout llItem3;
    ImageView ivIcon4;
    TextView tvName4;
    LinearLayout llItem4;
    ImageView ivIcon5;
    TextView tvName5;
    LinearLayout llItem5;
    ImageView ivIcon6;
    TextView tvName6;
    LinearLayout llItem6;
    ImageView ivIcon7;
    TextView tvName7;
    LinearLayout llItem7;
    ImageView ivIcon8;
    TextView tvName8;
    LinearLayout llItem8;
    ImageView ivIcon9;
    TextView tvName9;
    LinearLayout llItem9;
    ImageView ivIcon10;
    TextView tvName10;
    LinearLayout llItem10;
    /**
     * Page count computed in initView and reported by getCount.
     */
    int pages;
    LinearLayout llLine2;

    /**
     * Rebuilds the page views through initView, with the page count taken from mList, then
     * notifies the pager so it re-creates its pages.
     */
    public void refresh(List<FunctionBean> mList) {
        initView(mList);
        notifyDataSetChanged();
    }

    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE; zero when no
     * refresh is pending.
     */
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // the current pages are reported as POSITION_NONE afterwards, so the ViewPager rebuilds them
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: after a refresh to 2 pages, the first two calls return POSITION_NONE, so the
        // pager destroys and re-instantiates those positions. Later calls fall back to the
        // superclass, which reports POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
