/*
 * Shows a list of top news items as a horizontally paged stack, one child page per item, with a
 * "current / total" counter and a short entry animation. While this outer fragment is resumed it
 * requests quotes for the first stock and first theme of every item, and it cancels that request
 * under the same tag on pause. Each page registers on the event bus while resumed, keeps the quote
 * replies that carry its helper's qid, and writes price and change into its stock or theme row.
 * Each page also redraws a "power" value every three seconds while resumed. Taps open the stock,
 * theme, full news, "more" or effect screens, and the effect screen needs a login.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.activity.TopNewsActivity;
import cn.cyvoza.stockalert.activity.TopNewsSubActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseFragment;
import com.framework.base.ToolbarFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.framework.view.ViewPagerCompat;
import com.google.gson.JsonSyntaxException;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlipFragment extends ToolbarFragment {

    /**
     * The list is cast to Serializable here and read back as an ArrayList in initData, so callers
     * must pass an ArrayList.
     */
    public static FlipFragment newInstance(List<TopNews> topNewses, boolean isHome) {
        FlipFragment fragment = new FlipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", (Serializable) topNewses);
        bundle.putBoolean("isHome",isHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_flip;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * Page count: the list size, or 1 when no list was given, so a single page can show the "no
     * news" view.
     */
    int pagerToal;
    ArrayList<TopNews> topNewses;
    @Override
    public void initData(Bundle savedInstanceState) {
        topNewses = (ArrayList<TopNews>) getArguments().getSerializable("news");
        // A null list gives one page holding null news, and an empty list gives zero pages. With 3
        // items there are 3 pages and the counter starts at "1 / 3".
        pagerToal = topNewses!=null?topNewses.size():1;
        SingleNewsFragment[] fragments = new SingleNewsFragment[pagerToal];
        for (int i = 0; i < pagerToal; i++) {
            fragments[i] = SingleNewsFragment.newInstance(topNewses!=null?topNewses.get(i):null,i);
        }
        // The adapter is built here and attached in initView, so initData must run before
        // initView.
        fragmentAdapter = new FragmentAdapter(fragments);
    }

    /**
     * Serves the pages built in initData by position; they are not created lazily.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        SingleNewsFragment[] fragments;
        public FragmentAdapter(SingleNewsFragment[] fragments) {
            // The child fragment manager nests the pages inside this fragment's lifecycle.
            super(getChildFragmentManager());
            this.fragments = fragments;
        }
        @Override
        public BaseFragment getItem(int position) {
            return fragments[position];

        }
        @Override
        public int getCount() {
            return  fragments.length;
        }
    }



    ViewPagerCompat viewPagerCompat;
    FragmentAdapter fragmentAdapter;
    TextView pager;
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        viewPagerCompat = (ViewPagerCompat) view.findViewById(R.id.flippable_stack_view);
        viewPagerCompat.setAdapter(fragmentAdapter);
        viewPagerCompat.setPageMargin(getResources().getDimensionPixelSize (
                R.dimen.viewpage_margin));
        // The offscreen limit equals the item count, so every page stays attached and resumed,
        // each with its bus subscription and ticker running.
        viewPagerCompat.setOffscreenPageLimit(topNewses!=null?topNewses.size():0);
        viewPagerCompat.setDuration(600);
        viewPagerCompat.setPageTransformer(true,new PageTransformerCustom());

        pager = view.findViewById(R.id.tv_total);
        // The pager opens on position 0, so the counter starts at 1.
        pager.setText( 1+" / "+pagerToal);
        viewPagerCompat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The position is zero-based; the addition runs before the string concatenation,
                // so position 2 of 3 gives 2+1=3 and the text "3 / 3".
                pager.setText(position+1+" / "+pagerToal);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fades the whole view from 0.25 to full opacity and slides it up from 90 px, both over
        // 200 ms at the same time.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view,"alpha",0.25f,1f).setDuration(200)
                , ObjectAnimator.ofFloat(view,"translationY",90,0).setDuration(200));
        animatorSet.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Builds one slot per news item; an item with no stocks or no themes leaves a null in that
        // slot.
        if(topNewses!=null&& topNewses.size()>0) {
            String[] stkCodeList = new String[topNewses.size()];
            String[] themeCodeList = new String[topNewses.size()];
            for (int i = 0; i < topNewses.size(); i++) {
                if (topNewses.get(i) != null && topNewses.get(i).getStocks() != null && topNewses.get(i).getStocks().size() > 0) {
                    stkCodeList[i] = topNewses.get(i).getStocks().get(0).geteCode();
                }
                if ((topNewses.get(i) != null && topNewses.get(i).getThemes() != null && topNewses.get(i).getThemes().size() > 0)) {
                    themeCodeList[i] = topNewses.get(i).getThemes().get(0).geteCode();
                }
            }
            // Stock codes and theme codes are joined with a comma into one request, tagged with
            // the page class name plus "news_stock"; onPause cancels by that same tag.
            if(stkCodeList.length>0&&themeCodeList.length>0)
                DzhConsts.quoteStockRow(StockUtil.formatCode(stkCodeList) + "," + StockUtil.formatCode(themeCodeList), 1, SingleNewsFragment.class.getSimpleName() + "news_stock");
        }
    }

    @Override
    public void onPause() {
        // Cancels before super so that no quote pushes arrive while the screen is not resumed.
        DzhConsts.dzh_cancel2(SingleNewsFragment.class.getSimpleName() + "news_stock");
        super.onPause();
    }

    /**
     * One page for a single news item. Its arguments hold the item, which may be null, and its
     * index. initView binds the views, onResume starts the power ticker and the bus subscription,
     * onPause stops both, and onEvent fills in the quote fields.
     */
    public static final class SingleNewsFragment extends BaseFragment implements View.OnClickListener  {
        TopNews news;
        int index;
        TextView tv_stock,tv_theme,tv_title,tv_time,tv_content,tv_code;
        ImageView iv_photo;
        FrameLayout fl_rect;
        public static SingleNewsFragment newInstance(TopNews news,int index) {
            SingleNewsFragment fragment = new SingleNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("news", news);
            bundle.putInt("index", index);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getContainerViewId() {
            return R.layout.fragment_topnews;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            // news is null when the outer fragment was given no list.
            news = (TopNews) getArguments().getSerializable("news");
            index=getArguments().getInt("index");
        }

        private String TAG = SingleNewsFragment.class.getSimpleName();
        private QidHelper qidHelper = new QidHelper(TAG);

        @Override
        public void initView(View view, Bundle savedInstanceState) {
            try {
            // With null news only the "nonews" view is shown. No field is bound and no click
            // listener is set, so onClick only ever runs with non-null news.
            if(news==null){
                view.findViewById(R.id.nonews).setVisibility(View.VISIBLE);
            }
            if(news==null){
                return;
            }
            fl_rect = (FrameLayout) view.findViewById(R.id.fl_rect);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(news.getTitle());
            tv_content = (TextView) view.findViewById(R.id.tv_content);

            tv_content.setText(news.getSummary());
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_time.setText(news.getDatetimeFormat());
            tv_stock = (TextView) view.findViewById(R.id.tv_stock);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu1 = (TextView) view.findViewById(R.id.tv_zhangfu1);
            tv_zhangfu2 = (TextView) view.findViewById(R.id.tv_zhangfu2);
            tv_theme = (TextView) view.findViewById(R.id.tv_theme);
            // Only the first stock and the first theme of the item are displayed.
            if (news.getStocks() != null && news.getStocks().size() > 0) {
                tv_stock.setText(news.getStocks().get(0).getName());
                tv_code.setText(StockUtil.formatCode(news.getStocks().get(0).geteCode(), "", ""));
            }
            if (news.getThemes() != null && news.getThemes().size() > 0) {
                tv_theme.setText(news.getThemes().get(0).getName());
            }

            tv_power = (TextView) view.findViewById(R.id.tv_power);
            // Seeds the power value that the handler redraws on each tick.
            result = news.getMediaValue();
            // Loads the item image from a fixed base address plus its image key, with a
            // placeholder while loading and a cross-fade when it arrives.
            Glide.with(getActivity()).load("http://img.newsimages.example/" +news.getImgKey())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().centerCrop().placeholder( R.drawable.news_default))
                    .into(iv_photo);
            // Every listed view routes to onClick, where the id picks the action.
            tv_stock.setOnClickListener(this);
            tv_theme.setOnClickListener(this);
            tv_content.setOnClickListener(this);
                iv_photo.setOnClickListener(this);
            tv_title.setOnClickListener(this);
            tv_power.setOnClickListener(this);
            view.findViewById(R.id.power_but).setOnClickListener(this);
            view.findViewById(R.id.ll_news).setOnClickListener(this);
            view.findViewById(R.id.lb_news).setOnClickListener(this);
            view.findViewById(R.id.lb_stock).setOnClickListener(this);
            view.findViewById(R.id.lb_effect).setOnClickListener(this);
            view.findViewById(R.id.tv_more1).setOnClickListener(this);
            view.findViewById(R.id.tv_more2).setOnClickListener(this);
            view.findViewById(R.id.press_sotck).setOnClickListener(this);
            view.findViewById(R.id.press_theme).setOnClickListener(this);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        TextView tv_power,tv_zhangfu1,tv_zhangfu2,tv_zuixinjia;
        /**
         * Current power value; it is slightly nudged on each tick.
         */
        double result ;
        /**
         * This Handler is created with the fragment on the main thread, so handleMessage can touch
         * views.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {

                    // Adds a random amount below 1e-9, so the value changes almost imperceptibly
                    // on each tick; for example 12.5 becomes about 12.5000000004.
                    result = result + Math.random()/1e9;

                    StockUtil.setPowerText(tv_power, 8, result);
                    String p=tv_power.getText().toString().trim();
                    // Text longer than 9 characters after trimming is restyled through
                    // effectStyle.
                    if(p.length()>9)
                    {
                        SpannableStringBuilder sp=TextUtil.effectStyle(p);
                        tv_power.setText(sp);
                    }
                }
                super.handleMessage(msg);
            }
        };


        /**
         * Each run queues message 1 and reposts itself 3000 ms later, so ticks keep coming until
         * onPause removes the task.
         */
        Runnable task = new Runnable() {

            @Override

            public void run() {

                handler.sendEmptyMessage(1);

                handler.postDelayed(this, 3000);

            }

        };
        @Override
        public void onResume() {
            super.onResume();
            BusProvider.getInstance().register(this);
            if(news!=null) {
                // Items marked as free always show the power value. Otherwise the VIP check
                // decides, and the unlock button is shown exactly when the value is hidden.
                boolean hasPower = news.isFreeEffect()==true?true:Store.getStore().checkVip(getBaseActivity());
                tv_power.setVisibility(hasPower?View.VISIBLE: View.GONE);
                getView().findViewById(R.id.power_but).setVisibility(hasPower?View.GONE :View.VISIBLE);
                // The first tick happens immediately, and the rest follow every 3 seconds.
                handler.post(task);
            }
        }
        @Override
        public void onPause() {
            super.onPause();
            BusProvider.getInstance().unregister(this);
            // Removing the task breaks the repost chain started in onResume.
            handler.removeCallbacks(task);
        }

        /**
         * Runs on a background thread: it parses and filters there, then switches to the UI thread
         * to touch views.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(WsEvent event) {

            if (event.getState() == DzhClient.MESSAGE2) {
                try {
                    StkData s = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Only error-free replies whose qid matches this page's helper under
                    // "news_stock" are used.
                    if (s.Err == 0 && s.Qid.equals(qidHelper.getQid("news_stock"))) {
                        final StkData stkData = s;
                        uiThread(() -> {
                            if (news != null && news.getStocks() != null && news.getStocks().size() > 0) {
                                for (StkData.Data.RepDataStkData d : stkData.getData().getRepDataStkData()) {
                                    try {
                                        // Each returned row is matched by code: the first stock
                                        // sets price and the first change field, and the first
                                        // theme sets the second change field. The try is per row,
                                        // so a failure such as an item with no themes skips only
                                        // that row.
                                        if (news.getStocks().get(0).geteCode().equals(d.getObj())) {
                                            StockUtil.setZuiXinJiaText(tv_zuixinjia,
                                                    d.getZuiXinJia(),
                                                    d.getZhangDie(),
                                                    d.getShiFouTingPai(),
                                                    "-");
                                            StockUtil.setZhangfuText(tv_zhangfu1, d.getZhangFu(), d.getShiFouTingPai());
                                        } else if (news.getThemes().get(0).geteCode().equals(d.getObj())) {
                                            StockUtil.setZhangfuText(tv_zhangfu2, d.getZhangFu(), d.getShiFouTingPai());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onClick(View view) {
            // The default label sits in the middle, but Java still checks every case label first,
            // so tv_more1, the effect ids and tv_more2 below it are still matched by id.
            switch (view.getId()) {
                case R.id.press_sotck:
                case R.id.tv_stock:
                case R.id.lb_stock:
                    // news is non-null here because listeners are only attached once news is set.
                    if(news.getStocks() != null && news.getStocks().size()>0){
                        Stock stock=news.getStocks().get(0);
                        String name=stock.getName();
                        String code=stock.geteCode();
                        StockActivity.Companion.start(getContext(),name,code,0);
                        StatUtil.onEvent(getContext(), "topAnyStockClickCount", "topAnyStockClickCount");
                    }
                    break;
                case R.id.press_theme:
                case R.id.tv_theme:
                case R.id.lb_news:
                    if (news != null && news.getThemes() != null && news.getThemes().size() > 0) {
                        ThemeDetailActivity.start(getContext(), news.getThemes().get(0).getName(), news.getThemes().get(0).geteCode());
                        StatUtil.onEvent(getContext(), "topTopicCount", "topTopicCount");
                    }
                    break;
                default:
                    // Any other view of the item opens the full news
                    List<String> stocks = new ArrayList<>();
                    List<String> codes = new ArrayList<>();
                    for (int i = 0; news.getStocks() != null && i < news.getStocks().size(); i++) {
                        stocks.add(news.getStocks().get(i).getName());
                        codes.add(news.getStocks().get(i).getiCode().substring(2,8) );
                    }
                    String[] arr = new String[stocks.size()];
                    stocks.toArray(arr);
                    String[] arrs = new String[codes.size()];
                    codes.toArray(arrs);
                    TopNewsActivity.start(getActivity(), 0, news, arr, arrs);
                    StatUtil.onEvent(getContext(), "topMainNewsCount", "topMainNewsCount");
                    break;
                case R.id.tv_more1:
                    TopNewsSubActivity.start(getActivity(), 2, news);
                    StatUtil.onEvent(getContext(), "topMoreStockCount", "topMoreStockCount");
                    break;
                case R.id.power_but:
                case R.id.tv_power:
                case R.id.lb_effect:
                    // Opening the effect screen needs a login; users who are not logged in are
                    // sent to the login screen instead.
                    if (!Store.getStore().checkLogin(getBaseActivity())) {
                        NewLoginActivity.start(getBaseActivity());
                    } else {
                        TopNewsSubActivity.start(getActivity(), 1, news);
                        StatUtil.onEvent(getContext(), "topEffectCount", "topEffectCount");
                        StatUtil.onEvent(getContext(), "topDistributeCount", "topDistributeCount");
                    }
                    break;
                case R.id.tv_more2:
                    TopNewsSubActivity.start(getActivity(), 3, news);
                    StatUtil.onEvent(getContext(), "topMoreThemeCount", "topMoreThemeCount");
                    break;

            }
        }

    }


}
