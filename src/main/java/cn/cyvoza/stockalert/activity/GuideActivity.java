/*
 * Shows a swipeable guide of full-screen images with a dot indicator, and on creation opens a
 * usage-protocol dialog. The dialog's three callbacks open the user agreement page, open the
 * privacy page, or close the guide. Each page is built by the inner adapter from the drawable
 * array, and tapping any page starts the main screen and finishes this activity. Statistics
 * tracking starts in onResume and ends in onPause, so each visible period is paired.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.CommDialog;
import cn.cyvoza.stockalert.view.DotIndicator;

import com.framework.base.BaseActivity;
import com.framework.util.StatUtil;

public class GuideActivity extends BaseActivity{
    /**
     * Launches the guide with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        context.startActivity(intent);
    }
    ViewPager viewPager;
    DotIndicator indicator;

    IPagerAdapter adapter;

    /**
     * Drawable ids in page order, one per page; the adapter's page count is this array's length,
     * so adding an entry adds a page.
     */
    int[] background = new int[]{R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findView();

        // The adapter is set before the indicator is linked, so the indicator is handed a pager
        // that already has its pages.
        adapter = new IPagerAdapter(background);
        viewPager.setAdapter(adapter);
        indicator.setUpWithViewPager(viewPager, true);
        showUseProtocolDialog();
    }

    private void showUseProtocolDialog() {
        // The first two callbacks open web pages on top of the guide and the third finishes it;
        // each returns null because the dialog takes value-returning functions.
        CommDialog.Companion.getInstance().showUseProtocolDialog(
                this,
                () -> {
                    NewWebActivity.invoke(GuideActivity.this, Consts.protocol(), "快涨用户协议");
                    return null;
                },
                () -> {
                    NewWebActivity.invoke(GuideActivity.this, Consts.princy(), "隐私政策");
                    return null;
                },
                () -> {
                    finish();
                    return null;
                }
        );
    }

    public class IPagerAdapter extends PagerAdapter {

        int[] background;

        public IPagerAdapter(int[] background) {
            this.background = background;
        }

        @Override
        public int getCount() {
            return background.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key object is the FrameLayout that instantiateItem returns, so a view
            // matches only when it is that same object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the frame that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page wraps the inflated guide layout in a new FrameLayout, added below with -1,
            // -1 so that it fills the frame in both directions.
            FrameLayout fl = new FrameLayout(GuideActivity.this);
            View view = View.inflate(GuideActivity.this, R.layout.guide_show, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv_guide);
            ImageView imgEnter = (ImageView) view.findViewById(R.id.img_enter);
            image.setImageResource(background[position]);

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.requestFocus();

            // 最后一页隐藏进入图标
            if (position == background.length-1){
                imgEnter.setVisibility(View.GONE);
            }

            fl.addView(view, -1, -1);


            // The whole page is clickable, not only the enter icon; finishing after starting the
            // main screen keeps the guide off the back stack.
            view.setOnClickListener(v -> {
                MainActivity.start(GuideActivity.this, null);
                finish();
            });

            // Stores the position as a tag keyed by the page's drawable id.
            fl.setTag(background[position], position);
            container.addView(fl);
            return fl;
        }
    }

    public void findView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (DotIndicator) findViewById(R.id.indicator);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatUtil.startOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatUtil.endOnPause(this);
    }
}
